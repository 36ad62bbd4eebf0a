package server;

/**
 * Part of the server stand-in (see AuditionServer): the paid mock interview and payments: its state, industries, price, orders, payment and its answers.
 */
class SimulateEndpoints {

    private final AuditionServer server;

    SimulateEndpoints(AuditionServer server) {
        this.server = server;
    }
}

package server;

/**
 * Part of the server stand-in (see AuditionServer): the formal interview: interview codes, instructions, the practice log, answer positions, answers and their check.
 */
class InterviewEndpoints {

    private final AuditionServer server;

    InterviewEndpoints(AuditionServer server) {
        this.server = server;
    }
}

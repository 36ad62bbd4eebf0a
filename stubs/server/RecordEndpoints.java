package server;

/**
 * Part of the server stand-in (see AuditionServer): interview records, the Q&A chat with the AI officer, and paid reports.
 */
class RecordEndpoints {

    private final AuditionServer server;

    RecordEndpoints(AuditionServer server) {
        this.server = server;
    }
}

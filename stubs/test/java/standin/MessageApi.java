package standin;

/** The job-video API's actions for the Message tab. */
final class MessageApi {

    private final JobVideoApi api;

    MessageApi(JobVideoApi api) {
        this.api = api;
    }
}

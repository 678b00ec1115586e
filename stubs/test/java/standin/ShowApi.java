package standin;

/** The job-video API's actions for the Show tab (show lists, show detail, reward, invitation). */
final class ShowApi {

    private final JobVideoApi api;

    ShowApi(JobVideoApi api) {
        this.api = api;
    }
}

package standin;

/** The job-video API's actions for the Mine tab (profile, settings, resume, lists, certification, wallet). */
final class MineApi {

    private final JobVideoApi api;

    MineApi(JobVideoApi api) {
        this.api = api;
    }
}

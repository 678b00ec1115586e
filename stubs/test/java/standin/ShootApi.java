package standin;

/** The job-video API's actions for shooting, posting a show, publishing a job. */
final class ShootApi {

    private final JobVideoApi api;

    ShootApi(JobVideoApi api) {
        this.api = api;
    }
}

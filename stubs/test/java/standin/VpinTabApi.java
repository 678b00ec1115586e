package standin;

/** The job-video API's actions for the VPIN tab (job grid, search, job detail). */
final class VpinTabApi {

    private final JobVideoApi api;

    VpinTabApi(JobVideoApi api) {
        this.api = api;
    }
}

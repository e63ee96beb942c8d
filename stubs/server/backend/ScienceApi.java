// Stand-in for the platform's server: the endpoints of patient education (science), rehabilitation guides and group notices.
package backend;

final class ScienceApi {

    private ScienceApi() {
    }

    static void routes(Backend b) {
    }
}

// Stand-in for the platform's server: the endpoints of lessons, live shows, consultations, doctors and the other content screens.
package backend;

final class ContentApi {

    private ContentApi() {
    }

    static void routes(Backend b) {
    }
}

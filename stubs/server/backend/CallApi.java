// Stand-in for the platform's server: the endpoints of audio and video calls.
package backend;

final class CallApi {

    private CallApi() {
    }

    static void routes(Backend b) {
    }
}

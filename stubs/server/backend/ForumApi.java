// Stand-in for the platform's server: the endpoints of the forum and publishing.
package backend;

final class ForumApi {

    private ForumApi() {
    }

    static void routes(Backend b) {
    }
}

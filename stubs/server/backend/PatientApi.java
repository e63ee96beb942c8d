// Stand-in for the platform's server: the endpoints of patient management, ward rounds, the post-op diary and patient history.
package backend;

final class PatientApi {

    private PatientApi() {
    }

    static void routes(Backend b) {
    }
}

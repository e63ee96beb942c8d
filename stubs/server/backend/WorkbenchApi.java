// Stand-in for the platform's server: the endpoints of the workbench services, service settings, withdrawal, certificates and gene kits.
package backend;

final class WorkbenchApi {

    private WorkbenchApi() {
    }

    static void routes(Backend b) {
    }
}

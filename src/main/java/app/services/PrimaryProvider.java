package app.services;

/**
 * The core service provider; always available, so DefaultProviders registers it first.
 */
public class PrimaryProvider implements CoreProvider {

    static boolean isAvailable() {
        return true;
    }
}

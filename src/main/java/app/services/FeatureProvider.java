/*
 * Provider whose isEnabled check always returns true, so DefaultProviders always registers it.
 */
package app.services;

import provider.Provider;

public class FeatureProvider implements Provider {
    static boolean isEnabled() {
        return true;
    }
}

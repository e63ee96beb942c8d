/*
 * Builds the list handed to the registry: PrimaryProvider first when available, then
 * FeatureProvider when enabled, so add order fixes list order.
 */
package app.services;

import java.util.ArrayList;
import java.util.List;

import provider.Provider;

public class DefaultProviders {
    static List<Provider> createProviders() {

        List<Provider> providers = new ArrayList<>();

        if (PrimaryProvider.isAvailable()) {
            providers.add(new PrimaryProvider());
        }

        if (FeatureProvider.isEnabled()) {
            providers.add(new FeatureProvider());
        }

        return providers;
    }
}

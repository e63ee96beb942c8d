/*
 * Static lookup of providers from one registry built at class initialization from
 * DefaultProviders; get delegates to it by class.
 */
package app.services;

import provider.Provider;
import provider.ProviderRegistry;

public class ServiceLocator {
    private static final ProviderRegistry registry =
            new ProviderRegistry(DefaultProviders.createProviders());

    public static <T extends Provider> T get(Class<T> serviceClass) {
        return registry.get(serviceClass);
    }
}

package provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the providers given at construction and finds one by the service type it implements.
 */
public class ProviderRegistry {

    private final List<Provider> providers;

    public ProviderRegistry(List<Provider> providers) {
        this.providers = new ArrayList<>(providers);
    }

    /**
     * The first provider, in registration order, that implements serviceClass; null when none does.
     */
    public <T extends Provider> T get(Class<T> serviceClass) {
        for (Provider provider : providers) {
            if (serviceClass.isInstance(provider)) {
                return serviceClass.cast(provider);
            }
        }
        return null;
    }
}

package provider;

/**
 * A service the app looks up by type through {@link ProviderRegistry}; each service type narrows
 * this interface.
 */
public interface Provider {
}

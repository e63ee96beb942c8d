/*
 * Marker interface extending Provider with no members of its own.
 */
package app.services;

import provider.Provider;

public interface ExtraProvider extends Provider {
}

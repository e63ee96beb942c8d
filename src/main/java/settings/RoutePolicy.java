package settings;

/**
 * Which service region a settings store routes to; UNKNOWN until one is set.
 */
public enum RoutePolicy {
    UNKNOWN
}

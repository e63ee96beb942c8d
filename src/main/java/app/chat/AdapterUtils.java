package app.chat;

/**
 * Has no members and, being final, cannot be subclassed.
 */
public final class AdapterUtils {
}

package auth;

import promise.Promise;

/**
 * Interface for fetching authenticated user session data
 */
public interface TokenProvider {
    /**
     * Get the authentication tokens for the current session.
     *
     * @return a promise to be fulfilled with the session's tokens
     */
    public Promise<Object> getTokens();

    /**
     * Overload of getTokens() with a forceRefresh flag; it returns the same promise of tokens.
     */
    public Promise<Object> getTokens(boolean forceRefresh);
}

package auth;

import promise.Promise;

/**
 * An active session.
 */
public interface Session {

    /**
     * Get a user identifier for the current session
     *
     * @return a unique identifier for the session's user
     */
    public String getUid();

    /**
     * Get the authentication tokens for the current session.
     *
     * @return a promise to be fulfilled with the session's tokens
     */
    public Promise<Object> getTokens();

    /**
     * Overload of getTokens() that takes a forceRefresh flag; like the no-argument form, it
     * returns a promise fulfilled with the session's tokens.
     */
    public Promise<Object> getTokens(boolean forceRefresh);

    /**
     * Adds a listener to monitor the session's authentication state for changes
     *
     * @param listener the TokenListener to add
     */
    public void addTokenListener(TokenListener listener);

    /**
     * Removes an existing TokenListener
     *
     * @param listener the TokenListener to remove
     */
    public void removeTokenListener(TokenListener listener);
}

package auth;

/**
 * Provides authentication events fired by an active session.
 */
public interface TokenEvent {

    /**
     * Enumerable state events fired by sessions
     */
    enum State {
        /**
         * The four states a TokenListener can see through getState(), from sign-in through token
         * changes to sign-out.
         */
        SIGNED_IN, TOKEN_UPDATED, TOKEN_INVALID, SIGNED_OUT
    };

    /**
     * Get the current authentication state of the session that generated this event.
     *
     * @return a TokenEvent.State describing the nature of this event
     */
    public State getState();

    /**
     * @return the token carried by this event
     */
    public String getToken();
}

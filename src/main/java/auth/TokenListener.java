package auth;

/**
 * Interface used for monitoring authentication tokens for changes
 */
public interface TokenListener {
    /**
     * Callback fired each time a TokenEvent is generated;
     * e.g. new token is granted, token updated, etc...
     *
     * @param event the event containing the updated token state
     */
    public void onChanged(TokenEvent event);
}

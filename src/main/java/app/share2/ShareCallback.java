/*
 * Receives the outcome of a share: success, cancel or error.
 */
package app.share2;

public interface ShareCallback {
    void shareSucceed();

    void shareCancel();

    void shareErr();
}

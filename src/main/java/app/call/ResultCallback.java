/*
 * Two-way result: onSuccess carries a value of type T, onFailed an integer code and a message.
 */
package app.call;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailed(int code, String message);
}

package promise;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later: fulfilled once with a result or rejected once with an error. Callbacks
 * added before settling run when it settles; callbacks added afterwards run at once.
 */
public class Promise<T> {

    public interface Callback<T> {
        void onFulfilled(T result);

        void onRejected(Exception error);
    }

    private final List<Callback<T>> callbacks = new ArrayList<>();
    private boolean settled;
    private T result;
    private Exception error;

    public void fulfill(T value) {
        settle(value, null);
    }

    public void reject(Exception e) {
        settle(null, e);
    }

    public void then(Callback<T> callback) {
        synchronized (this) {
            if (!settled) {
                callbacks.add(callback);
                return;
            }
        }
        deliver(callback);
    }

    private void settle(T value, Exception e) {
        List<Callback<T>> pending;
        synchronized (this) {
            // Only the first outcome counts.
            if (settled) {
                return;
            }
            settled = true;
            result = value;
            error = e;
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback<T> callback : pending) {
            deliver(callback);
        }
    }

    private void deliver(Callback<T> callback) {
        if (error != null) {
            callback.onRejected(error);
        } else {
            callback.onFulfilled(result);
        }
    }
}

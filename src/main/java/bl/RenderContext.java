package bl;

import android.content.Context;

/**
 * What a render view is built from.
 */
public class RenderContext {
    private final Context context;

    public RenderContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

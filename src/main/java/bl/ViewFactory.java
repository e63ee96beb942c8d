package bl;

import android.content.Context;

/**
 * Makes the render view each new playback draws on.
 */
public abstract class ViewFactory {

    public abstract RenderView createRenderView(Context context);
}

/*
 * ViewFactory subclass whose createRenderView wraps the given Context in a new RenderContext and
 * returns a new RenderViewImpl; create returns a new factory.
 */
package app.render;

import android.content.Context;

import bl.RenderContext;
import bl.RenderView;
import bl.ViewFactory;

public class RenderViewFactory extends ViewFactory {

    public static RenderViewFactory create() {
        return new RenderViewFactory();
    }

    @Override
    public RenderView createRenderView(Context context) {
        return new RenderViewImpl(new RenderContext(context));
    }
}

/*
 * Keeps one Path instance for clipping and rebuilds it from a pluggable creator each time
 * setupClipLayout gets new dimensions.
 */
package app.clip;

import android.graphics.Path;

public class ClipLayout {
    
    public final Path clipPath = new Path();
    public ClipPathCreator clipPathCreator = null;
    
    public Path getClipPath() {
        return clipPath;
    }
    
    /**
     * set clip path creator
     */
    public void setClipPathCreator(ClipPathCreator pathCreator) {
        clipPathCreator = pathCreator;
    }
    
   
    public void setupClipLayout(int width, int height) {
        // Reset first, so a missing creator or a null result leaves the path empty instead of
        // holding the old shape.
        clipPath.reset();
        Path createPath = clipPathCreator != null ? clipPathCreator.createClipPath(width, height) : null;
        if (createPath != null) {
            clipPath.set(createPath);
        }
    }
    
    public interface ClipPathCreator {
        /**
         * @return the clip path
         */
        Path createClipPath(int width, int height);
    }
}

/*
 * Deprecated callback that maps a context and text to a cache path string.
 */
package picture;

import android.content.Context;

@Deprecated
public interface CachePathProvider {
    String onCachePath(Context context, String text);

}

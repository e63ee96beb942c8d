/*
 * Supplies a picture ImageLoader engine and a result listener for picked media.
 */
package picture;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.listener.OnResultCallbackListener;

public interface ImageEngineProvider {
    ImageLoader createEngine();

    OnResultCallbackListener<LocalMedia> getResultCallbackListener();

}

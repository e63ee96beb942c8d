package picture;

import com.luck.picture.lib.entity.LocalMedia;

import listener.ResultCallbackListener;

public interface ImageEngineProvider {
    /**
     * Supplies the ImageLoader to use, plus the callback for selected media results.
     */
    ImageLoader createEngine();

    ResultCallbackListener<LocalMedia> getResultCallbackListener();

}

/*
 * Contract for compressing a list of picked media, delivering the resulting list to the given
 * callback instead of returning it.
 */
package picture;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.listener.OnCallbackListener;

import java.util.List;

/**
 * 图片压缩接口
 *
 */
public interface Compressor {

    void onCompress(Context context, List<LocalMedia> source,  OnCallbackListener<List<LocalMedia>> ll);
}

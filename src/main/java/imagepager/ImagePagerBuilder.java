/*
 * Builds the launch Intent for the image pager activity: each setter puts a flag or value extra
 * and returns the builder for chaining. open adds the image list and starts the activity, so it
 * must come last. Listeners cannot travel in an Intent, so the listener setters hand them to
 * static setters on the activity and put only a boolean flag in the extras.
 */
package imagepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvivel.jkyimage.zoomable.photopager.JImagePagerActivity;

import ids.AnimIds;

import java.util.ArrayList;

public class ImagePagerBuilder {
    public Context context;

    public Intent intent;

    public ImagePagerBuilder(Context context) {
        this.context = context;
        intent = new Intent(context, JImagePagerActivity.class);
    }


    public void open(String url) {
        // A single URL is wrapped in a one-element list under the same imageList key that the list
        // overload uses.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        intent.putStringArrayListExtra("imageList", list);
        context.startActivity(intent);
        // Only an Activity can override its pending transition; other contexts start the pager
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
        }
    }

    public void open(ArrayList<String> imageList) {
        intent.putStringArrayListExtra("imageList", imageList);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
        }
    }

    //选中哪个图片
    public ImagePagerBuilder setCurrent(int current) {
        // Page index into the image list that is passed to open later.
        intent.putExtra("current", current);
        return this;
    }

    //是否显示当前
    public ImagePagerBuilder showCurrent() {
        intent.putExtra("show_current", true);
        return this;
    }

    //是否启用删除功能
    public ImagePagerBuilder setDelete(DeleteListener deleteListener) {
        intent.putExtra("delete", true);
        JImagePagerActivity.setDeleteListener(deleteListener);
        return this;
    }

    //是否启用下载功能
    public ImagePagerBuilder setSave(SaveListener saveListener) {
        intent.putExtra("save", true);
        JImagePagerActivity.setDownLoadListener(saveListener);
        return this;
    }


    public ImagePagerBuilder setSubSamping() {
        intent.putExtra("subSampling", true);
        return this;
    }

    public ImagePagerBuilder setMaxScale(float scale) {
        intent.putExtra("max_scale", scale);
        return this;
    }


    /**
     * Stores the boolean as given, unlike the flag setters, which always put true.
     */
    public ImagePagerBuilder setSwipingWhileZoomed(boolean enable) {
        intent.putExtra("swiping", enable);
        return this;
    }

    //是否启用长按事件
    public ImagePagerBuilder setOnLongListener(View.OnLongClickListener onLongListener) {
        intent.putExtra("long", true);
        JImagePagerActivity.setLongCLickListener(onLongListener);
        return this;
    }

    //是否启用打开功能
    public ImagePagerBuilder setOpenListener(OpenListener openListener) {
        intent.putExtra("open", true);
        JImagePagerActivity.setOpenListener(openListener);
        return this;
    }


}

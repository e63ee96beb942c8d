/*
 * Binds lesson items into a header/footer list: each row shows a cover image and a title, with a
 * play icon only for items whose course type is "expert", and a fixed layout serves as the header.
 */
package app.lesson;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.lesson.LessonItem;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;

public class LessonAdapter extends HeaderFooterAdapter<LessonItem> {
    /**
     * TextUtils.equals accepts null, so a null course type hides the play icon. Both branches set
     * the visibility because a holder can be reused for a different item.
     */
    @Override
    public void bindData(RecyclerHolder holder, int newPosition, LessonItem item) {
        ((JImageView) holder.getView(R.id.adapter_lesson_iv_cover)).display(item.getCover_img());
        holder.setText(R.id.adapter_lesson_tv_name, item.getTitle());
        if (TextUtils.equals("expert", item.getCourse_type())) {
            holder.visible(R.id.adapter_lesson_iv_play);
        } else {
            holder.gone(R.id.adapter_lesson_iv_play);
        }
    }

    public LessonAdapter(Context context) {
        super(context);
    }

    @Override
    public int getEmptyViewRes() {
        // Returns 0 instead of a layout resource id.
        return 0;
    }

    @Override
    public int getHeadViewRes() {
        return R.layout.view_lesson_head_layout;
    }

    @Override
    public int getItemLayoutId(int showPosition) {
        return R.layout.adapter_lesson_layout;
    }
}

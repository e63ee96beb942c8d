/*
 * Lists recorded live sessions as rows with a cover image, a title and a formatted duration. The
 * avatar and name/hospital views in the layout are always hidden.
 */
package app.live;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveReview;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.util.TimeUtil;

public class LiveReviewAdapter extends BeanAdapter<LiveReview> {
    public LiveReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_live_review_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LiveReview entity) {
        JImageView imageView = (JImageView) holder.getView(R.id.adapter_live_review_iv_img);
        imageView.display(entity.getCover_img());
        // The parsed media_time is multiplied by 1000 before formatting; for example, "125"
        // becomes 125000.
        holder.setText(R.id.adapter_live_review_tv_title, entity.getTitle())
                .setText(R.id.adapter_live_review_tv_duration, TimeUtil
                        .converLongTimeToStr(parseMediaTime(entity.getMedia_time()) * 1000));
        holder.gone(R.id.adapter_live_review_iv_avatar)
                    .gone(R.id.adapter_live_review_tv_name_hospital);
    }

    private static long parseMediaTime(String mediaTime) {
        try {
            return Long.parseLong(mediaTime);
        } catch (NumberFormatException e) {
            // Non-numeric or null text falls back to 0, so the row still binds and the formatter
            // receives 0.
            return 0;
        }
    }
}

/*
 * Lists live sessions as cards whose status area depends on the fixed type string. With the type
 * "live", a row is either an upcoming preview with a reservation button and a countdown, or a
 * live-now card. Any other type renders replay cards. The separator above each card is sized and
 * coloured from showHead and type, and it is hidden at position 0. A header layout is used only
 * for the "review" type with showHead set and a non-empty list, and no empty view is supplied.
 */
package app.live;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveBean;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.util.EmptyChecks;

public class LivePatientAdapter extends HeaderFooterAdapter<LiveBean> {
    //未开始 live 回放 review
    private final String type;
    /**
     * Set only by the three-argument constructor; it stays false otherwise.
     */
    private boolean showHead;

    public LivePatientAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    public LivePatientAdapter(Context context, String type, boolean showHead) {
        super(context);
        this.type = type;
        this.showHead = showHead;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_live_patient_layout;
    }

    @Override
    public int getHeadViewRes() {
        // Returning 0 tells the base adapter to leave the header out.
        return (showHead && TextUtils.equals("review", type)) && EmptyChecks.noEmptyList(datas) ?
                R.layout.view_live_past_head_layout : 0;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LiveBean entity) {
        JImageView imageView = (JImageView) holder.getView(R.id.adapter_live_patient_iv_cover);
        imageView.display(entity.getCover_img());
        holder.setText(R.id.adapter_live_patient_tv_title, entity.getTitle());
        View view = holder.getView(R.id.adapter_live_patient_view_line);
        // The cast requires the separator's parent to be a ConstraintLayout.
        ViewGroup.MarginLayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Review lists without a header get a thick light-gray gap between cards; every other
        // combination gets a thin gray hairline.
        if (!showHead && TextUtils.equals("review", type)) {
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.x20);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_f4f4f4));
        } else {
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.x1);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_e5e5e5));
        }
        view.setLayoutParams(layoutParams);
        if (position==0){
            holder.gone(R.id.adapter_live_patient_view_line);
        }else {
            holder.visible(R.id.adapter_live_patient_view_line);
        }
        if (!TextUtils.isEmpty(entity.getLive_time())){
            holder.setText(R.id.adapter_live_patient_tv_time, entity.getLive_time())
                    .visible(R.id.adapter_live_patient_tv_time);
        }
        else {
            holder.gone(R.id.adapter_live_patient_tv_time);
        }
        if (TextUtils.equals("live", type)) {
            TextView tv_des=(TextView) holder.getView(R.id.adapter_live_patient_tv_des);
            // The original text colours are stored in a tag once, before any orange is applied, so
            // a recycled view that goes back to the countdown state can restore them.
            if (tv_des.getTag(R.id.adapter_live_patient_tv_des) == null) {
                tv_des.setTag(R.id.adapter_live_patient_tv_des, tv_des.getTextColors());
            }
            if (TextUtils.isEmpty(entity.getLive_url())) { //还没开始
                holder.setText(R.id.adapter_live_patient_tv_status, "直播预告")
                        .gone(R.id.adapter_live_patient_flay_play)
                        .gone(R.id.adapter_live_living_view)
                        .visible(R.id.adapter_live_patient_tv_reservation)
                        .setText(R.id.adapter_live_patient_tv_reservation, entity.getIs_subscribe() == 1 ?
                                "已预约" : "预约观看")
                        .click(R.id.adapter_live_patient_tv_reservation);
                // stime is multiplied by 1000 before comparing with the millisecond clock; for
                // example, a start two hours ahead gives a diff of 7,200,000.
                long diff = entity
                        .getStime() * 1000L - System.currentTimeMillis();
                if (diff > 0) {
                    tv_des.setTextColor((ColorStateList) tv_des.getTag(R.id.adapter_live_patient_tv_des));
                    holder.setHtmlText(R.id.adapter_live_patient_tv_des, String.format("距离直播：%s", formatCountdown(diff)));
                } else {
                    // A start time that has already passed while live_url is still empty is shown
                    // in the live-now state, not as a countdown.
                    holder.setText(R.id.adapter_live_patient_tv_status, "直播中...")
                            .visible(R.id.adapter_live_patient_flay_play)
                            .visible(R.id.adapter_live_living_view)
                            .gone(R.id.adapter_live_patient_tv_reservation);
                    tv_des.setText("直播中");
                    tv_des.setTextColor(ContextCompat.getColor(context, R.color.orange_f07b34));
                }
            } else {
                holder.setText(R.id.adapter_live_patient_tv_status, "直播中...")
                        .visible(R.id.adapter_live_patient_flay_play)
                        .visible(R.id.adapter_live_living_view)
                        .gone(R.id.adapter_live_patient_tv_reservation);
                tv_des.setText("直播中");
                tv_des.setTextColor(ContextCompat.getColor(context, R.color.orange_f07b34));
            }
        } else {
            // Every type other than "live" takes this replay branch, which hides the description,
            // the live marker and the reservation views.
            holder.setText(R.id.adapter_live_patient_tv_title, entity.getTitle())
                    .setText(R.id.adapter_live_patient_tv_status, "直播回顾")
                    .visible(R.id.adapter_live_patient_flay_play)
                    .gone(R.id.adapter_live_patient_tv_des)
                    .gone(R.id.adapter_live_living_view)
                    .gone(R.id.adapter_live_patient_tv_reservation);
        }
    }

    /**
     * Shows only the largest non-zero unit, truncated, in one orange font tag. For example,
     * 90,000,000 ms gives day 1 and "1天", while 5,400,000 ms gives day 0 and hour 1, so "1小时",
     * dropping the 30 minutes.
     */
    private StringBuilder formatCountdown(long diff) {
        StringBuilder  builder = new StringBuilder();
        int day = (int) (diff / (1000 * 60 * 60 * 24));
        int hour = (int) (diff / (1000 * 60 * 60)) % 24;
        int minute = (int) (diff / (1000 * 60)) % 60;
        if (day > 0) {
            builder.append("<font color='#F07B34'>");
            builder.append(day);
            builder.append("天");
            builder.append("</font>");
        } else {
            if (hour > 0) {
                builder.append("<font color='#F07B34'>");
                builder.append(hour);
                builder.append("小时");
                builder.append("</font>");
            } else if (minute > 0) {
                builder.append("<font color='#F07B34'>");
                builder.append(minute);
                builder.append("分钟");
                builder.append("</font>");
            } else {
                // Less than a minute, for example 30,000 ms, still reads "1分钟", so the countdown
                // never shows zero.
                builder.append("<font color='#F07B34'>");
                builder.append("1分钟");
                builder.append("</font>");
            }
        }
        return builder;
    }


}

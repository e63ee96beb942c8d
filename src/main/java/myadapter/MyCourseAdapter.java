/*
 * Lists the user's courses with two row kinds chosen from the course's from field: "iiyi" rows use
 * their own layout with only title and description, and all others show cover, title, teacher,
 * department and a progress summary. getItemContentViewType returns 4 or 3 and getItemLayoutId
 * maps 4 to the iiyi layout, so bindData has to branch on the same field to fill the views that
 * layout holds. An empty list shows the shared empty layout with a clickable button.
 */
package myadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.model4.CourseItem;
import app.util.TextSpanUtils;

public class MyCourseAdapter extends HeaderFooterAdapter<CourseItem> {

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 4){
            return R.layout.adapter_my_course_iiyi;
        }else {
            return R.layout.adapter_my_course_layout;
        }
    }

    @Override
    public int getItemContentViewType(int position) {
        if (TextUtils.equals(getItemBean(position).getFrom(),"iiyi")){
            return 4;
        }
        return 3;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, CourseItem bean) {
        if (TextUtils.equals(bean.getFrom(),"iiyi")){
            holder.setText(R.id.adapter_my_course_iiyi_title,bean.getTitle())
                    .setText(R.id.adapter_my_course_iiyi_des,bean.getCourse_des());
        }else {
            // Percent is truncated, not rounded: 0.456 becomes 45 and 0.999 becomes 99, so only
            // 1.0 or more reads as finished, and zero or below reads as not started.
            int percent = (int) (bean.getPercent() * 100);
            String learning = "";
            if (percent <= 0){
                learning = "未学习";
            }else if (percent >= 100){
                learning = "已学完";
            }else {
                learning = "已学"+percent+"%";
            }
            StringBuilder des = new StringBuilder();
            if (!TextUtils.isEmpty(bean.getType())){
                des.append(bean.getType())
                        .append(" • ");
            }
            des.append("共").append(bean.getTotal_num()).append("节 • 已更新")
                    .append(bean.getUpdated_num()).append("节 • ")
                    .append(learning);
            // The orange span covers only the trailing progress text: in "共10节 • 已更新8节 • 已学45%"
            // the learning part "已学45%" has length 5, so the span runs from the total length minus
            // 5 to the end.
            SpannableStringBuilder desBuilder = TextSpanUtils.getString(des.toString(), des.length() - learning.length(), des.length(), Color.parseColor("#F07B34"));
            holder.display(R.id.adapter_my_course_iv_image,bean.getAvatar())
                    .setText(R.id.adapter_my_course_tv_title,bean.getTitle())
                    .setText(R.id.adapter_my_course_tv_name, bean.getDoc_name())
                    .setText(R.id.adapter_my_course_tv_job_title, bean.getDept_des()+" "+bean.getDept())
                    .setText(R.id.adapter_my_course_tv_course_count, desBuilder);
        }

    }

    public MyCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        holder.setText(R.id.view_base_empty_tv,"您暂时未购买或领取课程")
                .visible(R.id.view_base_empty_tv_button)
                .click(R.id.view_base_empty_tv_button);
    }
}

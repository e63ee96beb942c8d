/*
 * Binds each BrilaLixBean to one row of a recycler list: an unread marker, an avatar, an optional
 * action button, a bold name line, a start-time line and a colored status label. BeanAdapter
 * supplies the data list, the RecyclerHolder and the click plumbing, and this class fills the
 * views for a position and names the single row layout. Every view is set or hidden on each bind,
 * so a recycled holder never keeps the previous row's state.
 */
package clinic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.clinic.BrilaLixBean;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.textview.JkyTextView;

import app.helper.TimeUtil;
import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

public class BrilaLixAdapter extends BeanAdapter<BrilaLixBean> {
    @Override
    public void bindData(RecyclerHolder holder, int position, BrilaLixBean bean) {
        // Only a reddot of exactly 1 shows the marker. Any other value, including 0, hides it.
        if (bean.getReddot() == 1) {
            holder.visible(R.id.adapter_clinic_urgent_help_unread_img);
        } else {
            holder.gone(R.id.adapter_clinic_urgent_help_unread_img);
        }
        AvatarView avatarTV = (AvatarView) holder.getView(R.id.adapter_clinic_urgent_help_iv_avatar);
        avatarTV.display(bean.getAvatar());
        JkyTextView btnTV = (JkyTextView) holder.getView(R.id.adapter_clinic_urgent_help_tv_btn);
        // A null btn hides the button. Otherwise the button shows the btn's title.
        if (bean.getBtn() != null) {
            btnTV.setText(bean.getBtn().getTitle());
            btnTV.setVisibility(View.VISIBLE);
        } else {
            btnTV.setVisibility(View.GONE);
        }
        // The click is registered on every bind, whether the button is visible or not. A GONE view
        // simply receives no taps.
        holder.click(R.id.adapter_clinic_urgent_help_tv_btn);

        //名字（性别，年龄）
        if (bean.getPatient() != null) {
            // The bold span is applied before the append, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it
            // from growing. For name "Li", gender "G" and age "30", only "Li" is bold and "（G，30）"
            // follows in normal weight.
            SpannableStringBuilder name = new SpannableStringBuilder(bean.getPatient().getPatient_name());
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.append(String.format("（%s，%s）", bean.getPatient().getPatient_gender(), bean.getPatient().getPatient_age()));
            holder.setText(R.id.adapter_clinic_urgent_help_tv_name, name);
        } else {
            // With no patient, the nickname alone is shown, all of it bold.
            SpannableStringBuilder name = new SpannableStringBuilder(bean.getNickname());
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.adapter_clinic_urgent_help_tv_name, name);
        }

        //发起时间
        try {
            // add_time is parsed as a long and formatted as "yyyy-MM-dd  HH:mm". If parsing or
            // formatting throws for any reason, such as a null or non-numeric value, the catch
            // hides the time line.
            holder.visible(R.id.adapter_clinic_urgent_help_tv_time)
                    .setText(R.id.adapter_clinic_urgent_help_tv_time, String.format("发起时间：%s", TimeUtil.getTimeFromString(Long.parseLong(bean.getAdd_time()), "yyyy-MM-dd  HH:mm")));
        } catch (Exception e) {
            holder.gone(R.id.adapter_clinic_urgent_help_tv_time);
        }

        //状态
        JkyTextView statusTV = (JkyTextView) holder.getView(R.id.adapter_clinic_urgent_help_tv_status);
        statusTV.setText(bean.getStatus_name());
        // The status colors arrive as strings, and Color.parseColor accepts forms such as #RRGGBB
        // or #AARRGGBB.
        statusTV.getHelper().setBackgroundColorNormal(Color.parseColor(bean.getStatus_bg_color()));
        statusTV.setTextColor(Color.parseColor(bean.getStatus_color()));
    }

    @Override
    public BrilaLixBean getItemBean(int position) {
        // Positions at or past the item count return null rather than reaching the base lookup, so
        // callers must handle null.
        if (position >= getItemCount()) {
            return null;
        } else {
            return super.getItemBean(position);
        }
    }

    public BrilaLixAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_clinic_urgent_help_layout;
    }
}

/*
 * Shows four kinds of home card in one list. Each HomeCard's type string picks a view type, the
 * view type picks a layout, and bindData fills that kind's fields. Doctor cards show a title plus
 * the nested doctor's avatar, name, clinic and hospital. Skill cards show only a title, project
 * cards a cover, name and unit, and hospital cards a cover, name and address.
 */
package app.home.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.DoctorBean;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.home.bean.HomeCard;

public class HomeCardAdapter extends BeanAdapter<HomeCard> {
    public HomeCardAdapter(Context context) {
        super(context);
    }

    /**
     * Maps the types doctor, project, skill and hospital to 52, 53, 54 and 55. A null bean or any
     * other type falls back to the base class's view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItemBean(position) != null) {
            if (TextUtils.equals("doctor", getItemBean(position).getType())) {
                return 52;
            } else if (TextUtils.equals("project", getItemBean(position).getType())) {
                return 53;
            } else if (TextUtils.equals("skill", getItemBean(position).getType())) {
                return 54;
            } else if (TextUtils.equals("hospital", getItemBean(position).getType())) {
                return 55;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * The argument is compared against the view-type codes, so for example 53 selects the project
     * layout.
     */
    @Override
    public int getItemLayoutId(int position) {
        /*
         * 医生卡片：52
         * 项目卡片：53
         * 技能卡片：54
         * 医院卡片：55
         * */
        if (position == 52) {
            return R.layout.adapter_home_card_item_doctor_layout;
        } else if (position == 54) {
            return R.layout.adapter_home_card_item_skill_layout;
        } else if (position == 53) {
            return R.layout.adapter_home_card_item_project_layout;
        } else if (position == 55) {
            return R.layout.adapter_home_card_item_hospital_layout;
        }
        // Any value other than 52 to 55 gets layout id 0.
        return 0;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, HomeCard bean) {
        // The view type is derived again from the position, so the branch matches the layout
        // chosen for the same type.
        if (getItemViewType(position) == 52) {
            holder.setText(R.id.adapter_home_card_item_doctor_tv_title, bean.getTitle());
            // Doctor details are bound only when doc_info is present; otherwise only the title is
            // set.
            if (bean.getDoc_info() != null) {
                DoctorBean doc_info = bean.getDoc_info();
                ((AvatarView) holder.getView(R.id.adapter_home_card_item_doctor_iv_avatar)).display(doc_info.getDoc_avatar());
                holder.setText(R.id.adapter_home_card_item_doctor_tv_name, doc_info.getRealname())
                        .setText(R.id.adapter_home_card_item_doctor_tv_clinic, doc_info.getClinic())
                        .setText(R.id.adapter_home_card_item_doctor_tv_hospital, doc_info.getHos_name());
            }
        } else if (getItemViewType(position) == 54) {
            holder.setText(R.id.adapter_home_card_item_skill_tv_title, bean.getTitle());
        } else if (getItemViewType(position) == 53) {
            ((JImageView) holder.getView(R.id.adapter_home_card_item_project_iv_cover)).display(bean.getCover_img());
            // The unit follows a fixed label, so unit X shows as 完成单位：X.
            holder.setText(R.id.adapter_home_card_item_project_tv_name, bean.getTitle())
                    .setText(R.id.adapter_home_card_item_project_tv_hospital, "完成单位：" + bean.getUnit());
        } else if (getItemViewType(position) == 55) {
            ((JImageView) holder.getView(R.id.adapter_home_card_item_hospital_iv_cover)).display(bean.getImage());
            holder.setText(R.id.adapter_home_card_item_hospital_tv_name, bean.getHos_name())
                    .setText(R.id.adapter_home_card_item_hospital_tv_hospital_address, String.format("地址：%s", bean.getAddress()));
        }
    }
}

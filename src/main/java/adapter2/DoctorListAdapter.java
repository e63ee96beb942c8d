/*
 * Binds each ArticleInfo into a doctor row: avatar, title and two joined lines, author with clinic
 * and hospital name with department, each pair separated by one space.
 */
package adapter2;

import android.app.Activity;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model3.ArticleInfo;

/**
 * 首页-创新工程
 */
public class DoctorListAdapter extends BeanAdapter<ArticleInfo> {
    private final Activity activity;

    public DoctorListAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_technology_doctor_layout;
    }


    @Override
    public void bindData(RecyclerHolder holder, int position, ArticleInfo data) {
        // Plain concatenation turns a null part into the text "null". For example, author "A" with
        // a null clinic shows "A null". No view here is hidden for missing fields.
        holder.display(R.id.adapter_academic_list_ivImage, data.getAvatar())
                .setText(R.id.adapter_academic_list_tvTitle, data.getTitle())
                .setText(R.id.adapter_academic_list_tv_name_clinic, data.getAuthor() + " " + data.getClinic())
                .setText(R.id.adapter_academic_list_tv_hos_dept, data.getHos_name()+" "+data.getDept());
    }
}

/*
 * Lists scale records. Each row shows the value from getIval as its title and its add time
 * reformatted by TimeUtil into a year-month-day hour-minute pattern; an empty list uses the shared
 * empty layout.
 */
package app.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import app.adapter4.HeaderFooterAdapter;
import app.helper.TimeUtil;
import app.surgery.RecordMeta;
import adapter.RecyclerHolder;

/**
 * Description - 量表
 */

public class MedicalScaleAdapter extends HeaderFooterAdapter<RecordMeta> {

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    public MedicalScaleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_medical_scale;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, RecordMeta item) {
        holder.setText(R.id.adapter_medical_scale_title, item.getIval())
                .setText(R.id.adapter_medical_scale_time, TimeUtil.getTimeFromString(item.getAdd_time(), "yyyy-MM-dd HH:mm"));
    }
}

/*
 * Popup that shows sort options in a RecyclerView through SearchFilterAdapter and forwards option
 * clicks to the listener given at construction. The adapter exists only after initViews runs, so
 * data passed to setData before then is dropped.
 */
package patientlist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bean.SortTypeBean;

import com.ixvivel.gangchang.R;
import com.ixvivel.libs.views.popupwindow.JPopupWindow;

import patient.adapter.SearchFilterAdapter;

import java.util.List;

import app.click.OnTypedItemClickListener;

/**
 * 患者档案过滤
 */
public class PatientSearchFilterPopup extends JPopupWindow<PatientSearchFilterPopup> {
    private final Context context;
    /**
     * Stays null until initViews creates it.
     */
    private SearchFilterAdapter adapter;
    private OnTypedItemClickListener<SortTypeBean.SortOptionBean> itemClickListener;

    public PatientSearchFilterPopup(Context context, OnTypedItemClickListener<SortTypeBean.SortOptionBean> itemClickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<SortTypeBean.SortOptionBean> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    @Override
    public int setContentView() {
        return R.layout.view_patient_search_filter;
    }

    @Override
    public void initViews(View view, PatientSearchFilterPopup jPopupWindow) {
        // Looks up the list inside the inflated view_patient_search_filter layout.
        RecyclerView recyclerView = view.findViewById(R.id.view_patient_search_filter_rv);
        adapter = new SearchFilterAdapter(context);
        // A null listener leaves option clicks unhandled.
        if (itemClickListener != null) {
            adapter.setOnItemBeanClickListener(itemClickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAttributes() {

    }
}

/*
 * Binds a list of EvvitiaBean items into rows of one layout. Each row gets the item's title, a
 * selected state derived from its status, and click registration on the name and edit views. When
 * the list is empty, the base empty layout is shown with fixed placeholder text.
 */
package app.evvitia;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import adapter.RecyclerHolder;

import app.adapter4.HeaderFooterAdapter;

/**
 * List of evvitia items. The name row is shown as selected only when the item's status
 * equals "on" exactly.
 */
public class EvvitiaAddAdapter extends HeaderFooterAdapter<EvvitiaBean> {

    public EvvitiaAddAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_evvitia_add_list;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindHeader(RecyclerHolder viewHolder) {
        super.bindHeader(viewHolder);

        // This writes into view_base_empty_tv from the header binding, so whatever layout the base
        // class binds here must contain that id.
        viewHolder.setText(R.id.view_base_empty_tv, "暂无内容");
    }

    @Override
    public void bindData(RecyclerHolder viewHolder, int position, EvvitiaBean bean) {
        viewHolder
                .setText(R.id.adapter_evvitia_add_list_name, bean.getTitle())
                .setSelected(R.id.adapter_evvitia_add_list_name, TextUtils.equals("on", bean.getStatus()))
                .click(R.id.adapter_evvitia_add_list_name)
                .click(R.id.adapter_evvitia_add_list_edit);
    }

}

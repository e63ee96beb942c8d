/*
 * Supplies rows for widgets that use Filterable, such as AutoCompleteTextView, with each string in
 * the data list filling one text view. The filter does no matching and hands back the current list
 * unchanged, so the suggestions shown are whatever list was last set.
 */
package patient.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.listadapter.CommonAdapter;
import viewholder.ItemViewHolder;

/**
 * 输入提示框adapter
 */
public class InputTipsAdapter extends CommonAdapter<String> implements Filterable {

    /**
     * Created on the first getFilter call and reused on later calls.
     */
    private TipsFilter filter;

    public InputTipsAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.adapter_input_tips);
    }

    @Override
    public void convert(ItemViewHolder viewHolder, String item, int pos) {
        viewHolder.setText(R.id.adapter_input_tips_tv, item);
    }

    /**
     * Starts with no data, so suggestions must be supplied later.
     */
    public InputTipsAdapter(Context context) {
        super(context, null, R.layout.adapter_input_tips);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new TipsFilter();
        }
        return filter;
    }

    private class TipsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // The constraint is ignored. A null list reports a count of 0.
            List<String> list = getData();
            result.values = list;
            result.count = list == null ? 0 : list.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android calls this on the UI thread after performFiltering has run on a worker
            // thread. It writes the same list back as the adapter data.
            setData((List<String>) results.values);
        }
    }
}

package if_;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import patient.bean.ActionButton;

/**
 * A row of order action buttons (cancel, remind, refuse, add case info...). A tap reaches the
 * childBeanClickListener with the button's {@link ActionButton}; its code says what to do.
 */
public class ServiceButtonAdapter extends BeanAdapter<ActionButton> {

    public ServiceButtonAdapter(Context context, List<ActionButton> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_button_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ActionButton item) {
        holder.setText(R.id.adapter_service_button_tv, item.getTitle())
                .click(R.id.adapter_service_button_tv);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The buttons sit in one horizontal row, laid out from the right edge.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true));
        }
    }
}

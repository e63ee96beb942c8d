/*
 * Shows a vlayout section that always has exactly one row, laid out by SingleLayoutHelper;
 * subclasses supply its layout id.
 */
package app.adapter4;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public abstract class SingleItemAdapter extends BaseLayoutAdapter {

    public SingleItemAdapter(Context context) {
        super(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}

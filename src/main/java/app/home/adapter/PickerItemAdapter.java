/*
 * Supplies HorizontalPickView with one TextView per string in items and restyles those views as
 * the picker reports them. initView and preView give white text, and preView also clears the
 * background. selectView switches to dark text on a semicircle background.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.tablayout.HorizontalPickView;

public class PickerItemAdapter extends HorizontalPickView.PickAdapter {
    private final String[] items;
    private final Context context;
    public PickerItemAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array yields no items rather than an exception.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getPositionView(int position, ViewGroup parent, LayoutInflater inflater) {
        // The layout's root must itself be a TextView for this cast; its text comes from items at
        // the same index.
        TextView textView = (TextView) inflater.inflate(R.layout.adapter_camera_picker, parent, false);
        textView.setText(items[position]);
        return textView;
    }

    @Override
    public void initView(int position, View view) {
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
    }

    @Override
    public void preView(int position, View view) {
        TextView textView = (TextView) view;
        textView.setTextColor(context.getResources().getColor(R.color.color_white_ffffff));
        textView.setBackgroundResource(0);
    }

    @Override
    public void selectView(int position, View view) {
        TextView textView = (TextView) view;
        textView.setTextColor(context.getResources().getColor(R.color.color_black_333333));
        textView.setBackgroundResource(R.drawable.bg_semicircle_f4f4f4);
    }
}

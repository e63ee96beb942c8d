/*
 * Binds each income record row. The icon, title, formatted add time and amount are always set. A
 * service-time line appears only when a real use time exists. A status badge takes its text, text
 * colour and background colour straight from the record.
 */
package app.adapter.withdraw;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawIncomeRecordBean;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.textview.JkyTextView;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.helper.TimeUtil;

/**
 * 提现收入记录adapter
 */

public class WithdrawIncomeRecordAdapter extends BeanAdapter<WithdrawIncomeRecordBean> {
    public WithdrawIncomeRecordAdapter(Context ct) {
        super(ct);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_withdraw_income_record_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, WithdrawIncomeRecordBean item) {
        JImageView iv = (JImageView) holder.getView(R.id.adapter_withdraw_income_record_ivType);
        iv.display(item.getService_icon());
        holder.setText(R.id.adapter_withdraw_income_record_tvTitle, item.getTitle()).setText(R.id.adapter_withdraw_income_record_tvBuyTime, TimeUtil.getTimeFromString(item.getAdd_time())).setText(R.id.adapter_withdraw_income_record_tvPrice, item.getAmount());
        // An empty use time or "0" counts as no service time, and both the label and the value are
        // hidden.
        if (TextUtils.isEmpty(item.getUse_time()) || TextUtils.equals("0", item.getUse_time())) {
            holder.gone(R.id.adapter_withdraw_income_record_tvServiceTimeText).gone(R.id.adapter_withdraw_income_record_tvServiceTime);
        } else {
            // Both views are made visible again here because a recycled row may have been hidden
            // by an earlier record.
            holder.visible(R.id.adapter_withdraw_income_record_tvServiceTimeText).visible(R.id.adapter_withdraw_income_record_tvServiceTime).setText(R.id.adapter_withdraw_income_record_tvServiceTime, TimeUtil.getTimeFromString(item.getUse_time()));
        }
        JkyTextView tv = (JkyTextView) holder.getView(R.id.adapter_withdraw_income_record_tvStatus);
        // Colours come from record strings that Color.parseColor reads in forms such as #RRGGBB or
        // #AARRGGBB.
        if (!TextUtils.isEmpty(item.getStatus_msg())) {
            tv.setVisibility(View.VISIBLE);
            tv.getHelper().setBackgroundColorNormal(Color.parseColor(item.getStatus_bg_color()));
            tv.setTextColor(Color.parseColor(item.getStatus_color()));
            tv.setText(item.getStatus_msg());
        } else {
            // Hiding the badge when there is no message keeps a recycled row from showing an
            // earlier record's status.
            tv.setVisibility(View.GONE);
        }

    }
}

/*
 * Binds one withdrawal record per row: the amount with the currency symbol, the apply time, a
 * status-dependent result line and a masked bank account. Status "paid" shows the payment time and
 * "reject" shows the reason. Any other status is treated as under review and hides the result
 * line. Each branch sets visibility both ways so recycled rows do not keep a previous record's
 * state.
 */
package app.adapter.withdraw;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import constant.CommonConstants;
import app.helper.TimeUtil;
import app.withdraw.model.WithdrawRecord;

/**
 * 提现记录adapter
 */

public class WithdrawRecordAdapter extends BeanAdapter<WithdrawRecord> {
    public WithdrawRecordAdapter(Context ct) {
        super(ct);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_withdraw_record_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, WithdrawRecord item) {
        // The result content view is kept so that each branch can set its text colour.
        TextView tv = (TextView) holder.getView(R.id.adapter_withdraw_record_tvResultContent);
        holder.setText(R.id.adapter_withdraw_record_tvWithdrawMoney, String.format("%s%s", CommonConstants.CURRENCY_SYMBOL, item.getAmount()))
                .setText(R.id.adapter_withdraw_record_tvApplyTime, TimeUtil.getTimeFromString(item.getAdd_time()));
        if (TextUtils.equals("paid", item.getStatus())) {
            holder.setText(R.id.adapter_withdraw_record_tvStatus, "已打款").visible(R.id.adapter_withdraw_record_tvResultContent).visible(R.id.adapter_withdraw_record_tvResult).setText(R.id.adapter_withdraw_record_tvResult, "打   款   时   间：").setText(R.id.adapter_withdraw_record_tvResultContent, TimeUtil.getTimeFromString(item.getPay_time()));
            // Dark grey for the payment time; the reject branch sets orange, and the review branch
            // leaves the colour as is because the view is hidden.
            tv.setTextColor(0xff333333);
        } else if (TextUtils.equals("reject", item.getStatus())) {
            holder.setText(R.id.adapter_withdraw_record_tvStatus, "已驳回").visible(R.id.adapter_withdraw_record_tvResultContent).visible(R.id.adapter_withdraw_record_tvResult).setText(R.id.adapter_withdraw_record_tvResult, "驳   回   原   因：").setText(R.id.adapter_withdraw_record_tvResultContent, item.getReason());
            tv.setTextColor(0xfff07b34);
        } else {
            holder.setText(R.id.adapter_withdraw_record_tvStatus, "财务审核中").gone(R.id.adapter_withdraw_record_tvResult).gone(R.id.adapter_withdraw_record_tvResultContent);
        }
        // Masking keeps the first and last four characters with nine asterisks between them. For
        // example, 1234567890123456 becomes 1234*********3456, followed by the bank name in
        // full-width parentheses.
        if (item.getBank() != null) {
            try {
                String account = item.getBank().getAccount();
                int length = account.length();
                account = String.format("%s*********%s", account.substring(0, 4), account.substring(length - 4));
                holder.visible(R.id.adapter_withdraw_record_tvAccount).visible(R.id.adapter_withdraw_record_tvAccountText).setText(R.id.adapter_withdraw_record_tvAccount, String.format("%s（%s）", account, item.getBank().getName()));
            } catch (Exception e) {
                holder.gone(R.id.adapter_withdraw_record_tvAccount).gone(R.id.adapter_withdraw_record_tvAccountText);
            }
        } else {
            // With no bank data, both the label and the value are hidden so that the row
            // collapses.
            holder.gone(R.id.adapter_withdraw_record_tvAccount).gone(R.id.adapter_withdraw_record_tvAccountText);
        }
    }
}

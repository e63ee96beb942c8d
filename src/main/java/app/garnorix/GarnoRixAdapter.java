/*
 * Binds each GeneCodeBean to one row of the gene detection layout. It fills in the code, the
 * tester's name and phone and the formatted bind time, then styles the status view from status and
 * report_status. getItemLayoutId returns that same layout for every view type.
 */
package app.garnorix;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.GeneCodeBean;
import com.ixvivel.textview.JkyTextView;

import app.helper.TimeUtil;

import app.adapter4.BeanAdapter;

import adapter.RecyclerHolder;

public class GarnoRixAdapter extends BeanAdapter<GeneCodeBean>
{
    public GarnoRixAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, GeneCodeBean bean)
    {
        // String.format writes a null field as the text null, so a missing phone shows as the name
        // followed by null.
        holder.setText(R.id.adapter_gene_detection_tv_number, String.format("编码：%s", bean.getGoods_code()))
                .setText(R.id.adapter_gene_detection_tv_inspector, String.format("检测人：%s %s", bean.getC_realname(), bean.getC_phone()))
                .setText(R.id.adapter_gene_detection_tv_time, String.format("绑定时间：%s",  TimeUtil.getTimeFromString(bean.getAdd_time())))
                .click(R.id.adapter_gene_detection_tv_status);

        JkyTextView tvStatus = (JkyTextView) holder.getView(R.id.adapter_gene_detection_tv_status);

        // report_status "exceptions" takes the red branch whatever the status is. A checked report
        // whose status is not "normal" falls to the last branch. TextUtils.equals is false for a
        // null bean value, so a null status or report status also ends there.
        if (TextUtils.equals("normal", bean.getStatus()) && TextUtils.equals("checked", bean.getReport_status()))
        {
            //查看报告
            tvStatus.getHelper().setBackgroundColorNormal(0xFF1C756F);
            tvStatus.setText("查看报告");
            tvStatus.setTextColor(0xFFFFFFFF);
        }
        else if (TextUtils.equals("exceptions", bean.getReport_status()))
        {
            //标本异常
            tvStatus.getHelper().setBackgroundColorNormal(Color.TRANSPARENT);
            tvStatus.setText("标本异常");
            tvStatus.setTextColor(0xFFF34B4B);

        }
        else
        {
            //修改检测人
            tvStatus.getHelper().setBackgroundColorNormal(0xFF1C756F);
            tvStatus.setText("修改检测人");
            tvStatus.setTextColor(0xFFFFFFFF);
        }

    }

    @Override
    public int getItemLayoutId(int viewType)
    {
        return R.layout.adapter_gene_detection_layout;
    }
}

/*
 * Binds one group-notice record per row: a title with the number of patients notified and their
 * names, optional text content, the send time, an optional attached article with its media type,
 * and up to three images. Optional parts are shown or hidden on each bind according to the record.
 * Clicks on the resend button, the article block and the visible images are registered through the
 * holder for handling elsewhere.
 */
package patient.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean.ConsultPostBean;
import app.util.TimeUtil;

import java.util.Locale;

//群发通知 通知记录
public class GroupNoticeRecordAdapter extends BeanAdapter<ConsultPostBean> {

    public GroupNoticeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_group_notice_record;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ConsultPostBean item) {
        // Each name is followed by "、", so the last character is always a surplus separator that
        // is cut off below. With no name list a single space is appended instead; it is also cut
        // off, leaving an empty name part.
        StringBuilder patientName = new StringBuilder();
        if (item.getPatient_name() != null) {
            for (String name : item.getPatient_name()) {
                patientName.append(name)
                        .append("、");
            }
        } else {
            patientName.append(" ");
        }

        // The count comes from patient_num, not from the size of the name list. Example: names
        // ["A","B"] build "A、B、", trimmed to "A、B", so with patient_num 2 the title reads
        // "已通知2位患者：A、B". The length check keeps substring from running on an empty builder when
        // the list is empty.
        holder.setText(R.id.adapter_group_notice_record_title,
                String.format(Locale.getDefault(), "已通知%s位患者：%s", item.getPatient_num(),
                        patientName.length() > 0
                                ? patientName.toString().substring(0, patientName.toString().length() - 1)
                                : ""));
        // Null or empty content hides the text line rather than leaving a blank gap.
        if(TextUtils.isEmpty(item.getContent())){
            holder.gone(R.id.adapter_group_notice_record_content);
        }else{
            holder.visible(R.id.adapter_group_notice_record_content)
                    .setText(R.id.adapter_group_notice_record_content, item.getContent());
        }

        holder.setText(R.id.adapter_group_notice_record_time, TimeUtil.getStringFromTime(item.getAdd_time()))
                .click(R.id.adapter_group_notice_record_again);

        if (item.getScience() == null) {
            holder.gone(R.id.adapter_group_notice_record_layout_science);
        } else {
            // Any type other than "video" or "audio", including null, is labelled as graphic-text.
            String type = TextUtils.equals(item.getScience().getType(), "video")
                    ? "视频" :
                    (TextUtils.equals(item.getScience().getType(), "audio") ? "音频" : "图文");
            holder.visible(R.id.adapter_group_notice_record_layout_science)
                    .setText(R.id.adapter_group_notice_record_science, item.getScience().getTitle())
                    .setText(R.id.adapter_group_notice_record_science_type, type)
                    .click(R.id.adapter_group_notice_record_layout_science);
        }
        // Image slots are filled in list order: one image uses only the first slot, two use the
        // first two, three use all of them. Unused slots are hidden, and each shown slot is made
        // clickable.
        if (item.getImgls() == null || item.getImgls().size() <= 0) {
            holder.gone(R.id.adapter_group_notice_record_img1)
                    .gone(R.id.adapter_group_notice_record_img2)
                    .gone(R.id.adapter_group_notice_record_img3);
        } else if (item.getImgls().size() == 1) {
            holder.visible(R.id.adapter_group_notice_record_img1)
                    .click(R.id.adapter_group_notice_record_img1)
                    .display(R.id.adapter_group_notice_record_img1, item.getImgls().get(0))
                    .gone(R.id.adapter_group_notice_record_img2)
                    .gone(R.id.adapter_group_notice_record_img3);
        } else if (item.getImgls().size() == 2) {
            holder.visible(R.id.adapter_group_notice_record_img1)
                    .click(R.id.adapter_group_notice_record_img1)
                    .display(R.id.adapter_group_notice_record_img1, item.getImgls().get(0))
                    .visible(R.id.adapter_group_notice_record_img2)
                    .click(R.id.adapter_group_notice_record_img2)
                    .display(R.id.adapter_group_notice_record_img2,  item.getImgls().get(1))
                    .gone(R.id.adapter_group_notice_record_img3);
        } else if (item.getImgls().size() == 3) {
            holder.visible(R.id.adapter_group_notice_record_img1)
                    .click(R.id.adapter_group_notice_record_img1)
                    .display(R.id.adapter_group_notice_record_img1, item.getImgls().get(0))
                    .visible(R.id.adapter_group_notice_record_img2)
                    .click(R.id.adapter_group_notice_record_img2)
                    .display(R.id.adapter_group_notice_record_img2,  item.getImgls().get(1))
                    .visible(R.id.adapter_group_notice_record_img3)
                    .click(R.id.adapter_group_notice_record_img3)
                    .display(R.id.adapter_group_notice_record_img3, item.getImgls().get(2));
        }
    }
}

/*
 * Lists chat sessions found by a search. Every occurrence of the current keyword in the nickname
 * is coloured, and each row also shows the avatar, time and an unread mark. A single
 * SpannableStringBuilder field is cleared and refilled on each bind.
 */
package patient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean.SessionBean;
import app.util.TimeUtil;

/**
 * 患者聊天列表
 */
public class PatientSearchAdapter extends BeanAdapter<SessionBean> {

    public PatientSearchAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_online_search;
    }

    /**
     * Shared across rows. Each buildHighlight call clears it first, so it holds only the most
     * recently bound text.
     */
    SpannableStringBuilder highlightBuilder = new SpannableStringBuilder();
    private String keyword;

    /**
     * Returns the plain text when either the text or the keyword is empty. That check also stops
     * highlightFrom from looping on a zero-length match.
     */
    private SpannableStringBuilder buildHighlight(final String text) {
        highlightBuilder.clear();
        highlightBuilder.append(text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword))
            return highlightBuilder;
        return highlightFrom(text, 0);
    }

    /**
     * Finds the next match at or after textPos, colours it, and recurses from the end of that
     * match, so matches never overlap. Example: text "abab" with keyword "ab" marks 0 to 2 and 2
     * to 4, while "aaa" with "aa" marks only 0 to 2. Matching is case-sensitive.
     */
    private SpannableStringBuilder highlightFrom(final String text, int textPos) {
        int index = text.indexOf(keyword, textPos);
        if (index >= 0) {
            highlightBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#f07b34")),
                    index,
                    index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return highlightFrom(text, index + keyword.length());
        }
        return highlightBuilder;
    }


    @Override
    public void bindData(RecyclerHolder holder, int position, SessionBean item) {

        holder.setText(R.id.adapter_msg_contact_name, buildHighlight(item.getNickname()))
                .display(R.id.adapter_msg_contact_icon, item.getAvatar())
                .setText(R.id.adapter_msg_contact_time, TimeUtil.getStringFromTime(item.getTime()));

        // Only the value 1 shows the unread mark.
        if (item.getReddot() == 1) {
            holder.visible(R.id.adapter_msg_contact_unread_img);
        } else {
            holder.gone(R.id.adapter_msg_contact_unread_img);
        }
    }

    /**
     * Does not refresh the list, so rows show the new keyword only after they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

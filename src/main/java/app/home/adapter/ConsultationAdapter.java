/*
 * Binds doctor consultation cards showing avatar, name, title, hospital, job, a formatted fee, a
 * collapsible service-scope text and a week grid of reservable times. bindData fills the plain
 * fields and hands the service text and the time grid to helpers through holder view callbacks.
 * Collapse state lives on the bean's expand flag, so it survives row recycling. EllipsisFilter
 * shortens the collapsed text when it is set. The time grid reuses one ReserveTimeGridAdapter per
 * RecyclerView, and the previous and next controls swap its week data.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;

import java.text.DecimalFormat;
import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.HeaderFooterAdapter;
import app.image2.OnViewListener;
import app.util.CommonUtils;
import app.util.EmptyChecks;
import app.util.ToastUtils;

import dict.MedicalDict;

import ui.recycler.decoration.ItemDivider;

public class ConsultationAdapter extends HeaderFooterAdapter<ConsultationBean> {
    /**
     * Shared filter arrays: the empty one removes truncation for expanded text, and the other caps
     * text at 50 characters plus an ellipsis.
     */
    private static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
    private static final InputFilter[] MAX_LENGTH_FILTERS = new InputFilter[]{new EllipsisFilter(50)};
    /**
     * The pattern embeds the fee label as a prefix and the per-visit unit as a suffix, with at
     * most two decimals. For example, 88.5 formats as 会诊费：88.5元/次 and 100 as 会诊费：100元/次.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("会诊费：" + "#.##元/次");
    /**
     * Only picks the wording of the date-selection prompt in bindTimeSelector.
     */
    private boolean inConsultation;

    public ConsultationAdapter(Context context, boolean inConsultation) {
        super(context);
        this.inConsultation = inConsultation;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_consultation_list;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    /**
     * The academy title goes into the content text unconditionally, while bindAcademyTitle hides
     * the level badge when that title is empty or 未知.
     */
    @Override
    public void bindData(RecyclerHolder holder, int position, ConsultationBean bean) {
        holder.display(R.id.include_doctor_info_face, bean.getDoc_avatar())
                .setText(R.id.include_doctor_info_name, bean.getRealname())
                .getView(R.id.include_doctor_info_level,
                        (OnViewListener<TextView>) view -> bindAcademyTitle(bean, view))
                .setText(R.id.include_doctor_info_hospital_clinic, String.format("%s %s",
                        bean.getHos_name(), bean.getClinic()))
                .setText(R.id.adapter_consultation_list_content, String.format("%s\n%s",
                        bean.getAcademy_title(), MedicalDict.getDoctorJobName(bean.getDoc_job())))
                .setText(R.id.adapter_consultation_list_reservation_price,
                        priceFormat.format(CommonUtils.string2double(bean.getService_price())))
                .click(R.id.adapter_consultation_list_content)
                .click(R.id.adapter_consultation_list_doctor_info)
                .getView(R.id.adapter_consultation_list_service_text,
                        (OnViewListener<TextView>) view -> bindServiceScope(bean, holder, view))
                .getView(R.id.adapter_consultation_list_time_rv,
                        (OnViewListener<RecyclerView>) view ->
                                bindTimeSelector(bean, holder, view));
    }

    private void bindServiceScope(ConsultationBean bean, RecyclerHolder holder, TextView view) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // append applies the color span to the appended header text only.
        builder.append("服务范围\n", new ForegroundColorSpan(0xFF1C756F), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size and bold spans run from 0 to the current length, which is the header alone.
        // Because they are EXCLUSIVE_EXCLUSIVE, they do not spread to the scope text appended
        // next.
        builder.setSpan(new AbsoluteSizeSpan(context.getResources()
                        .getDimensionPixelSize(R.dimen.f34)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(bean.getService_scope());
        // The expand control is fetched here so its visibility and click handling use this bean's
        // builder and expand flag.
        holder.getView(R.id.adapter_consultation_list_service_expand,
                (OnViewListener<TextView>) v ->
                        updateServiceText(bean, view, builder, v));
    }

    /**
     * Filters are set before setText because TextView runs its filters on the text passed to
     * setText; changing them afterward would not affect the text already shown.
     */
    private static void updateServiceText(ConsultationBean bean, TextView serviceText,
                                          SpannableStringBuilder builder, TextView expandText) {
        if (bean.isExpand()) {
            serviceText.setFilters(EMPTY_FILTERS);
            expandText.setVisibility(View.GONE);
        } else {
            serviceText.setFilters(MAX_LENGTH_FILTERS);
            // The 50 counts the whole builder, including the 5-character header line. A
            // 46-character scope gives 51, so the expand control appears and the filter cuts the
            // text to 50 plus "...".
            if (builder.length() > 50) {
                expandText.setVisibility(View.VISIBLE);
                expandText.setEnabled(true);
                expandText.setOnClickListener(view ->
                        expandServiceText(bean, serviceText, expandText, builder, view));
            } else {
                // Text of 50 characters or fewer passes the filter unchanged, so no expand control
                // is needed.
                expandText.setVisibility(View.GONE);
            }
        }
        serviceText.setText(builder);
    }

    private static void expandServiceText(ConsultationBean bean, TextView serviceText,
                                          TextView expandText, SpannableStringBuilder builder,
                                          View view) {
        // Recording the flag on the bean makes later rebinds of this row take the expanded branch
        // of updateServiceText.
        bean.setExpand(true);
        serviceText.setFilters(EMPTY_FILTERS);
        expandText.setVisibility(View.GONE);
        expandText.setEnabled(false);
        serviceText.setText(builder);
        // Raises the maximum width in ems to the largest int, so the width is no longer limited by
        // ems.
        serviceText.setMaxEms(Integer.MAX_VALUE);
    }

    private void bindTimeSelector(ConsultationBean bean, RecyclerHolder holder,
                                  RecyclerView rv) {
        // With no calendar the grid is hidden and the prompt text reports that no dates are
        // available.
        if (EmptyChecks.isEmptyList(bean.getCalendar())) {
            rv.setVisibility(View.GONE);
            holder.gone(R.id.adapter_consultation_list_time_top)
                    .setText(R.id.adapter_consultation_list_reservation_time_select, "暂无可预约日期");
        } else {
            rv.setVisibility(View.VISIBLE);
            holder.visible(R.id.adapter_consultation_list_time_top)
                    .setText(R.id.adapter_consultation_list_reservation_time_select,
                            inConsultation ? "选择日期预约会诊" : "选择日期预约");
            // The layout manager (8 columns) and divider are added only on a view's first bind. A
            // recycled view already has them, and adding the decoration again would stack
            // dividers.
            if (rv.getLayoutManager() == null) {
                rv.setLayoutManager(new GridLayoutManager(context, 8));
                rv.addItemDecoration(ItemDivider.newDrawableDivider(context,
                        R.dimen.x2, R.drawable.divider_e0e6ec_x2));
            }
            // The grid adapter is reused across rebinds. Any adapter already on this view is
            // assumed to be a ReserveTimeGridAdapter.
            ReserveTimeGridAdapter adapter;
            if (rv.getAdapter() == null) {
                adapter = new ReserveTimeGridAdapter(context);
                rv.setAdapter(adapter);
            } else {
                adapter = (ReserveTimeGridAdapter) rv.getAdapter();
            }
            // Layout is suppressed and the grid cannot take clicks or focus, so week changes come
            // only from the previous and next controls.
            rv.suppressLayout(true);
            rv.setClickable(false);
            rv.setFocusable(false);
            // Shows the week at the bean's current index; the handlers below request the
            // neighbouring indexes current+1 and current-1.
            adapter.setData(bean.getWeekCalendar(bean.getCurrent()));
            // adapter is assigned in two branches, so the lambdas need this final copy.
            ReserveTimeGridAdapter finalAdapter = adapter;
            holder.click(R.id.adapter_consultation_list_reservation_time_previous,
                    view -> onPreviousWeek(bean, finalAdapter, rv, view))
                    .click(R.id.adapter_consultation_list_reservation_time_next,
                            view -> onNextWeek(bean, finalAdapter, rv, view));
        }
    }

    /**
     * Loads the week after the bean's current index and sets the same adapter on the grid again
     * after the data swap. When that list is empty or missing, the grid keeps its data and a toast
     * reports that no dates are available.
     */
    private void onNextWeek(ConsultationBean bean, ReserveTimeGridAdapter adapter,
                            RecyclerView rv, View view) {
        List<ConsultationReserveTime> calendar
                = bean.getWeekCalendar(bean.getCurrent() + 1);
        if (EmptyChecks.noEmptyList(calendar)) {
            adapter.setData(calendar);
            rv.setAdapter(adapter);
        } else {
            ToastUtils.showToastShort(context, "暂无可预约日期");
        }
    }

    /**
     * Same as onNextWeek, for the week before the current index.
     */
    private void onPreviousWeek(ConsultationBean bean, ReserveTimeGridAdapter adapter,
                                RecyclerView rv, View view) {
        List<ConsultationReserveTime> calendar
                = bean.getWeekCalendar(bean.getCurrent() - 1);
        if (EmptyChecks.noEmptyList(calendar)) {
            adapter.setData(calendar);
            rv.setAdapter(adapter);
        } else {
            ToastUtils.showToastShort(context, "暂无可预约日期");
        }
    }

    /**
     * Hides the title badge when the academy title is empty or the literal 未知, so no placeholder
     * label appears.
     */
    private static void bindAcademyTitle(ConsultationBean bean, TextView view) {
        if (TextUtils.isEmpty(bean.getAcademy_title())
                || TextUtils.equals("未知", bean.getAcademy_title())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(bean.getAcademy_title());
        }
    }

    /**
     * Truncates text passing through a TextView's filters to maxLength characters and appends
     * "...", keeping the spans of the part it keeps.
     */
    public static class EllipsisFilter implements InputFilter {

        private final int maxLength;

        public EllipsisFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence s, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is taken out of dest. For example,
            // maxLength 50 with an empty dest (length 0, dstart = dend = 0) gives keep = 50.
            int keep = maxLength - (dest.length() - (dend - dstart));
            // No room is left, so the incoming text is replaced by nothing.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                // Turns keep into an end index in s: for a 70-character source starting at 0, the
                // cut falls at 50.
                keep += start;
                // Avoids splitting a surrogate pair by dropping a trailing high surrogate; if that
                // leaves nothing, the result is empty.
                if (Character.isHighSurrogate(s.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                // Copies s from start to keep with its spans and adds "...", so the result holds
                // at most maxLength + 3 characters.
                return new SpannableStringBuilder(s, start, keep).append("...");
            }
        }
    }
}

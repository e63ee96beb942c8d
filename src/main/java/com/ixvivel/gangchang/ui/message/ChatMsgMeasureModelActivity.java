/*
 * Lets the user pick a medical scale template and returns it to the caller. A paged list of
 * TipInfo templates loads from the scale list endpoint using page and limit, and each row offers a
 * preview action and a send action. Preview opens a bottom dialog that is built once and reused.
 * The dialog renders the template as option chips for the "radio" type, or as a ten-step scale
 * with level icons for any other type. Sending, from a row or from the dialog, sets RESULT_OK with
 * the template in the "data" extra and finishes.
 */
package com.ixvivel.gangchang.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.textview.JkyLinearLayout;
import com.ixvivel.textview.JkyTextView;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.bean2.TipInfo;
import app.bean2.TipItem;
import app.chat.MeasureModelAdapter;
import app.chat.ScalePlateAdapter;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import app.util.CommonUtils;
import ui.recycler.decoration.ItemDivider;

public class ChatMsgMeasureModelActivity extends BaseRefreshActivity<TipInfo> {
    /**
     * The dialog and its child views are assigned only on the first showMeasureDialog call, and
     * these fields keep them so later calls just rebind content.
     */
    private Dialog dialog;
    private TextView titleView7;
    private FlexboxLayout selectFlexbox;
    private JkyLinearLayout scaleplateLayout;
    private JkyTextView sendButton;
    private RecyclerView levelsNoteView;
    /**
     * Holds one icon slot per scale level, indexed 0 to 9, and an item's min value selects its
     * slot.
     */
    private final JImageView[] levelIcons = new JImageView[10];

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x2, R.drawable.divider_x1_e5e5e5_inset_x40));
        showStateLoading();
        refreshData();
    }

    @Override
    protected boolean isRefreshEnabled() {
        // With refresh turned off, the list's first page comes from the refreshData call in
        // initViews.
        return false;
    }

    @Override
    protected void loadMoreData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/medical/scale/get_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/medical/scale/get_list", params, 1, this);
        }
    }

    @Override
    protected BeanAdapter<TipInfo> createAdapter() {
        return new MeasureModelAdapter(this);
    }

    @Override
    protected List<TipInfo> parseData(String info) {
        // Both parsers read the "list" array, so the first page and later pages share one response
        // shape.
        return JSON.parseArray(JSON.parseObject(info).getString("list"), TipInfo.class);
    }

    @Override
    protected List<TipInfo> parseMoreData(String info) {
        return JSON.parseArray(JSON.parseObject(info).getString("list"), TipInfo.class);
    }

    @Override
    protected void setupTitle() {
        // A null or empty "title" extra falls back to the default heading.
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title)){
            title = "医学量表";
        }
        titleView.addLeftImg().setTitle(title);
    }

    @Override
    public void onClick(View v, int position, TipInfo bean) {
        super.onClick(v, position, bean);
        if (v.getId() == R.id.adapter_chat_measure_model_preview) {
            showMeasureDialog(bean);
        } else if (v.getId() == R.id.adapter_chat_measure_model_send) {
            Intent intent = new Intent();
            // Because putExtra accepts this bean, TipInfo is serializable or parcelable, and the
            // caller reads it back under "data" from the result intent.
            intent.putExtra("data", bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showMeasureDialog(TipInfo bean) {
        // The views are inflated only once, and later previews skip this block and reuse them.
        // That is why everything below must reset all the content it sets on each show.
        if (dialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_chatmsg_measure_model_layout, null);
            titleView7 = (TextView) dialogView.findViewById(R.id.dialog_chatmsg_measure_model_title);
            selectFlexbox = (FlexboxLayout) dialogView.findViewById(R.id.dialog_chatmsg_measure_model_data_select);
            scaleplateLayout = (JkyLinearLayout) dialogView.findViewById(R.id.dialog_chatmsg_measure_model_data_scaleplate);
            // Close and send are wired only once here, and send reads its template from the
            // button's tag, which is updated on every show.
            dialogView.findViewById(R.id.dialog_chatmsg_measure_model_close).setOnClickListener(this::dismissDialog);
            sendButton = (JkyTextView) dialogView.findViewById(R.id.dialog_chatmsg_measure_model_send);
            sendButton.setOnClickListener(this::onSendSelected);

            //刻度
            levelsNoteView = (RecyclerView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_levels_note);
            levelIcons[0] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level0_icon);
            levelIcons[1] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level1_icon);
            levelIcons[2] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level2_icon);
            levelIcons[3] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level3_icon);
            levelIcons[4] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level4_icon);
            levelIcons[5] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level5_icon);
            levelIcons[6] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level6_icon);
            levelIcons[7] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level7_icon);
            levelIcons[8] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level8_icon);
            levelIcons[9] = (JImageView) dialogView.findViewById(R.id.adapter_imchat_tip_common_scaleplate_level9_icon);

            dialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.anim_downup_style);
            // These attributes anchor the dialog to the bottom at full width and content height,
            // paired with the slide animation set above.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        }

        // Tagging the send button with the current bean lets the shared listener return whichever
        // template was previewed last.
        sendButton.setTag(bean);
        titleView7.setText(bean.getTitle());
        if (TextUtils.equals(bean.getType(), "radio")) {
            selectFlexbox.setVisibility(View.VISIBLE);
            scaleplateLayout.setVisibility(View.GONE);
            // Clears the chips of the previously previewed template before this one's items are
            // added.
            selectFlexbox.removeAllViews();
            for (TipItem item : bean.getItems()) {
                View view;
                // The item titled "其他" also shows its note, appended directly after the title with
                // no separator.
                if (TextUtils.equals(item.getTitle(), "其他")) {
                    view = createSelectItemView(item.getTitle() + item.getNote());
                } else {
                    view = createSelectItemView(item.getTitle());
                }
                selectFlexbox.addView(view);
            }
        } else {
            selectFlexbox.setVisibility(View.GONE);
            scaleplateLayout.setVisibility(View.VISIBLE);
            ScalePlateAdapter adapter5 = new ScalePlateAdapter(this, bean.getItems());
            levelsNoteView.setAdapter(adapter5);
            // All ten icons are hidden first so that levels from an earlier template do not stay
            // visible.
            for(JImageView levelIcon: levelIcons){
                levelIcon.setVisibility(View.INVISIBLE);
            }

            for (TipItem item : bean.getItems()) {
                // Each item's min must parse to 0–9 to index the ten slots. For example, min "3"
                // shows levelIcons[3] with that item's icon, while slots without a matching item
                // stay invisible.
                int level = CommonUtils.string2int(item.getMin());
                levelIcons[level].setVisibility(View.VISIBLE);
                levelIcons[level].display(item.getIcon());
            }

        }

        dialog.show();
    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * The chip is inflated without a parent, so it gets its layout params from the Flexbox when
     * added.
     */
    private View createSelectItemView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_chat_right_custom_template_select_item_layout, null);
        JkyTextView titleView = (JkyTextView) view.findViewById(R.id.adapter_chat_right_custom_template_select_item_tv);
        titleView.setText(title);
        return view;
    }

    private void onSendSelected(View view) {
        // Closes the dialog, then returns the tagged template the same way the row-level send does
        // in onClick.
        dialog.dismiss();
        TipInfo bean = (TipInfo) view.getTag();
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        setResult(RESULT_OK, intent);
        finish();
    }
}

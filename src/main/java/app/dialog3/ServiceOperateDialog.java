/*
 * A centered multi-select dialog works in one of two modes chosen by the type string: asking the
 * user for more materials ("txbczl") or refusing the service ("btyfw"). initViews binds four
 * checkable items, a free-text field and two buttons, routes all their clicks to this class's
 * onClick, and then calls updateTexts to fill the title and item labels for the current type.
 * Submit gathers the checked labels, plus the typed text when the fourth item is checked, joins
 * them and passes the result with the type to OnSubmitListener. setType can switch the mode later
 * and resets the selection.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import app.util.EmptyChecks;
import app.util.ScreenUtils;
import app.util.ToastUtils;

public class ServiceOperateDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;
    private final OnSubmitListener listener;
    /**
     * Not final because setType can change it after construction; it decides both the labels and
     * which warning toast appears.
     */
    private String type;
    private TextView titleView;
    private CheckedTextView item1View, item2View, item3View, item4View;
    private EditText otherEditText;


    public ServiceOperateDialog(Context context, String type, OnSubmitListener listener) {
        super(context);
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_service_operate_layout;
    }


    @Override
    protected int getAnimationStyle() {
        return R.style.anim_alpha_style;
    }


    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }


    @Override
    protected int getWidth() {
        return (int) (ScreenUtils.getScreenWidth(context) * 0.85);
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_service_operate_tvTitle);
        item1View = (CheckedTextView) findViewById(R.id.dialog_service_operate_tvItem1);
        item2View = (CheckedTextView) findViewById(R.id.dialog_service_operate_tvItem2);
        item3View = (CheckedTextView) findViewById(R.id.dialog_service_operate_tvItem3);
        item4View = (CheckedTextView) findViewById(R.id.dialog_service_operate_tvItem4);
        otherEditText = (EditText) findViewById(R.id.dialog_service_operate_etOther);


        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
        item4View.setOnClickListener(this);

        findViewById(R.id.dialog_service_operate_tvClose).setOnClickListener(this);
        findViewById(R.id.dialog_service_operate_tvSubmit).setOnClickListener(this);
        updateTexts();
    }


    /**
     * Both branches reset all four check marks and clear the text field, so a type change never
     * carries over an earlier selection. Any other type string leaves the texts and checks
     * untouched. The method dereferences the views bound in initViews, so those views must exist
     * first.
     */
    private void updateTexts() {
        if (TextUtils.equals("txbczl", type)) {
            titleView.setText("请选择需要用户补充的资料");
            item1View.setText("用户主诉");
            item2View.setText("检查资料");
            item3View.setText("检验资料");
            item4View.setText("其他");
            otherEditText.setText("");

            item1View.setChecked(false);
            item2View.setChecked(false);
            item3View.setChecked(false);
            item4View.setChecked(false);

        } else if (TextUtils.equals("btyfw", type)) {
            titleView.setText("请选择不同意服务的理由");
            item1View.setText("没空，时间和其他工作冲突");
            item2View.setText("患者的疾病非擅长领域");
            item3View.setText("患者提供的资料不全");
            item4View.setText("其他");
            otherEditText.setText("");

            item1View.setChecked(false);
            item2View.setChecked(false);
            item3View.setChecked(false);
            item4View.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping one of the four items only toggles that item's checked state; nothing is
        // submitted until the submit view is clicked.
        if (v.getId() == R.id.dialog_service_operate_tvItem1) {
            item1View.setChecked(!item1View.isChecked());
        } else if (v.getId() == R.id.dialog_service_operate_tvItem2) {
            item2View.setChecked(!item2View.isChecked());
        } else if (v.getId() == R.id.dialog_service_operate_tvItem3) {
            item3View.setChecked(!item3View.isChecked());
        } else if (v.getId() == R.id.dialog_service_operate_tvItem4) {
            item4View.setChecked(!item4View.isChecked());
        } else if (v.getId() == R.id.dialog_service_operate_tvSubmit) {
            List<String> objects = new ArrayList<>();

            if (item1View.isChecked()) {
                objects.add(item1View.getText().toString());
            }
            if (item2View.isChecked()) {
                objects.add(item2View.getText().toString());
            }
            if (item3View.isChecked()) {
                objects.add(item3View.getText().toString());
            }
            // The fourth item contributes the typed text instead of its label "其他". If that text
            // is empty, a toast chosen by type is shown and submit stops, leaving the dialog open.
            if (item4View.isChecked()) {
                String temp = otherEditText.getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    if (TextUtils.equals("txbczl", type)) {
                        ToastUtils.showToastShort(context, "请输入需要用户补充的其他内容");
                    }else {
                        ToastUtils.showToastShort(context, "请输入不同意服务的其他理由");
                    }
                    return;
                }
                objects.add(temp);
            }

            // When nothing is selected, the title text, which is itself the selection prompt, is
            // shown as a toast and the dialog stays open.
            if (EmptyChecks.isEmptyList(objects)) {
                ToastUtils.showToastShort(context, titleView.getText().toString());
                return;
            }
            if (listener != null) {
                listener.onSubmitClick(joinSelected(objects), type);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_service_operate_tvClose) {
            dismiss();
        }
    }

    /**
     * Puts a full-width semicolon between items but not before the first, with the flag flipping
     * after the first append. For example, ["用户主诉", "检验资料"] becomes "用户主诉；检验资料", and an empty list
     * gives "".
     */
    private String joinSelected(List<String> objects) {
        if (EmptyChecks.isEmptyList(objects)) {
            return "";
        }
        boolean isFirst = false;
        StringBuilder builder = new StringBuilder();
        for (String s : objects) {
            if (isFirst) {
                builder.append("；");
            } else {
                isFirst = true;
            }
            builder.append(s);
        }
        return builder.toString();
    }


    /**
     * Resets the labels and check marks for the new mode, so it relies on initViews having already
     * run.
     */
    public void setType(String type) {
        this.type = type;
        updateTexts();
    }

    public interface OnSubmitListener {
        void onSubmitClick(String selected, String type);
    }
}

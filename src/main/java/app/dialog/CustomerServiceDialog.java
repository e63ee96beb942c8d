/*
 * Centered customer-service dialog that fades in at 90% of screen width, offering a WeChat row and
 * a phone row filled from CommonSettings. The WeChat row is hidden when no WeChat value is set.
 * Tapping it opens that value through Navigator.toAppWeb, and tapping the phone row calls
 * CommonUtils.telTo; either tap then dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.helper.CommonSettings;
import app.navigation.Navigator;
import app.util.CommonUtils;
import app.util.ScreenUtils;

public class CustomerServiceDialog extends BaseDialog implements View.OnClickListener {
    public CustomerServiceDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_customer_service_layout;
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
        // Example: a 1080-pixel screen width gives (int)(1080 * 0.9) = 972; the cast drops any
        // fraction.
        int screenDialogWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        return screenDialogWidth;
    }

    @Override
    protected void initViews() {

        String weChart = CommonSettings.getKfWeChat();
        // A null or empty WeChat value hides the row, so the click listener set below cannot fire
        // for it.
        if (!TextUtils.isEmpty(weChart)) {
            findViewById(R.id.dialog_customer_service_lay_wechat).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_customer_service_lay_wechat).setVisibility(View.GONE);
        }
        TextView tvTelNumber = (TextView) findViewById(R.id.dialog_customer_service_tv_tel_number);
        // String.format writes a null phone value as the text null.
        tvTelNumber.setText(String.format("客服电话：%s", CommonSettings.getKfTel()));
        findViewById(R.id.dialog_customer_service_lay_wechat).setOnClickListener(this);
        findViewById(R.id.dialog_customer_service_lay_tel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_customer_service_lay_wechat) {
            // The constructing context must be an Activity; any other Context makes this cast
            // throw ClassCastException.
            Navigator.toAppWeb((Activity) context, CommonSettings.getKfWeChat(), null);
            dismiss();
        } else if (v.getId() == R.id.dialog_customer_service_lay_tel) {
            CommonUtils.telTo(context, CommonSettings.getKfTel());
            dismiss();
        }
    }
}

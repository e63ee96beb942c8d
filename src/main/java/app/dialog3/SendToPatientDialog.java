/*
 * A centered confirmation dialog, 85% of the screen width with a fade-style animation, shows a
 * patient's avatar, name and a title before something is sent to that patient. All display data
 * and the click callback are fixed at construction and bound to the views in initViews. Both
 * buttons close the dialog and then pass the tapped view to the single supplied listener.
 */
package app.dialog3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.jkyimage.JImageView;

import app.click.ThrottledClickListener;
import app.dialog.BaseDialog;
import app.util.ScreenUtils;

public class SendToPatientDialog extends BaseDialog {

    private final String avatarUrl;
    private final String patientName;
    private final String title;
    private final View.OnClickListener sendClickListener;

    public SendToPatientDialog(Context context, String avatarUrl, String patientName, String title, View.OnClickListener sendClickListener) {
        super(context);
        this.avatarUrl = avatarUrl;
        this.patientName = patientName;
        this.title = title;
        this.sendClickListener = sendClickListener;
    }


    @Override
    protected void initViews() {
        // The view is cast to AvatarView and held as a JImageView, which compiles only because
        // AvatarView is a JImageView subtype; display then loads the avatar from the URL.
        JImageView ivAvatar = (AvatarView) findViewById(R.id.dialog_send_science_to_patient_iv_avatar);
        TextView tvName = (TextView) findViewById(R.id.dialog_send_science_to_patient_tv_name);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_send_science_to_patient_tv_title);

        ivAvatar.display(avatarUrl);
        tvName.setText(patientName);
        tvTitle.setText(title);

        findViewById(R.id.dialog_send_science_to_patient_btn_send).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
                if (sendClickListener != null) {
                    sendClickListener.onClick(v);
                }
            }
        });

        // This handler forwards to the same listener as send, so the listener must compare
        // v.getId() to tell send from cancel.
        findViewById(R.id.dialog_send_science_to_patient_btn_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                dismiss();
                if (sendClickListener != null) {
                    sendClickListener.onClick(v);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_send_science_to_patient;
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
        // For example, a screen 1080 pixels wide gives 1080 * 0.85 = 918 pixels, with any fraction
        // dropped by the int cast.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.85);
    }

}

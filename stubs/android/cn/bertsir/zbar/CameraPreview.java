// Stand-in for the zbar scanner's CameraPreview: no camera can be had, so while scanning is started it shows a text field and a 确定 (confirm) button; the typed code is handed to the ScanCallback as the scan result.
package cn.bertsir.zbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.bertsir.zbar.Qr.ScanResult;

public class CameraPreview extends FrameLayout {

    private final LinearLayout inputBar;
    private final EditText codeEdit;
    private ScanCallback scanCallback;
    private boolean previewStarted;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setBackgroundColor(0xFFFFFFFF);
        codeEdit = new EditText(context);
        codeEdit.setSingleLine(true);
        codeEdit.setHint("输入条码内容");
        inputBar.addView(codeEdit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> handIn());
        inputBar.addView(confirm, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inputBar.setVisibility(GONE);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void handIn() {
        String code = codeEdit.getText().toString().trim();
        if (previewStarted && scanCallback != null && !TextUtils.isEmpty(code)) {
            scanCallback.onScanResult(new ScanResult(code));
        }
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public boolean start() {
        previewStarted = true;
        inputBar.setVisibility(VISIBLE);
        return true;
    }

    public void stop() {
        previewStarted = false;
        inputBar.setVisibility(GONE);
    }

    public boolean isPreviewStart() {
        return previewStarted;
    }

    // There is no camera torch to switch.
    public void setFlash(boolean open) {
    }
}

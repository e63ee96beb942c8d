/*
 * Centered indeterminate-progress dialog with a message line, built entirely in its constructor
 * rather than in onCreate. Its views therefore exist as soon as the object does, so setText works
 * before show. The spinner drawable is tinted green with MULTIPLY, and touching outside cancels
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import androidx.core.content.ContextCompat;

public class LoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.DialogStyleNoFullBGNoChange);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_progress);
        // Gravity is written straight into the window attributes after the content is set.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        progressBar = findViewById(R.id.loadingImageView);
        messageView = findViewById(R.id.id_tv_loading_msg);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.color_green_1c756f), PorterDuff.Mode.MULTIPLY);
        setCanceledOnTouchOutside(true);

    }

    public void setText(CharSequence text) {
        messageView.setText(text);
    }
}

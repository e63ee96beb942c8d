// Stand-in for Tencent X5's TbsReaderView: shows a local plain-text document (txt) in a TextView; other types are refused.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TbsReaderView extends FrameLayout {

    /** Callers pass null; the stand-in reports nothing back. */
    public interface ReaderCallback {
    }

    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        textView = new TextView(context);
        textView.setMovementMethod(new ScrollingMovementMethod());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True for the types this view can show: plain text only. */
    public boolean preOpen(String ext, boolean download) {
        return "txt".equalsIgnoreCase(ext);
    }

    /** Reads the bundle's "filePath" as UTF-8 text; an unreadable file shows its name instead. */
    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        if (path == null) {
            textView.setText("");
            return;
        }
        File file = new File(path);
        try {
            textView.setText(readText(file));
        } catch (IOException ex) {
            textView.setText(file.getName());
        }
    }

    public void onStop() {
        textView.setText("");
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}

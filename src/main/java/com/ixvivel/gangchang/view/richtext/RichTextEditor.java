package com.ixvivel.gangchang.view.richtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvivel.gangchang.R;

/**
 * Editor of text with pictures (no titles or videos): the blocks of RichTextTitleVideoEditor,
 * written out as plain text with an img tag per picture.
 */
public class RichTextEditor extends RichTextTitleVideoEditor {

    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    public RichTextEditor(Context context) {
        super(context);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the picture at index, sized by the file's own aspect ratio (1 when it cannot be read,
     * e.g. for a url).
     */
    public void addImageViewAtIndex(int index, String imagePath) {
        addImageViewAtIndex(index, getImageRatio(imagePath), imagePath);
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        setOnRtDeleteListener(listener == null ? null : new RtDeleteListener() {
            @Override
            public void onRtImageDelete(String path) {
                listener.onRtImageDelete(path);
            }

            @Override
            public void onRtVideoDelete(String path) {
                listener.onRtImageDelete(path);
            }
        });
    }

    /**
     * The blocks in order: each text as typed, each picture as <img src="path"/>. Text "ab", a
     * picture and text "cd" give ab<img src="/p.jpg"/>cd.
     */
    @Override
    public String getEditData() {
        StringBuilder content = new StringBuilder();
        hasEditContent = false;
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = contentLayout.getChildAt(i);
            if (itemView instanceof EditText) {
                String text = ((EditText) itemView).getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    content.append(text);
                    hasEditContent = true;
                }
            } else if (itemView instanceof RelativeLayout) {
                DataImageView image = itemView.findViewById(R.id.edit_imageView);
                if (image != null && !TextUtils.isEmpty(image.getAbsolutePath())) {
                    content.append("<img src=\"").append(image.getAbsolutePath()).append("\"/>");
                    hasEditContent = true;
                }
            }
        }
        return content.toString();
    }
}

/*
 * Text view whose setText runs every text through EmojiManager to turn it into an emoji Spannable,
 * and which can be set to leave touches unhandled.
 */
package com.ixvivel.libs.emoji;

import app.emoji.EmojiManager;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {
    public boolean handleTouch = false;

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isHandleTouch() {
        return handleTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleTouch is true the event is reported unhandled and super is skipped, leaving
        // the touch to the parent; when false the normal handling applies.
        return !handleTouch && super.onTouchEvent(event);
    }

    public void setHandleTouch(boolean handleTouch) {
        this.handleTouch = handleTouch;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        Spannable emojiText = EmojiManager.getInstance(getContext()).text2Emoji(text);
        // A null conversion result falls back to the original text.
        if (emojiText != null) {
            super.setText(emojiText, type);
        } else {
            super.setText(text, type);
        }
    }
}

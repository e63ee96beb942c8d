package com.ixvivel.libs.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ixvivel.gangchang.R;

/**
 * <p>
 * Description:带清除按钮的输入框<br/>
 * 有焦点且有内容时右侧显示清除图标，点击图标清空内容（可同时清空另一个输入框）；
 * 可设置获得焦点时抖动。
 * </p>
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * The right-hand drawable of the XML (drawableRight), or the default clear icon.
     */
    private Drawable clearDrawable;
    /**
     * Whether this field has focus; the clear icon follows text changes only while it is true.
     */
    protected boolean hasFoucs;
    private boolean ifClearOther;
    private EditText editTextOther;
    private boolean canShake;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.clear_edit_icon);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // TextView already calls onTextChanged itself; the watcher only forwards the other two
        // callbacks, so each of the three runs once per change.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ClearEditText.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ClearEditText.this.afterTextChanged(s);
            }
        });
    }

    /**
     * A touch released on the clear icon empties the field, and the other field too when
     * {@link #setClearOtherEditText(boolean, EditText)} asked for it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            boolean onIcon = event.getX() > right - clearDrawable.getBounds().width() && event.getX() < right;
            if (onIcon) {
                setText("");
                if (ifClearOther && editTextOther != null) {
                    editTextOther.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
        if (hasFocus && canShake) {
            setShakeAnimation();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Also reached from TextView's constructor, before init(): clearDrawable is null then.
        if (hasFoucs && clearDrawable != null) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * Called before each text change (hook for subclasses).
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called after each text change (hook for subclasses).
     */
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shows or hides the clear icon at the right, keeping the other compound drawables.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    /**
     * When ifClearOther is true, clearing this field with the icon also clears editTextOther.
     */
    public void setClearOtherEditText(boolean ifClearOther, EditText editTextOther) {
        this.ifClearOther = ifClearOther;
        this.editTextOther = editTextOther;
    }

    /**
     * Whether the field shakes each time it gains focus.
     */
    public void setCanShake(boolean ifCanShake) {
        this.canShake = ifCanShake;
    }

    /**
     * Shakes the field sideways (5 swings).
     */
    public void setShakeAnimation() {
        startAnimation(shakeAnimation(5));
    }

    /**
     * A 1 s sideways shake of counts swings.
     */
    public Animation shakeAnimation(int counts) {
        Animation translate = new TranslateAnimation(0, 10, 0, 0);
        translate.setInterpolator(new CycleInterpolator(counts));
        translate.setDuration(1000);
        return translate;
    }
}

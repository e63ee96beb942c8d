/*
 * Extends the clearable edit text so that focus and text changes reach one EditTextInputListener,
 * which can swap hint text or backgrounds. Focus changes are handled here, not passed to the
 * parent: the listener gets the focus state first, then the clear icon is set. Text changes reach
 * the listener only while the stored focus flag is true, so the focus callback sets the state the
 * text callback depends on.
 */
package com.ixvivel.libs.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

/**
 * <p>
 * Description:这是一个带提示语的输入框<br/>
 * 用法：<br/>
 * setEditTextInputListener()<br/>
 * 实现接口EditTextInputListener<br/>
 * 在FocusCallback或者inputCallback中回调实现提示语、背景变换功能。<br/>
 * </p>
 */
public class TipsEditText extends ClearEditText {

    public Context context;

    public TipsEditText(Context context) {
        super(context);
        this.context = context;
    }

    public TipsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TipsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 启用抖动动画
     */
    @Override
    public void setShakeAnimation() {
        super.setShakeAnimation();
    }

    /**
     * 抖动动画
     *
     * @param counts 次数
     */
    @Override
    public Animation shakeAnimation(int counts) {
        return super.shakeAnimation(counts);
    }

    /**
     * 一个EditText点击清除内容时，清除其他EditText的值
     *
     */
    @Override
    public void setClearOtherEditText(boolean ifClearOther,
                                      EditText editTextOther) {
        super.setClearOtherEditText(ifClearOther, editTextOther);
    }

    @Override
    public void setClearIconVisible(boolean visible) {
        super.setClearIconVisible(visible);
    }

    /**
     * 当输入框是获得焦点时输入框是否启用了动画效果
     *
     */
    @Override
    public void setCanShake(boolean ifCanShake) {
        super.setCanShake(ifCanShake);
    }

    /**
     * Null until setEditTextInputListener is called; both callbacks are skipped while it is null.
     */
    public EditTextInputListener inputListener;

    /**
     * 输入状态监听器
     * 用来实现根据编辑框是否有焦点与内容，实现自定义的输入框提示语
     */
    public interface EditTextInputListener {
        /**
         * 输入是否有焦点
         */
        public void FocusCallback(boolean flag);

        /**
         * 输入是否有内容
         */
        public void InputCallback(boolean flag);
    }

    /**
     * The parent's onFocusChange is not called; this records the focus flag that onTextChanged
     * reads. The clear icon shows only when focused with text, e.g. focused with "ab"; focused and
     * empty, or unfocused, hides it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (inputListener != null) {
            inputListener.FocusCallback(hasFoucs);
        }
        if ((hasFocus) && (getText().length() > 0)) {
            setClearIconVisible(true);
        } else if (hasFocus && getText().length() == 0) {
            setClearIconVisible(false);
        } else
            setClearIconVisible(false);

    }

    /**
     * After the parent runs, the listener gets true for any non-empty text and false once it is
     * empty, but only while focused; text set on an unfocused field sends no callback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (hasFoucs) {
            if (inputListener != null) {
                if (s.length() > 0) {
                    inputListener.InputCallback(true);
                } else {
                    inputListener.InputCallback(false);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setEditTextInputListener(EditTextInputListener listener) {
        this.inputListener = listener;
    }
}

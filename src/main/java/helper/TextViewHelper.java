package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

/**
 * The BorderHelper of JkyTextView. Besides the background it switches the text colour by state
 * (R.styleable.TextViewHelper: normal, pressed, unable, selected); the view forwards setSelected,
 * setEnabled and its touch events here. Without any text_color_* attribute the text colour is left
 * to the view.
 */
public class TextViewHelper extends BorderHelper {
    private final TextView textView;
    private final StateValues textColors = new StateValues();
    private final boolean hasTextColors;

    public TextViewHelper(Context context, TextView view, AttributeSet attrs) {
        super(context, view, attrs);
        this.textView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewHelper);
        hasTextColors = a.getIndexCount() > 0;
        textColors.set(NORMAL, a.getColor(R.styleable.TextViewHelper_text_color_normal, view.getCurrentTextColor()));
        readTextColor(a, PRESSED, R.styleable.TextViewHelper_text_color_pressed);
        readTextColor(a, UNABLE, R.styleable.TextViewHelper_text_color_unable);
        readTextColor(a, SELECTED, R.styleable.TextViewHelper_text_color_selected);
        a.recycle();
        showTextColor(currentState());
    }

    private void readTextColor(TypedArray a, int state, int index) {
        if (a.hasValue(index)) {
            textColors.set(state, a.getColor(index, 0));
        }
    }

    /** Called before the view takes the new selected state. */
    public void setSelected(boolean selected) {
        showTextColor(stateOf(view.isEnabled(), view.isPressed(), false, selected));
    }

    /** Called after the view took the new enabled state. */
    public void setEnabled(boolean enabled) {
        showTextColor(stateOf(enabled, view.isPressed(), false, view.isSelected()));
    }

    /** Called before the view handles the event: a touch on a clickable view shows the pressed colour. */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.isClickable()) {
                    showTextColor(stateOf(view.isEnabled(), true, false, view.isSelected()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showTextColor(stateOf(view.isEnabled(), false, false, view.isSelected()));
                break;
            default:
                break;
        }
    }

    private void showTextColor(int state) {
        if (hasTextColors) {
            textView.setTextColor(textColors.get(state));
        }
    }
}

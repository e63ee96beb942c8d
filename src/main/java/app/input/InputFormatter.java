package app.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups what is typed into an EditText with spaces while typing (e.g. a bank card number as
 * "6222 0000 1111 2222"), and caps the text, spaces included, at maxLength characters.
 */
public class InputFormatter implements TextWatcher {

    public enum SpaceType {
        /**
         * No grouping.
         */
        defaultType,
        /**
         * A space after every 4 characters.
         */
        bankCardNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.defaultType;
    private boolean formatting;

    public InputFormatter(EditText editText, int maxLength) {
        this.editText = editText;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || s == null || spaceType != SpaceType.bankCardNumberType) {
            return;
        }
        String text = s.toString();
        // Characters (not spaces) before the cursor, so the cursor keeps its place in the number.
        int cursor = editText.getSelectionEnd() < 0 ? text.length() : Math.min(editText.getSelectionEnd(), text.length());
        int charsBeforeCursor = 0;
        for (int i = 0; i < cursor; i++) {
            if (text.charAt(i) != ' ') {
                charsBeforeCursor++;
            }
        }
        String raw = text.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(raw.charAt(i));
            if (i + 1 == charsBeforeCursor) {
                newCursor = builder.length();
            }
        }
        String formatted = builder.toString();
        if (!formatted.equals(text)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            editText.setSelection(Math.min(newCursor, s.length()));
        }
    }
}

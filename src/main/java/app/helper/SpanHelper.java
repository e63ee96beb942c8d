package app.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvivel.gangchang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the links of a text view's text tappable in one colour without underline: the links of
 * HTML text, plain web addresses and phone numbers (a tap on a number opens the dialler with it).
 * Texts without any link are left as they are.
 */
public class SpanHelper {

    /**
     * Web addresses, then phone numbers: mobile (11 digits from 1), 400 service numbers and land
     * lines with area code, e.g. "0123-4567890".
     */
    private static final Pattern LINK = Pattern.compile(
            "(https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+)"
                    + "|(?<!\\d)(1[3-9]\\d{9}|400-?\\d{3}-?\\d{4}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    private static SpanHelper instance;

    public static SpanHelper getInstance() {
        if (instance == null) {
            synchronized (SpanHelper.class) {
                if (instance == null) {
                    instance = new SpanHelper();
                }
            }
        }
        return instance;
    }

    private SpanHelper() {
    }

    /**
     * Links in the app's blue.
     */
    public void setSpan(Context context, TextView textView) {
        setSpan(context, textView, R.color.color_blue_33a0f4);
    }

    public void setSpan(Context context, TextView textView, int colorRes) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        int color = ContextCompat.getColor(context, colorRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        boolean linked = false;

        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan(context, span.getURL(), color), start, end, flags);
            linked = true;
        }

        Matcher matcher = LINK.matcher(builder);
        while (matcher.find()) {
            // Text already inside a link (e.g. an address written as the anchor text) keeps it.
            if (builder.getSpans(matcher.start(), matcher.end(), LinkSpan.class).length > 0) {
                continue;
            }
            String target = matcher.group(1) != null ? matcher.group(1) : "tel:" + matcher.group(2).replace("-", "");
            builder.setSpan(new LinkSpan(context, target, color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }

        if (!linked) {
            return;
        }
        textView.setText(builder);
        if (textView.getMovementMethod() == null) {
            textView.setMovementMethod(ClickableSpanMovement.getInstance());
        }
    }

    /**
     * Opens its address: web pages in a browser, "tel:" numbers in the dialler.
     */
    public static class LinkSpan extends ClickableSpan {
        public final Context context;
        public final String url;
        public final int color;

        public LinkSpan(Context context, String url, int color) {
            this.context = context;
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, uri);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}

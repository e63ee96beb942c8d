package app.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji tags in message text, written as a name in square brackets such as "[微笑]", into
 * the emoji they name. Tags that name no emoji (e.g. "[图片]") stay as they are, and spans already
 * on the text (links of HTML messages) keep covering the same characters.
 */
public class EmojiManager {

    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    /**
     * Tag name and the emoji shown for it.
     */
    private static final String[][] EMOJIS = {
            {"微笑", "🙂"}, {"大笑", "😄"}, {"笑哭", "😂"}, {"害羞", "😊"},
            {"喜欢", "😍"}, {"亲亲", "😘"}, {"调皮", "😜"}, {"酷", "😎"},
            {"思考", "🤔"}, {"惊讶", "😮"}, {"难过", "😢"}, {"大哭", "😭"},
            {"生气", "😠"}, {"睡觉", "😴"}, {"再见", "👋"}, {"赞", "👍"},
            {"握手", "🤝"}, {"鼓掌", "👏"}, {"加油", "💪"}, {"OK", "👌"},
            {"玫瑰", "🌹"}, {"爱心", "❤"},
    };

    private static EmojiManager instance;

    private final Map<String, String> emojis = new HashMap<>();

    private EmojiManager() {
        for (String[] emoji : EMOJIS) {
            emojis.put("[" + emoji[0] + "]", emoji[1]);
        }
    }

    public static EmojiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for null text.
     */
    public Spannable text2Emoji(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TAG.matcher(builder);
        int from = 0;
        // find(from) starts over on the changed text, so each search begins after the last emoji.
        while (from < builder.length() && matcher.find(from)) {
            int start = matcher.start();
            int end = matcher.end();
            String emoji = emojis.get(matcher.group());
            if (emoji == null) {
                from = end;
            } else {
                builder.replace(start, end, emoji);
                from = start + emoji.length();
            }
        }
        return builder;
    }
}

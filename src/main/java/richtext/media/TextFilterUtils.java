package richtext.media;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML the rich-text editors write and the posts carry: plain text out of it,
 * picture sources, and splitting at pictures.
 */
public final class TextFilterUtils {
    /**
     * One picture: <img ...>, <img .../> or <img ...></img>.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>(\\s*</img>)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern VIDEO_TAG = Pattern.compile("<video\\b[^>]*>(.*?</video>)?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BR_TAG = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ANY_TAG = Pattern.compile("<[^>]*>");

    private TextFilterUtils() {
    }

    /**
     * The text without tags: line breaks become "\n", other tags go, and the common entities are
     * decoded. "a<br/><font>b&amp;c</font>" gives "a\nb&c"; null gives "".
     */
    public static String getFilterText(String html) {
        if (html == null) {
            return "";
        }
        String text = BR_TAG.matcher(html).replaceAll("\n");
        text = ANY_TAG.matcher(text).replaceAll("");
        return text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    /**
     * The content with its pictures and videos taken out, other markup kept.
     */
    public static String getOnlyText(String html) {
        if (html == null) {
            return "";
        }
        String text = IMG_TAG.matcher(html).replaceAll("");
        return VIDEO_TAG.matcher(text).replaceAll("");
    }

    /**
     * The src of the first tag carrying one, or "" when there is none:
     * {@code <img src='/a.jpg' ></img>} gives "/a.jpg".
     */
    public static String getImgSrc(String html) {
        if (html == null) {
            return "";
        }
        Matcher matcher = SRC.matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Splits the content into text parts and picture tags, in order, leaving out empty text:
     * "a<img src='x'/>b" gives ["a", "<img src='x'/>", "b"].
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> parts = new ArrayList<>();
        if (html == null) {
            return parts;
        }
        Matcher matcher = IMG_TAG.matcher(html);
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > start) {
                parts.add(html.substring(start, matcher.start()));
            }
            parts.add(matcher.group());
            start = matcher.end();
        }
        if (start < html.length()) {
            parts.add(html.substring(start));
        }
        return parts;
    }
}

/*
 * Pairs a display text with a url; HomeSection uses it for its btn field.
 */
package app.home.bean;

public class TextLink {
    private String text;

    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

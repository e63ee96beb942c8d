/*
 * Lists three lesson content kinds, each holding the lowercase string that getValue returns.
 */
package app.lesson.model;

public enum ContentType {
    ARTICLE("article"),
    VIDEO("video"),
    AUDIO("audio");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

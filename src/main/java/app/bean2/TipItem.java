/*
 * Holds one entry of a TipInfo, with an icon, title, min, max and note all stored as strings.
 */
package app.bean2;

import java.io.Serializable;

public class TipItem implements Serializable{
    private String icon;
    private String title;
    /**
     * min and max are stored as text, so any numeric comparison needs parsing by the caller, and
     * null means the bound was never set.
     */
    private String min;
    private String max;
    private String note;

    public String getIcon() {
        return icon;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

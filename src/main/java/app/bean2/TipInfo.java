/*
 * Carries a tip made of a title, type, note, prefix and id, plus a list of TipItem entries, as
 * plain mutable fields with no validation.
 */
package app.bean2;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a TipInfo also writes items, which works when the list holds TipItem objects and the
 * list's own implementation is serializable.
 */
public class TipInfo implements Serializable {
    private String title;
    private String type;
    private String note;
    private String prefix;
    private String id;
    private List<TipItem> items;

    public String getId() {
        return id;
    }

    public List<TipItem> getItems() {
        return items;
    }

    public String getNote() {
        return note;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<TipItem> items) {
        this.items = items;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds a link's id, address and title as strings, and gives the title as the text a picker shows
 * for it.
 */
package model;

import com.contrarywind.interfaces.IPickerViewData;

public class LinkItem implements IPickerViewData {

    private String id;
    private String link;
    private String title;


    @Override
    public String getPickerViewText() {
        // Returns null when no title has been set.
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

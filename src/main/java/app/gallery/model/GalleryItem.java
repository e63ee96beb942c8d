/*
 * Serializable data holder for one gallery entry. It holds a key, a title, a list of image strings
 * and two int dimensions, with plain getters and setters and no checks.
 */
package app.gallery.model;

import java.io.Serializable;
import java.util.List;

/**
 * Because it is Serializable, it can be put into Intent extras or Bundles, as long as the list it
 * holds can also be serialized.
 */
public class GalleryItem implements Serializable {
    private int height;
    private int width;
    /**
     * Null until setImgs is called. The getter returns this same list, not a copy.
     */
    private List<String> imgs;
    private String key;
    private String title;

    public int getHeight() {
        return this.height;
    }

    public List<String> getImgs() {
        return this.imgs;
    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

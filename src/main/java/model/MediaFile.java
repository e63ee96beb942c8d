/*
 * Holds a media file's local path, its URL and a thumbnail URL as plain string fields. It is
 * Serializable, so all three fields go along when it is serialized.
 */
package model;

import java.io.Serializable;

public class MediaFile implements Serializable {

    private String path;

    private String url;

    private String thumb_url;

    public String getPath() {
        return path;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

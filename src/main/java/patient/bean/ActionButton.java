/*
 * Serializable pair of a button code and its display title, used as the element type of an
 * appointment's button list.
 */
package patient.bean;

import java.io.Serializable;

public class ActionButton implements Serializable {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

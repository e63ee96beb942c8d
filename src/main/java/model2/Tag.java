package model2;

import java.io.Serializable;

/**
 * A serializable id and name pair that VideoItem keeps in its tag list, with plain accessors only.
 */
public class Tag implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

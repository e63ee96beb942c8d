/*
 * Holds four strings, id, name, icon and value, with plain getters and setters that check nothing;
 * any field not set stays null.
 */
package app.model3;

public class OptionItem {

    private String id;
    private String name;
    private String icon;
    private String value;

    public String getIcon() { return icon;   }

    public String getId() {  return id;  }

    public String getName() {  return name;  }

    public String getValue() { return value; }

    public void setIcon(String icon) {     this.icon = icon;   }

    public void setId(String id) { this.id = id;  }

    public void setName(String name) {   this.name = name;  }

    public void setValue(String value) {   this.value = value;  }
}

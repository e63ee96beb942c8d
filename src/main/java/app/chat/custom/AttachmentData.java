/*
 * Holds the fields of a custom message attachment as plain strings, each with a getter and setter,
 * so that fastjson can fill it from the attachment JSON in CustomAttachment. No field is checked,
 * and any of them may be null.
 */
package app.chat.custom;

public class AttachmentData {

    private String type; 	// 消息数据类型

    /**
     * Every field stays null when its key is missing from the JSON.
     */
    private String to;
    private String data;
    private String tip;
    private String abbr;
    private String role;

    public String getAbbr() {
        return abbr;
    }

    public String getData() {
        return data;
    }

    public String getRole() {
        return role;
    }

    public String getTip() {
        return tip;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }
}

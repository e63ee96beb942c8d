/*
 * Holds the settings of one conversation screen as plain mutable fields: status and type strings,
 * service and patient identifiers, a read-receipt flag kept as an int, a title, and lists of
 * navigation entries, buttons and function entries. ConversationNav describes a titled link with a
 * link type and a seconds count, and it is reused for the top and bottom tips, the nav list and
 * the button list. ConversationFunc adds a name and an icon to a link. No method checks or copies
 * anything, so every value, including a null list, comes back exactly as it was set.
 */
package app.bean2;

import java.util.List;

/**
 * Accessor names use underscores, such as getBtn_list and setConv_type, while the fields are camel
 * case. Tools that map by getter and setter name therefore see names like btn_list, and tools that
 * read fields directly see btnList, so renaming either side changes what such mapping matches.
 */
public class ConversationInfo {
    private String status;
    private String convType;
    private ConversationNav tipTop;
    private ConversationNav tipBottom;
    private String serviceId;
    private String serviceType;
    private String patientType;
    private String patientPid;
    private String patientUid;
    /**
     * This is an int rather than a boolean, so it is 0 when never set and any other value is
     * stored unchanged.
     */
    private int showReadReceipt;
    private String showTitle;
    /**
     * The list fields start as null, not empty, so callers must check them before iterating.
     */
    private List<ConversationNav> nav;
    private List<ConversationNav> btnList;
    private List<ConversationFunc> funcList;

    public List<ConversationNav> getBtn_list() {
        return btnList;
    }

    public String getConv_type() {
        return convType;
    }

    public List<ConversationFunc> getFunc_list() {
        return funcList;
    }

    public List<ConversationNav> getNav() {
        return nav;
    }

    public String getPatient_pid() {
        return patientPid;
    }

    public String getPatient_type() {
        return patientType;
    }

    public String getPatient_uid() {
        return patientUid;
    }

    public String getService_id() {
        return serviceId;
    }

    public String getService_type() {
        return serviceType;
    }

    public int getShow_read_receipt() {
        return showReadReceipt;
    }

    public String getShow_title() {
        return showTitle;
    }

    public String getStatus() {
        return status;
    }

    public ConversationNav getTip_bottom() {
        return tipBottom;
    }

    public ConversationNav getTip_top() {
        return tipTop;
    }

    public void setBtn_list(List<ConversationNav> btnList) {
        this.btnList = btnList;
    }

    public void setConv_type(String convType) {
        this.convType = convType;
    }

    public void setFunc_list(List<ConversationFunc> funcList) {
        this.funcList = funcList;
    }

    public void setNav(List<ConversationNav> nav) {
        this.nav = nav;
    }

    public void setPatient_pid(String patientPid) {
        this.patientPid = patientPid;
    }

    public void setPatient_type(String patientType) {
        this.patientType = patientType;
    }

    public void setPatient_uid(String patientUid) {
        this.patientUid = patientUid;
    }

    public void setService_id(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setService_type(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setShow_read_receipt(int showReadReceipt) {
        this.showReadReceipt = showReadReceipt;
    }

    public void setShow_title(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTip_bottom(ConversationNav tipBottom) {
        this.tipBottom = tipBottom;
    }

    public void setTip_top(ConversationNav tipTop) {
        this.tipTop = tipTop;
    }

    /**
     * This is the shared shape for tipTop, tipBottom and the elements of nav and btnList, and
     * seconds reads as 0 if it was never set.
     */
    public static class ConversationNav {
        private String title;
        private String link;
        private String linkType;
        private int seconds;

        public String getLink() {
            return link;
        }

        public String getLink_type() {
            return linkType;
        }

        public int getSeconds() {
            return seconds;
        }

        public String getTitle() {
            return title;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLink_type(String linkType) {
            this.linkType = linkType;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ConversationFunc {
        private String name;
        private String icon;
        private String link;
        private String linkType;

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public String getLink_type() {
            return linkType;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLink_type(String linkType) {
            this.linkType = linkType;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

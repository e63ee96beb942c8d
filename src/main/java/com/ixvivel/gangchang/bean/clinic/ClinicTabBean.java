package com.ixvivel.gangchang.bean.clinic;

/**
 * A sub-tab of the clinic page: its type (online_clinic, urgent_help, colorectal_screening) picks
 * the list shown, its name is the tab's title.
 */
public class ClinicTabBean {
    private String type;
    private String name;

    public ClinicTabBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

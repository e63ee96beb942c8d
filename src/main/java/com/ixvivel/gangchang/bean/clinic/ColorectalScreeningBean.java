/*
 * Carries one screening entry, with its status tag and action buttons held as two nested classes.
 * Every class here only stores values: each getter returns the field as last set, with no
 * defaults, checks or copies. Any field therefore stays null until set, and callers must handle
 * null text, colours or lists.
 */
package com.ixvivel.gangchang.bean.clinic;

import java.util.List;

/**
 * A patient's colorectal screening service: name, HTML content, an optional status tag and the
 * action buttons the doctor can press (each sends its code to server/patient/to_action).
 */
public class ColorectalScreeningBean {
    private String id;
    private String p_uid;
    private String patient_name;
    private String content;
    /**
     * This stays null until set, so a reader that shows the tag must check it first.
     */
    private StatusBtn status_btn;
    /**
     * The list is held by reference: setBtns keeps the caller's list and getBtns hands back that
     * same list, so a change made through either side is seen by both.
     */
    private List<BtnInfo> btns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getP_uid() {
        return p_uid;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StatusBtn getStatus_btn() {
        return status_btn;
    }

    public void setStatus_btn(StatusBtn status_btn) {
        this.status_btn = status_btn;
    }

    public List<BtnInfo> getBtns() {
        return btns;
    }

    public void setBtns(List<BtnInfo> btns) {
        this.btns = btns;
    }

    /**
     * The status tag: its text and colours as colour strings (e.g. "#F07B35").
     */
    public static class StatusBtn {
        /**
         * The colour strings are stored as given; nothing here parses or checks them, so their
         * format is whatever the setter received.
         */
        private String status_name;
        private String status_text_color;
        private String status_bg_color;

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public String getStatus_text_color() {
            return status_text_color;
        }

        public void setStatus_text_color(String status_text_color) {
            this.status_text_color = status_text_color;
        }

        public String getStatus_bg_color() {
            return status_bg_color;
        }

        public void setStatus_bg_color(String status_bg_color) {
            this.status_bg_color = status_bg_color;
        }
    }

    /**
     * An action button: its title, colour strings, the action code and, when dialog_content is
     * set, the confirmation asked before the action is sent.
     */
    public static class BtnInfo {
        private String title;
        /**
         * The code is stored as given, and nothing here checks it against a known set of actions;
         * the title alone is the shown label.
         */
        private String code;
        private String text_color;
        private String bg_color;
        private String border_color;
        /**
         * dialog_ok and dialog_cancel sit beside it, and all three are plain strings that no
         * method here reads or checks.
         */
        private String dialog_content;
        private String dialog_ok;
        private String dialog_cancel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getBorder_color() {
            return border_color;
        }

        public void setBorder_color(String border_color) {
            this.border_color = border_color;
        }

        public String getDialog_content() {
            return dialog_content;
        }

        public void setDialog_content(String dialog_content) {
            this.dialog_content = dialog_content;
        }

        public String getDialog_ok() {
            return dialog_ok;
        }

        public void setDialog_ok(String dialog_ok) {
            this.dialog_ok = dialog_ok;
        }

        public String getDialog_cancel() {
            return dialog_cancel;
        }

        public void setDialog_cancel(String dialog_cancel) {
            this.dialog_cancel = dialog_cancel;
        }
    }
}

/*
 * Holds one revenue record as an id, a patient name, a content string and a nested status label,
 * and travels by Java serialization rather than Parcelable. StatusBtn implements Serializable too,
 * because every field of a serialized object must itself be serializable when it is written.
 */
package com.ixvivel.gangchang.bean.workbench.service;

import java.io.Serializable;

/**
 * 服务收益记录：患者名、内容（html）和状态标签（文字及颜色由服务端给出）
 */
public class ServiceRevenueBean implements Serializable {

    private String id;
    private String patient_name;
    /**
     * Kept as the raw markup string; rendering it is left to whatever displays the record.
     */
    private String content;
    /**
     * The getter returns null when no label has been set.
     */
    private StatusBtn status_btn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * 状态标签；颜色为 Color.parseColor 可解析的字符串，如 "#1C756F"
     */
    public static class StatusBtn implements Serializable {
        private String status_name;
        /**
         * The colours are kept as strings and are not validated here. A value that
         * Color.parseColor cannot read makes it throw IllegalArgumentException only at the point
         * of parsing.
         */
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
}

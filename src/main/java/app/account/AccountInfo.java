/*
 * Carries an account record as a serializable bean: action, id, openid and service strings plus a
 * nested UserProfile with display fields such as name, face, clinic name and two tip texts.
 * getInfo never returns null, so readers can go straight into profile fields, and the fastjson
 * annotations keep two profile fields out of serialized output.
 */
package app.account;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private String action;

    private String id;

    private UserProfile info;

    private String openid;

    private String service;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    /**
     * When info is unset, this builds a new empty UserProfile on every call and does not store it,
     * so values set on the returned object are lost unless it is passed to setInfo.
     */
    public UserProfile getInfo() {
        return info == null ? new UserProfile() : info;
    }

    public String getOpenid() {
        return openid;
    }

    public String getService() {
        return service;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(UserProfile info) {
        this.info = info;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * fastjson takes property names from getters such as getClinic_name, so the JSON keys keep the
     * snake_case spelling, like clinic_name, doc_tips and user_tips.
     */
    public static class UserProfile implements Serializable {
        /**
         * serialize = false leaves nickname and photo out when fastjson writes this object, but
         * they are still filled when parsing and still readable through the getters.
         */
        @JSONField(serialize = false)
        private String nickname;

        @JSONField(serialize = false)
        private String photo;

        private String clinic_name;

        private String doc_tips;

        private String face;

        private String name;

        private String user_tips;

        public String getClinic_name() {
            return clinic_name;
        }

        public String getDoc_tips() {
            return doc_tips;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUser_tips() {
            return user_tips;
        }

        public void setClinic_name(String clinic_name) {
            this.clinic_name = clinic_name;
        }

        public void setDoc_tips(String doc_tips) {
            this.doc_tips = doc_tips;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setUser_tips(String user_tips) {
            this.user_tips = user_tips;
        }
    }
}

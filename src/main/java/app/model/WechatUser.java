/*
 * Carries a third-party login user's profile fields as strings in a Serializable bean. Fields and
 * accessors share the same snake_case or lowercase names, and every field stays null until set.
 */
package app.model;

import java.io.Serializable;

/**
 * 描述：第三方登录的用户信息
 */
public class WechatUser implements Serializable {
    private String headimgurl;
    private String gender;
    private String unionid;
    private String nickname;
    private String openid;
    /**
     * user_info and third_name are plain strings; nothing here parses or checks them.
     */
    private String user_info;
    private String third_name;

    /**
     * Gender is kept as text, not a numeric code.
     */
    public String getGender() {
        return gender;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getThird_name() {
        return third_name;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUser_info() {
        return user_info;
    }


    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public void setOpenid(String openid) {
        this.openid = openid;
    }
    
    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }
    
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
    
    
}

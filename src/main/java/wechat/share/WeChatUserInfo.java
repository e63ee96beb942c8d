/*
 * Holds what a WeChat login returns: openid, unionid, nickname, avatar URL, sex and a json string,
 * as public fields with plain getters and setters. No value is validated or converted, and sex
 * stays a string.
 */
package wechat.share;

/**
 * 微信登录返回信息
 */
public class WeChatUserInfo {

    public String openid;
    public String nickName;
    public String headImgUrl;
    public String sex;
    /**
     * Stored exactly as set; this class never parses it.
     */
    public String json;
    public String unionid;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getJson() {
        return json;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

}

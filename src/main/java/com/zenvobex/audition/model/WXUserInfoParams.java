/*
 * Holds a user profile: openid and unionid, the nickname, sex, location, avatar URL, language and
 * a pushid. Every field is a String and there is no logic, so the getters return exactly what was
 * set, or null.
 */
package com.zenvobex.audition.model;

/**
 * 微信用户信息
 * Stored in prefs as Gson JSON; sex is "0", "1" or "2" as a String.
 */
public class WXUserInfoParams {

    /**
     * openid and unionid are separate values; nothing here links or checks one against the other.
     */
    private String openid;
    private String unionid;
    private String nickname;
    /**
     * Kept as text, so a comparison must use String equality, not an int check.
     */
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String language;
    /**
     * Sits beside the profile fields but is set on its own; a profile without it keeps null.
     */
    private String pushid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}

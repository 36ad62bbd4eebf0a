/*
 * Holds a user's profile and session values as eight String properties. The flags ismember,
 * isexercise and ismsgopen are kept as text rather than booleans, so callers must compare or parse
 * them.
 */
package com.zenvobex.audition.model.dto;

/**
 * 用户数据信息
 */
public class UserDataDto {

    private String wxuid;
    private String unickname;
    private String head_img_url;
    private String ismember;
    private String token;
    /**
     * Stored as text with no parsing; any date or number format is up to whoever sets it.
     */
    private String indate;
    private String isexercise;
    private String ismsgopen;

    public String getIsmsgopen() {
        return ismsgopen;
    }

    public void setIsmsgopen(String ismsgopen) {
        this.ismsgopen = ismsgopen;
    }

    public String getIsexercise() {
        return isexercise;
    }

    public void setIsexercise(String isexercise) {
        this.isexercise = isexercise;
    }

    public String getWxuid() {
        return wxuid;
    }

    public void setWxuid(String wxuid) {
        this.wxuid = wxuid;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    @Override
    public String toString() {
        // Concatenates every field in a fixed order and prints null for unset ones. The token
        // appears in full, so wherever this string is written, the token goes with it.
        return "UserDataDto{" +
                "wxuid='" + wxuid + '\'' +
                ", unickname='" + unickname + '\'' +
                ", head_img_url='" + head_img_url + '\'' +
                ", ismember='" + ismember + '\'' +
                ", token='" + token + '\'' +
                ", indate='" + indate + '\'' +
                ", isexercise='" + isexercise + '\'' +
                ", ismsgopen='" + ismsgopen + '\'' +
                '}';
    }
}

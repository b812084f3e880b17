/*
 * Holds one user's login fields, with each string starting empty rather than null and credits
 * defaulting to 0. LeUserLoginNet reads type, code, uid, nick name and logo from it to build the
 * login request body.
 */
package com.lenovo.browser.login;

public class LeUserInfoModel {
    private String logo = "";
    private String code = "";
    private String uid = "";
    private String type = "";
    private String nickName = "";
    private String token = "";
    private String avatar = "";
    private int credits;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCredits() {
        return credits;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    @Override
    public String toString() {
        // Fields are joined as they are, with no escaping; credits is written as a quoted string,
        // so 5 gives "credits":"5", and logo, code and uid are left out.
        return "{\"type\":\"" + type + "\"," + "\"nick_name\":\"" + nickName + "\"," + "\"avatar\":\"" + avatar + "\",\"token\":\"" +
                token + "\",\"credits\":\"" + credits + "\"}";
    }

}

/*
 * Holds one account's login data as LeLoginManager passes it to LoginNet. Type, st, realm and luid
 * build the request, and nickname and logo go into the body for types other than 5. Most string
 * fields start as empty strings, but luid and passPort start as null until set.
 */
package com.lenovo.browser.login;

import android.graphics.Bitmap;

public class LoginAccount {
    private String logo = "";
    private String st = "";
    private String real="";

    private String realm = "";
    private String type = "";
    private String luid;
    private String nickName = "";

    private String code = "";
    private String token = "";
    private String passPort;
    /**
     * Never assigned in the shown code, so toString always writes its default 0.
     */
    private int credits;
    private Bitmap avatarBitmap;
    private String avatar = "";

    public String getLuid() {
        return luid;
    }

    public void setAvatarBitmap(Bitmap b) {
        avatarBitmap = b;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSt() {
        return st;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getType() {
        return type;
    }

    public void setLuid(String mUid) {
        this.luid = mUid;
    }

    public String getRealm() {
        return realm;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }

    /**
     * Assembles JSON text by hand with values inserted as is. luid, st and realm are left out. A
     * null passPort or bitmap prints as null, and credits is quoted, so 0 appears as "0". The
     * bitmap field holds the bitmap's own toString text, not image data.
     */
    @Override
    public String toString() {
        return "{"
                + "\"type\":" + "\"" + type + "\"" + ","
                + "\"nick_name\":" + "\"" + nickName + "\"" + ","
                + "\"avatar\":" + "\"" + avatar + "\"" + ","
                + "\"token\":" + "\"" + token + "\"" + ","
                + "\"passPort\":" + "\"" + passPort + "\"" + ","
                + "\"credits\":" + "\"" + credits + "\"" + ","
                + "\"AvatarBitmap\":" + "\"" + avatarBitmap + "\""
                + "}";
    }
}

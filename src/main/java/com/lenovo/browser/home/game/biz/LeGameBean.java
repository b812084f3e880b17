/*
 * Holds one game entry; each annotated field is filled from the JSON key named in its FieldName,
 * and most keep the server's values as raw strings.
 */
package com.lenovo.browser.home.game.biz;

import unnamed.FieldName;

public class LeGameBean {
    @FieldName(name = "gameId")
    public int gameId;  //游戏id
    @FieldName(name = "icon")
    public String imageUrl; //icon地址
    @FieldName(name = "gameName")
    public String name;  //名称
    @FieldName(name = "yunGameName")
    public String yunGameName;
    @FieldName(name = "softId")
    public String softId;
    @FieldName(name = "gameType")
    public String gameType;
    @FieldName(name = "softName")
    public String softName;
    @FieldName(name = "serverId")
    public String serverId;
    @FieldName(name = "fullscreen")
    public String fullscreen;
    @FieldName(name = "hov")
    public String hov;
    @FieldName(name = "serverName")
    public String serverName;
    @FieldName(name = "browsertype")
    public String browsertype;
    @FieldName(name = "playTime")
    public String playTime;
    @FieldName(name = "isLogin")
    public String isLogin;

    /**
     * Not mapped from JSON; LeUserGameAdapter shows the 'more' tile when this equals TYPE_MORE and
     * a game tile otherwise, so the default 0 renders as a game.
     */
    public int type;
}

/*
 * Response body of the game query API; getGemeList logs its msg and reads its datas list.
 */
package com.lenovo.browser.home.game.biz;

import java.util.List;

import unnamed.FieldName;

public class LeGameInfo {
    @FieldName(name = "datas")
    public List<LeGameBean> gameBeans;
    @FieldName(name = "code")
    public int code;
    @FieldName(name = "vip")
    public String vip;
    @FieldName(name = "msg")
    public String msg;
}

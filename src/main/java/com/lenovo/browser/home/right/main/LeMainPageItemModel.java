/*
 * Item model of the home grid; adds nothing to LeMainPageSqlModel.
 */
package com.lenovo.browser.home.right.main;

public class LeMainPageItemModel extends LeMainPageSqlModel {

}

/*
 * Home tile type; its state and accessors all come from HomeItemData.
 */
package com.lenovo.browser.home.right.main;

public class HomeItem extends HomeItemData {
}

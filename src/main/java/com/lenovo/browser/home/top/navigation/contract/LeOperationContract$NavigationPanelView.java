/*
 * Marker interface for the navigation panel view; it declares no methods.
 */
package com.lenovo.browser.home.top.navigation.contract;

public interface LeOperationContract$NavigationPanelView {

}

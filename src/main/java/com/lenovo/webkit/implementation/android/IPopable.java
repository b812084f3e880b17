/*
 * Contract for views hosted by PopLayout: auto-dismiss flag and dismissal callback.
 */
package com.lenovo.webkit.implementation.android;

public interface IPopable {
	 boolean autoDismissable();
	 /** 
	  * PopView, 单独调用dismiss时实现此回调方法
	  * 
	  */ 
	 void  dismissCallback();
	
}

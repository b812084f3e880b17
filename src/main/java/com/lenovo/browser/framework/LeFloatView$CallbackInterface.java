/*
 * Lets a callback supply the x and y at which a floating child is laid out.
 */
package com.lenovo.browser.framework;

interface LeFloatView$CallbackInterface {
	int computeLayoutX(LeFloatView leFloatView);
	int computeLayoutY(LeFloatView leFloatView);
}

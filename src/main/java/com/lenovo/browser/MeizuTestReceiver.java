/*
 * Subclasses the push receiver base class without adding or overriding anything.
 */
package com.lenovo.browser;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}

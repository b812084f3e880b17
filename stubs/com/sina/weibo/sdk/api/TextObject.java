/* Plain stand-in for the Weibo SDK's text part of a message (the Weibo SDK is not served). */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

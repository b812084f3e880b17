/* Plain stand-in for the Weibo SDK's message (the Weibo SDK is not served). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}

// Stand-in for the WeChat open SDK text message object (com.tencent.mm.sdk.modelmsg.WXTextObject).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}

/*
 * Gives ZGWXEntryActivity a class in this app's wxapi package, adding no behaviour of its own.
 */
package com.lannoria.coco35.p365you.wxapi;

import com.lannoria.utils.ZGWXEntryActivity;

public class WXEntryActivity extends ZGWXEntryActivity {
}

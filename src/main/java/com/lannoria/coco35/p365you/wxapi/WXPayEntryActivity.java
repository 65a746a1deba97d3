/*
 * Gives ZGWXPayEntryActivity a class in the wxapi package, with no added behaviour.
 */
package com.lannoria.coco35.p365you.wxapi;

import com.lannoria.utils.ZGWXPayEntryActivity;

public class WXPayEntryActivity extends ZGWXPayEntryActivity {
}

/*
 * Empty subclass, so all behaviour is inherited from NaWXPayEntryActivity.
 */
package com.ixvario.cloudclass.wxapi;

import com.jaltevel.basic.wxapi.NaWXPayEntryActivity;

public class WXPayEntryActivity extends NaWXPayEntryActivity {

}

/*
 * Empty subclass, so all behaviour is inherited from NaWXEntryActivity.
 */
package com.ixvario.cloudclass.wxapi;

import com.jaltevel.basic.wxapi.NaWXEntryActivity;

public class WXEntryActivity extends NaWXEntryActivity {
}

/*
 * An empty subclass, so every behaviour comes from ShareSDK's AlipayHandlerActivity.
 */
package com.pelvodex.mobile.sharesdk.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {
}

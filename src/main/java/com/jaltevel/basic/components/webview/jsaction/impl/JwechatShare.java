/*
 * Handler for wechatShare: reads the url, title and desc params and shares them through the WeChat
 * SDK, to a chat session when type is SESSION in any case, otherwise to the timeline.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.WechatSDKUtils;

/**
 * 微信好友分享
 */
public class JwechatShare extends JsActionServiceImpl {

    @Override
    public void service() {

        final String url = getValue("url");
        final String title = getValue("title");
        String content = getValue("desc");

        // 分享至会话
        if ("SESSION".equalsIgnoreCase(getValue("type"))) {
            WechatSDKUtils.share(getBaseActivity(), WechatSDKUtils.SHARE_TYPE_SESSIONS, title, content, url);

        } else {
            // Any other type, including a missing one, shares to the timeline.
            WechatSDKUtils.share(getBaseActivity(), WechatSDKUtils.SHARE_TYPE_TIMELINE, title, content, url);
        }
    }
}

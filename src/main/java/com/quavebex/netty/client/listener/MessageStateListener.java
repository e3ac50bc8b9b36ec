package com.quavebex.netty.client.listener;

/**
 * Result of one NettyTcpClient.sendMsgToServer call.
 */
public interface MessageStateListener {

    void isSendSuccss(boolean isSuccess);
}

package com.jaltevel.basic.utils.network;

/**
 * Socket请求回调
 */
public interface TCPSocketCallback {

    void onMessageReceived(Object messageObj, int messageType);

    void onStatusChanged(int oldStatus, int statusType);

}

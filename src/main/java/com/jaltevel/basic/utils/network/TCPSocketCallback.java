/*
 * Receives socket messages and status changes, each tagged with an int index.
 */
package com.jaltevel.basic.utils.network;

/**
 * Socket请求回调
 */
public interface TCPSocketCallback {

    void onMessageReceived(Object message, int index);

    void onStatusChanged(int status, int index);

}

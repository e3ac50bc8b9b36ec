package com.quavebex.netty.client.listener;

/**
 * Callbacks of a NettyTcpClient, run on its event loop thread.
 */
public interface NettyClientListener {

    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = -1;

    /**
     * @param statusCode 1 connected, 0 connection closed, -1 connect attempt failed
     * @param index      the client's index
     */
    void onClientStatusConnectChanged(int statusCode, int index);

    /**
     * @param msg   the text received from the server
     * @param index the client's index
     */
    void onMessageResponseClient(Object msg, int index);
}

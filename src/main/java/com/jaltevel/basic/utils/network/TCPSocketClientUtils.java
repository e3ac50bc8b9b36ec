/*
 * Wraps a NettyTcpClient as one shared, lazily created instance that holds a single connection
 * with heartbeat and reconnect settings. connect builds a new client and listener. The listener
 * forwards status changes and incoming messages to the caller's callback, calling disconnect first
 * on error or close. send serializes commands to JSON or passes raw strings, and every public
 * method except getInstance checks the client's connected status before acting.
 */
package com.jaltevel.basic.utils.network;

import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.GsonUtils;
import com.quavebex.netty.client.NettyTcpClient;
import com.quavebex.netty.client.listener.MessageStateListener;
import com.quavebex.netty.client.listener.NettyClientListener;

import java.util.HashMap;
import java.util.Map;

/**
 * NettySocket(long Connection)
 */
public class TCPSocketClientUtils {


    private static final Logger LOGGER = Logger.getLogger(TCPSocketClientUtils.class);

    private static TCPSocketClientUtils instance;
    /**
     * Current client; replaced by connect, and set to null by disconnect only when it was
     * connected.
     */
    private NettyTcpClient client;

    /**
     * The lock is taken only while no instance exists yet, and the second null check stops two
     * racing first calls from creating two instances.
     */
    public static TCPSocketClientUtils getInstance() {
        if (instance == null) {
            synchronized (TCPSocketClientUtils.class) {
                if (instance == null) {
                    instance = new TCPSocketClientUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Connect to the server
     *
     * @param host     host
     * @param port     port
     * @param callback message listener
     */
    public void connect(String host, int port, TCPSocketCallback callback) {
        // A connected client is kept as is, so calling connect again with another host or port has
        // no effect until the connection drops.
        if (client != null && client.getConnectStatus()) return;
        // Each call builds a new client from scratch; the index 0 set below is what the listener
        // passes back as the client index.
        client = new NettyTcpClient.Builder()
                .setHost(host)    //设置服务端地址
                .setTcpPort(port) //设置服务端端口号
                .setMaxReconnectTimes(1) // 设置重连次数
                .setReconnectIntervalTime(5) // 设置重连间隔时间
                .setSendheartBeat(true)   //设置是否发送心跳
                .setHeartBeatInterval(15) //设置心跳间隔时间
                .setHeartBeatData("FSGA_APP_HB")  //设置心跳数据
                .setIndex(0)   //设置客户端标识
                .build();

        client.setListener(new NettyClientListener() {

            /**
             * 回调该方法时,以返回连接状态,index代表第几个客户端
             *
             * @param statusCode  Socket连接状态
             * @param index 客户端标识
             */
            @Override
            public void onClientStatusConnectChanged(int statusCode, int index) {
                // Status codes are passed to the callback unchanged; codes other than success,
                // error and closed are neither logged nor forwarded.
                if (NettyClientListener.STATUS_CONNECT_SUCCESS == statusCode) {
                    LOGGER.info("【 ==== SOCKET_CONNECT_STATUS_SUCCESS ====】");
                    if (callback != null) {
                        callback.onStatusChanged(statusCode, index);
                    }
                } else if (NettyClientListener.STATUS_CONNECT_ERROR == statusCode) {
                    LOGGER.info("【 ==== SOCKET_CONNECT_STATUS_ERROR ====】");
                    // disconnect runs before the callback, so the client is already released, if
                    // it was still marked connected, when the callback sees the status.
                    disconnect();
                    if (callback != null) {
                        callback.onStatusChanged(statusCode, index);
                    }
                } else if (NettyClientListener.STATUS_CONNECT_CLOSED == statusCode) {
                    LOGGER.info("【 ==== SOCKET_CONNECT_STATUS_CLOSED ====】");
                    disconnect();
                    if (callback != null) {
                        callback.onStatusChanged(statusCode, index);
                    }
                }

            }

            /**
             * 回调该方法时,以返回服务端返回的数据,index代表第几个客户端
             *
             * @param message  服务端返回的数据
             * @param index 客户端标识
             */
            @Override
            public void onMessageResponseClient(Object message, int index) {
                // The raw message object is forwarded as the library delivers it, together with
                // the client index.
                LOGGER.info("【 ==== SOCKET_MESSAGE_RECEIVED ====】" + message.toString());
                if (callback != null) {
                    callback.onMessageReceived(message, index);
                }
            }
        });
        LOGGER.info("【 ==== SOCKET_CONNECT ====】" + host + ":" + port);
        client.connect();
    }

    /**
     * Only a connected client is disconnected and dropped; a client that is not connected stays
     * referenced until the next connect replaces it.
     */
    public void disconnect() {
        if (client != null && client.getConnectStatus()) {
            client.disconnect();
            client = null;
        }
    }


    /**
     * Builds the same JSON shape as TCPSocketChannelUtils, an object with keys cmdType and data;
     * checking the connection first saves building JSON that would not be sent.
     */
    public void send(String cmdType, Map<String, String> data) {
        if (client != null && client.getConnectStatus()) {
            Map<String, Object> param = new HashMap<>();
            param.put("cmdType", cmdType);
            param.put("data", data);
            send(GsonUtils.toJson(param));
        }
    }

    public void send(String content) {
        if (client != null && client.getConnectStatus()) {
            // The send result arrives asynchronously in the listener and is only logged; the
            // caller gets no indication of success.
            client.sendMsgToServer(content, new MessageStateListener() {
                @Override
                public void isSendSuccss(boolean isSuccess) {
                    if (isSuccess) {
                        LOGGER.info("【==== SOCKET_SEND_SUCCESS ====】" + content);
                    } else {
                        LOGGER.info("【==== SOCKET_SEND_ERROR ====】" + content);
                    }
                }
            });
        }
    }


}

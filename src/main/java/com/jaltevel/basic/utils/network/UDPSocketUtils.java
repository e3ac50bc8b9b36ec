/*
 * Sends one UDP datagram per call, each on its own new thread, and logs a single reply if one
 * arrives. sendString and sendObject skip empty input, log the payload, turn it into bytes and
 * pass it to sendBytes. sendBytes resolves the host, sends the datagram and waits for an answer
 * before the socket closes.
 */
package com.jaltevel.basic.utils.network;

import android.text.TextUtils;

import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.FormatUtils;
import com.jaltevel.basic.utils.GsonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP报文发送
 *
 */
public class UDPSocketUtils {

    private static Logger LOGGER = Logger.getLogger(UDPSocketUtils.class);


    /**
     * 发送报文
     * @param content 内容
     * @param ip IP
     * @param port 端口
     */
    public static void sendString(String content, final String ip, final int port) {
        if (TextUtils.isEmpty(content)) return;
        LOGGER.info("【==== UDP SEND STRING ====】" + ip + ":" + port + ": " + content);
        // getBytes uses the platform default charset.
        sendBytes(content.getBytes(), ip, port);
    }


    /**
     * 发送报文
     * @param content 内容
     * @param ip IP
     * @param port 端口
     */
    public static void sendObject(Object content, final String ip, final int port) {
        if (content == null) return;
        // The log shows the JSON form, while the bytes sent come from FormatUtils.toByteArray.
        LOGGER.info("【==== UDP SEND OBJECT ====】" + ip + ":" + port + ": " + GsonUtils.toJson(content));
        sendBytes(FormatUtils.toByteArray(content), ip, port);
    }

    /**
     * 发送报文
     * @param send 数据
     * @param ip IP
     * @param port 端口
     */
    public static void sendBytes(final byte[] send, final String ip, final int port) {
        // Empty payloads and empty hosts are ignored before any thread is started.
        if (send.length <= 0) return;
        if (TextUtils.isEmpty(ip)) return;
        // Running off the calling thread keeps the host lookup, the send and the blocking receive
        // away from the caller; errors surface only in the log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The socket is closed whatever happens, and a reply waited for 5 s at most.
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(5000);
                    InetAddress address = InetAddress.getByName(ip);
                    // 1.定义需要发送的服务器端口号
                    int serverPort = port;
                    // 2.定义需要发送的数据
                    byte[] data = send;
                    // 3.构建DatagramPacket包
                    DatagramPacket packet = new DatagramPacket(data, data.length, address, serverPort);
                    // 4.发送数据包
                    socket.send(packet);
                    // The datagram socket cuts a reply longer than 1024 bytes to that size; a
                    // missing reply ends in a timeout exception caught below.
                    byte[] b = new byte[1024];
                    DatagramPacket pack = new DatagramPacket(b,b.length);
                    // 5.接收信息放在b
                    socket.receive(pack);
                    String receive = new String(pack.getData());
                    // pack.getLength() limits the log to the part of the buffer the reply filled.
                    LOGGER.info("【==== UDP RECEIVED ====】" + receive.substring(0,pack.getLength()));
                    // 6.释放资源
                    socket.close();
                } catch (Exception e) {
                    LOGGER.error("【==== UDP EXCEPTION ====】" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }



}

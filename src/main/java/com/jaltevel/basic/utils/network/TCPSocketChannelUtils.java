/*
 * Keeps one long-lived TCP connection over plain Netty and exchanges strings with a server.
 * connect builds a fresh NIO event loop group and bootstrap, then blocks until the socket is up.
 * From then on, each inbound read is decoded to a String and handed to the callback, while send
 * writes strings or a JSON command onto the same channel. The fields isConnecting, group and
 * channel are shared by connect, disconnect and send. disconnect works by shutting the group down,
 * which ends the channel with it, and instances come from subclasses through build.
 */
package com.jaltevel.basic.utils.network;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.AppInfoUtils;
import com.jaltevel.basic.utils.GsonUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.FixedRecvByteBufAllocator;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * NettySocket(long Connection)
 */
public class TCPSocketChannelUtils {


    private static final Logger LOGGER = Logger.getLogger(TCPSocketChannelUtils.class);
    /**
     * Set while an attempt is in progress so a second connect call returns at once; cleared by the
     * connect listener or by the catch block.
     */
    private boolean isConnecting;
    /**
     * Event loop group of the latest attempt; disconnect shuts it down but leaves the reference in
     * place.
     */
    private NioEventLoopGroup group;
    /**
     * Channel of the last successful connect; send uses it only while it is active.
     */
    private Channel channel;

    /**
     * Creates the given subclass reflectively, so it needs an accessible no-argument constructor;
     * any failure yields null, which callers have to check.
     */
    protected static TCPSocketChannelUtils build(Class<? extends TCPSocketChannelUtils> socketClass) {
        try {
            return socketClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Connect to the server
     *
     * @param host     host
     * @param port     port
     * @param callback message listener
     */
    public void connect(String host, int port, TCPSocketCallback callback) {
        // 0: no network available
        if (AppInfoUtils.getNetType(NaApplication.getInstance()) == 0) {
            disconnect();
            return;
        }
        // Locks so two threads cannot both start an attempt; a call made while one is running, or
        // while the channel is still active, does nothing.
        synchronized (this) {
            if (isConnecting) return;
            if (channel != null && channel.isActive()) return;
            try {
                isConnecting = true;
                // Each attempt gets a new event loop group; the one of the last attempt, whose
                // channel is gone or never came, is shut down first.
                disconnect();
                group = new NioEventLoopGroup();
                // Each read allocates a fixed 10240-byte buffer, and StringDecoder turns each read
                // into one String without framing, so a long or split message can reach the
                // callback in several pieces.
                Bootstrap bootstrap = new Bootstrap().group(group)
                        .channel(NioSocketChannel.class)
                        .option(ChannelOption.RCVBUF_ALLOCATOR, new FixedRecvByteBufAllocator(10240))
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            public void initChannel(SocketChannel socketChannel) throws Exception {
                                // Inbound bytes pass StringDecoder before reaching the handler
                                // below; strings written by send pass StringEncoder on the way
                                // out.
                                socketChannel.pipeline().addLast(new StringDecoder());
                                socketChannel.pipeline().addLast(new StringEncoder());
                                socketChannel.pipeline().addLast(new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext context, String data) throws Exception {
                                        LOGGER.info("【 ==== NETTY_MESSAGE_RECEIVED ====】" + data);
                                        if (callback != null) {
                                            // The index is always 0 here, as this class manages a
                                            // single channel.
                                            callback.onMessageReceived(data, 0);
                                        }
                                    }
                                });

                            }
                        });
                LOGGER.info("【 ==== NETTY_CONNECT_STATUS_START ====】" + host + ":" + port);
                // sync() blocks the caller, still holding the lock, until the connect finishes and
                // rethrows a failure, so a failed connect goes to the catch; the listener then
                // reports the finished result as status 1 on success or 0 otherwise.
                channel = bootstrap.connect(host, port).sync().addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            // 连接成功
                            isConnecting = false;
                            LOGGER.info("【 ==== NETTY_CONNECT_STATUS_SUCCESS ====】" + host + ":" + port);
                        } else {
                            // 连接失败
                            isConnecting = false;
                            LOGGER.info("【 ==== NETTY_CONNECT_STATUS_FAILED ====】" + host + ":" + port);
                        }
                        if (callback != null) {
                            callback.onStatusChanged(future.isSuccess() ? 1 : 0, 0);
                        }
                    }
                }).channel();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets a later connect call try again. The failed attempt's
                // group is shut down.
                isConnecting = false;
                disconnect();
                LOGGER.info("【 ==== NETTY_CONNECT_STATUS_EXCEPTION ====】" + e.getMessage());
                if (callback != null) {
                    // Exceptions, including a refused or timed-out connect, are reported as status
                    // -1.
                    callback.onStatusChanged(-1, 0);
                }
            }
        }
    }

    /**
     * Shuts down the whole event loop group asynchronously, which closes its channel; does nothing
     * before the first connect.
     */
    public void disconnect() {
        if (group == null) return;
        group.shutdownGracefully();
    }


    /**
     * Wraps the command as a map with keys cmdType and data, serializes it through
     * GsonUtils.toJson and sends the text; for example, cmdType ping with data {id=7} becomes one
     * object holding both under those keys.
     */
    public void send(String cmdType, Map<String, String> data) {
        Map<String, Object> param = new HashMap<>();
        param.put("cmdType", cmdType);
        param.put("data", data);
        send(GsonUtils.toJson(param));
    }

    /**
     * Content is dropped silently when there is no active channel. writeAndFlush is asynchronous,
     * so the FINISHED log means the write was queued, not delivered.
     */
    public void send(String content) {
        if (channel != null && channel.isActive()) {
            try {
                LOGGER.info("【 ==== NETTY_CONNECT_SEND_START ====】" + content);
                channel.writeAndFlush(content);
                LOGGER.info("【 ==== NETTY_CONNECT_SEND_FINISHED ====】" + content);
            } catch (Exception e) {
                // A thrown exception tears the whole connection down through disconnect.
                disconnect();
                LOGGER.info("【 ==== NETTY_CONNECT_SEND_EXCEPTION ====】" + content);
            }
        }
    }


}

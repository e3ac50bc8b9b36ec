/*
 * Keeps one TCP connection to host:tcpPort and reports its state and incoming text to a
 * NettyClientListener, tagged with index. connect() creates the event loop group and calls
 * doConnect(). The connect result either publishes the channel or feeds reconnect(), which
 * schedules doConnect() again on that group. ClientHandler, the last handler in each pipeline,
 * passes reads on, writes heartbeats on writer idle, and turns a lost channel into another
 * reconnect(). group is the shared on/off switch: disconnect() and the retry limit set it to null,
 * and each path that could reconnect checks it first.
 */
package com.quavebex.netty.client;

import android.util.Log;

import com.quavebex.netty.client.listener.MessageStateListener;
import com.quavebex.netty.client.listener.NettyClientListener;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * TCP long connection on Netty. Text goes both ways as UTF-8 strings without framing. When
 * heartbeats are on, heartBeatData is written after every heartBeatInterval seconds without
 * writes. A failed connect or a dropped channel is retried up to maxReconnectTimes times in a row,
 * reconnectIntervalTime seconds apart, until disconnect() is called.
 */
public class NettyTcpClient {

    private static final String TAG = "NettyTcpClient";

    private final String host;
    private final int tcpPort;
    /**
     * Passed unchanged to every listener callback, so one listener can serve several clients.
     */
    private final int index;
    /**
     * Retries allowed after a run of failures. The count goes back to 0 on each successful
     * connect.
     */
    private final int maxReconnectTimes;
    private final long reconnectIntervalTime;
    private final boolean isSendheartBeat;
    private final long heartBeatInterval;
    private final String heartBeatData;

    private NettyClientListener listener;
    /**
     * Not null from connect() until disconnect() or the last failed retry.
     */
    private NioEventLoopGroup group;
    /**
     * volatile because it is set on an event loop thread and read by sendMsgToServer on the
     * caller's thread without a lock.
     */
    private volatile Channel channel;
    /**
     * True only between a successful connect, made while group was still set, and the next
     * channelInactive or disconnect().
     */
    private volatile boolean isConnect;
    /**
     * Changed only under this object's lock: in connect(), in reconnect() and in the success block
     * of the connect callback.
     */
    private int reconnectNum;

    /**
     * Copies the builder's values, so changing the Builder afterwards does not affect a client
     * already built.
     */
    private NettyTcpClient(Builder builder) {
        this.host = builder.host;
        this.tcpPort = builder.tcpPort;
        this.index = builder.index;
        this.maxReconnectTimes = builder.maxReconnectTimes;
        this.reconnectIntervalTime = builder.reconnectIntervalTime;
        this.isSendheartBeat = builder.isSendheartBeat;
        this.heartBeatInterval = builder.heartBeatInterval;
        this.heartBeatData = builder.heartBeatData;
    }

    public void setListener(NettyClientListener listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * Starts connecting without blocking; does nothing while already started.
     */
    public synchronized void connect() {
        // A non-null group means a connect attempt, a live channel or a pending retry already
        // exists, so a second call is ignored.
        if (group != null) return;
        group = new NioEventLoopGroup();
        reconnectNum = 0;
        doConnect();
    }

    /**
     * Closes the connection and stops reconnecting.
     */
    public synchronized void disconnect() {
        // Cleared before the null check, so a stale true is dropped even when nothing is running.
        isConnect = false;
        if (group == null) return;
        NioEventLoopGroup old = group;
        // group is nulled before the channel is closed. The close fires channelInactive, and its
        // reconnect() then finds null and stops instead of scheduling a retry.
        group = null;
        if (channel != null) channel.close();
        old.shutdownGracefully();
    }

    /**
     * The listener, if any, learns whether the write succeeded; nothing is sent while not connected.
     */
    public void sendMsgToServer(String data, final MessageStateListener listener) {
        // Reads the volatile channel once, so the checks and the write use the same channel even
        // if a reconnect replaces it meanwhile.
        Channel current = channel;
        if (!isConnect || current == null || !current.isActive()) {
            if (listener != null) listener.isSendSuccss(false);
            return;
        }
        // The write finishes asynchronously. The listener then gets the outcome on the event loop,
        // for example false if the channel closes before the flush.
        current.writeAndFlush(data).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (listener != null) listener.isSendSuccss(future.isSuccess());
            }
        });
    }

    private synchronized void doConnect() {
        // A retry that was scheduled before disconnect() can still fire; with group null it
        // returns without connecting.
        if (group == null) return;
        Bootstrap bootstrap = new Bootstrap().group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) {
                        // The idle handler is added only when heartbeats are on and there is data
                        // to send. It raises WRITER_IDLE after heartBeatInterval seconds with no
                        // write, for example after every 5 s of silence with the default.
                        if (isSendheartBeat && heartBeatData != null) {
                            ch.pipeline().addLast(new IdleStateHandler(0, heartBeatInterval, 0, TimeUnit.SECONDS));
                        }
                        // The encoder has to sit before ClientHandler. The heartbeat is written
                        // through ClientHandler's context, which passes only through the handlers
                        // ahead of it, and that is how the String becomes UTF-8 bytes.
                        ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                        // No frame decoder is added, so each received chunk is decoded as it
                        // arrives. One server message can therefore reach the listener split up,
                        // or joined with the next.
                        ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                        ch.pipeline().addLast(new ClientHandler());
                    }
                });
        Log.i(TAG, "connect " + host + ":" + tcpPort + " (client " + index + ")");
        bootstrap.connect(host, tcpPort).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    // Takes the same lock as disconnect(). Either disconnect() sees this channel
                    // and closes it, or this block finds group already null.
                    synchronized (NettyTcpClient.this) {
                        channel = future.channel();
                        // A success ends the run of failures, so a later drop gets the full
                        // maxReconnectTimes retries again.
                        reconnectNum = 0;
                        isConnect = group != null;
                    }
                    if (!isConnect) {
                        // disconnect() came while connecting
                        future.channel().close();
                        return;
                    }
                    notifyStatus(NettyClientListener.STATUS_CONNECT_SUCCESS);
                } else {
                    Log.e(TAG, "connect failed: " + future.cause());
                    notifyStatus(NettyClientListener.STATUS_CONNECT_ERROR);
                    // Each failed attempt reports -1 before the retry is scheduled, so the
                    // listener sees one error per attempt.
                    reconnect();
                }
            }
        });
    }

    private synchronized void reconnect() {
        if (group == null) return;
        // With the default of 3, the first attempt and retries one to three all fail, and
        // reconnectNum is 3 by the fourth failure, so the client stops after four attempts. A
        // limit of 0 allows no retry.
        if (reconnectNum >= maxReconnectTimes) {
            Log.i(TAG, "gave up reconnecting after " + reconnectNum + " times");
            group.shutdownGracefully();
            // With group null, connect() can start a fresh run.
            group = null;
            return;
        }
        reconnectNum++;
        // The retry runs on the group's own event loop after reconnectIntervalTime seconds, 5 by
        // default.
        group.schedule(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        }, reconnectIntervalTime, TimeUnit.SECONDS);
    }

    private void notifyStatus(int status) {
        // Called from event loop threads. With no listener set, status changes are dropped.
        if (listener != null) listener.onClientStatusConnectChanged(status, index);
    }

    private class ClientHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) {
            if (listener != null) listener.onMessageResponseClient(msg, index);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Only writer idle sends a heartbeat; other events go on down the pipeline. The
            // heartbeat write passes back through the idle handler and restarts its timer, so
            // heartbeats repeat every heartBeatInterval seconds while nothing else is sent.
            if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
                ctx.writeAndFlush(heartBeatData);
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // Runs on every close: a drop by the server, the close in exceptionCaught, or
            // disconnect(). reconnect() retries only while group is still set.
            isConnect = false;
            notifyStatus(NettyClientListener.STATUS_CONNECT_CLOSED);
            reconnect();
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.e(TAG, "channel error", cause);
            // The close leads to channelInactive, so an error ends in the same reconnect path as a
            // dropped connection.
            ctx.close();
        }
    }

    public static class Builder {

        private String host;
        private int tcpPort;
        private int index;
        /**
         * Defaults are 3 retries 5 s apart, with heartbeats off, a 5 s heartbeat interval and no
         * heartbeat data.
         */
        private int maxReconnectTimes = 3;
        private long reconnectIntervalTime = 5;
        private boolean isSendheartBeat;
        private long heartBeatInterval = 5;
        private String heartBeatData;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setTcpPort(int tcpPort) {
            this.tcpPort = tcpPort;
            return this;
        }

        public Builder setMaxReconnectTimes(int maxReconnectTimes) {
            this.maxReconnectTimes = maxReconnectTimes;
            return this;
        }

        /**
         * @param reconnectIntervalTime seconds between two connect attempts
         */
        public Builder setReconnectIntervalTime(long reconnectIntervalTime) {
            this.reconnectIntervalTime = reconnectIntervalTime;
            return this;
        }

        public Builder setSendheartBeat(boolean isSendheartBeat) {
            this.isSendheartBeat = isSendheartBeat;
            return this;
        }

        /**
         * @param heartBeatInterval seconds without writes before a heartbeat is sent
         */
        public Builder setHeartBeatInterval(long heartBeatInterval) {
            this.heartBeatInterval = heartBeatInterval;
            return this;
        }

        public Builder setHeartBeatData(String heartBeatData) {
            this.heartBeatData = heartBeatData;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public NettyTcpClient build() {
            return new NettyTcpClient(this);
        }
    }
}

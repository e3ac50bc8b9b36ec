/*
 * Immutable message: the int code and the text (which may be null) are set once in the constructor
 * and are only read after that.
 */
package com.jaltevel.basic.beans;

/**
 * EventBus 消息: code 区分消息来源, message 为内容(可为 null)
 */
public class EventBusMessage {

    private int code;
    private String message;

    public EventBusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

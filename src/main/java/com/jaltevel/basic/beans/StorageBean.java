/*
 * Wraps a string together with an expiry window measured from the moment of construction. getValue
 * checks the clock on each read and does not clear the field, so the string stays in the object
 * and in its serialized form.
 */
package com.jaltevel.basic.beans;

import java.io.Serializable;

/**
 * 带有效期的存储值. lifetime 为毫秒, 不大于0时永不过期; 否则自创建起超过 lifetime 后取值为 null
 */
public class StorageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private long lifetime;
    private long createTime;

    public StorageBean(String value, long lifetime) {
        this.value = value;
        this.lifetime = lifetime;
        this.createTime = System.currentTimeMillis();
    }

    public String getValue() {
        // Example: with lifetime 1000 and creation at time t, a read at t+1000 still returns the
        // value, and a read at t+1001 returns null, because the test is strictly greater.
        if (lifetime > 0 && System.currentTimeMillis() - createTime > lifetime) {
            return null;
        }
        return value;
    }
}

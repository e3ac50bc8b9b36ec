/*
 * Keeps running OkHttp calls grouped by a string tag, so all calls made under one tag can be
 * cancelled together. Every method is synchronized on the instance, so the OkHttp callback threads
 * and the caller can add and remove calls at the same time.
 */
package com.jaltevel.basic.utils.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NetThreads {

    private Map<String, List<Call>> threads;

    public NetThreads() {
        this.threads = new HashMap<>();
    }

    /**
     * Returns the call it was given so that callers can chain enqueue. The same call can be added
     * twice under one tag.
     */
    public synchronized Call add(String tag, Call call) {
        if (threads.get(tag) != null) {
            threads.get(tag).add(call);
        } else {
            List<Call> list = new ArrayList<>();
            list.add(call);
            threads.put(tag, list);
        }
        return call;
    }

    public synchronized void remove(String tag, Call call) {
        if (threads == null) {
            return;
        }
        // With no tag, the call is removed from every list; lists that become empty stay in the
        // map.
        if (tag == null) {
            // 未知tag时从所有tag中移除
            for (List<Call> list : threads.values()) {
                list.remove(call);
            }
        } else if (threads.get(tag) != null) {
            threads.get(tag).remove(call);
        }
    }

    public synchronized void remove(String tag) {
        if (threads == null) {
            return;
        }
        threads.remove(tag);
    }

    public synchronized void remove(Call call) {
        remove(null, call);
    }

    public synchronized void cancel(String tag) {
        List<Call> list = threads.get(tag);
        if (list == null) {
            return;
        }
        for (Call call : list) {
            if (call != null) {
                call.cancel();
            }
        }
        // The tag's whole list is dropped after cancelling, so calls that later try to remove
        // themselves find no list.
        remove(tag);
    }

}

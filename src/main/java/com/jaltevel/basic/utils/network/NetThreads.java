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

    public Call add(String tag, Call call) {
        if (threads.get(tag) != null) {
            threads.get(tag).add(call);
        } else {
            List<Call> list = new ArrayList<>();
            list.add(call);
            threads.put(tag, list);
        }
        return call;
    }

    public void remove(String tag, Call call) {
        if (threads == null) {
            return;
        }
        if (tag == null) {
            return;
        } else if (threads.get(tag) != null) {
            threads.get(tag).remove(call);
        }
    }

    public void remove(String tag) {
        if (threads == null) {
            return;
        }
        threads.remove(tag);
    }

    public void remove(Call call) {
        remove(null, call);
    }

    public void cancel(String tag) {
        List<Call> list = threads.get(tag);
        if (list == null) {
            return;
        }
        for (Call call : list) {
            if (call != null) {
                call.cancel();
            }
        }
        remove(tag);
    }

}

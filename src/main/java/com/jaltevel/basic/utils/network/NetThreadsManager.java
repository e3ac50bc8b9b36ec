/*
 * Holds one shared NetThreads registry and supplies the client from UnsafeOkHttpClient.init().
 * getInstance creates the instance lazily with double-checked locking on NetTools.class. clear()
 * drops the registry, calls UnsafeOkHttpClient.reset() and nulls the instance, so the next
 * getInstance starts with an empty registry.
 */
package com.jaltevel.basic.utils.network;

import com.jaltevel.basic.activity.base.BaseActivity;

import okhttp3.OkHttpClient;

public class NetThreadsManager {

	public static NetThreadsManager INSTANCE;

	private NetThreads netThreads;

	public NetThreadsManager() {
		super();
		this.netThreads = new NetThreads();
	}

	public static NetThreadsManager getInstance() {
		if (INSTANCE == null) {
			synchronized (NetTools.class) {
				if (INSTANCE == null)
					INSTANCE = new NetThreadsManager();
			}
		}
		return INSTANCE;
	}

	public static void clear() {
		if (INSTANCE != null) {
			synchronized (NetTools.class) {
				if (INSTANCE != null) {
					// Any code still holding the old instance gets null from getNetThreads after
					// this.
					INSTANCE.setNetThreads(null);
					UnsafeOkHttpClient.reset();
				}
			}
		}
		INSTANCE = null;
	}

	// ###************ ==== 下面是事物方法 ==== ************###

	public void cancelForActivity(BaseActivity activity) {
		// Uses the same activity.toString() key that NetTools and DownloadTools register calls
		// under, so it cancels that activity's requests and downloads.
		netThreads.cancel(activity.toString());
	}

	// ###************ ==== 下面是相关取值方法 ==== ************###

	public OkHttpClient getNetClient() {
		return UnsafeOkHttpClient.init();
	}

	public NetThreads getNetThreads() {
		return netThreads;
	}

	public void setNetThreads(NetThreads netThreads) {
		this.netThreads = netThreads;
	}

}

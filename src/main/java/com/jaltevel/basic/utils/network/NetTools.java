/*
 * Abstract base for GET, POST and multipart upload requests. Subclasses supply the host URL,
 * common headers, common body parameters, media type and response class through protected hooks
 * whose defaults return null or JSON. Each public overload builds an OkHttp Request and passes it
 * to requestStart. requestStart shows loading, registers the call in the shared NetThreads under
 * the activity's toString() key and enqueues it. The body text reaches requestDone, which after 50
 * ms on the UI thread hands the callback either the raw string or a Gson-parsed object that passed
 * the session check. Network failures show a banner and never reach the callback.
 */
package com.jaltevel.basic.utils.network;

import android.text.TextUtils;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.StringUtilss;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求类
 * 
 */
public abstract class NetTools {

	private static final Logger LOGGER = Logger.getLogger(NetTools.class);

	/**
	 * Chooses how post encodes its merged parameters; post builds and sends nothing for any value
	 * other than these two.
	 */
	public static final int MEDIA_TYPE_FORM_URLENCODED = 1;
	public static final int MEDIA_TYPE_JSON = 2;

	/**
	 * Instantiates the subclass through its no-argument constructor. Any failure, such as a
	 * missing public constructor, returns null.
	 */
	public static NetTools build(Class<? extends NetTools> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	protected int getMediaType() {
		return MEDIA_TYPE_JSON;
	}

	/**
	 * A null class makes requestDone hand the callback the raw response string.
	 */
	protected Class<? extends NetResponse> getNetResponseClass() {
		return null;
	}

	/**
	 * Prefixed to the path in post, in upload and in the get overload that takes params.
	 */
	protected String getHostUrl() {
		return null;
	}

	/**
	 * Called up to three times per request, so it should return the same map on each call.
	 */
	protected Map<String, String> getHeaderParams(BaseActivity activity) {
		return null;
	}

	/**
	 * Merged before the caller's params, so a caller value replaces a common body value with the
	 * same key.
	 */
	protected Map<String, String> getBodyParams(BaseActivity activity) {
		return null;
	}

	protected String getSignMsg(BaseActivity activity, Map<String, String> params) {
		return null;
	}

	/**
	 * Receives the parsed response object. Returning false sends the response to
	 * alertSessionTimeout instead of the callback.
	 */
	protected boolean isSessionAvailable(Object responseObject) {
		return true;
	}

	protected void alertSessionTimeout(BaseActivity activity) {
		LOGGER.info("【 ==== 请覆盖 alertSessionTimeout 方法实现超时逻辑 ==== 】");
	}

	// ###************ ==== 下面是基类的实现 ==== ************###

	public void get(final BaseActivity activity, String path,
			Map<String, String> params, final NetCallback callback) {
		get(activity, path, params, true, callback);
	}

	/**
	 * The URL is the host URL, then path, then whatever StringUtilss.joinParams builds from
	 * params. The overloads without a flag show loading by default.
	 */
	public void get(final BaseActivity activity, String path,
			Map<String, String> params, boolean isShowLoading,
			final NetCallback callback) {
		String url = new StringBuilder(getHostUrl()).append(path)
				.append(StringUtilss.joinParams(params)).toString();
		get(activity, url, isShowLoading, callback);
	}

	public void get(final BaseActivity activity, String path,
			final NetCallback callback) {
		get(activity, path, true, callback);
	}

	/**
	 * Here path is already the full URL. Header entries with an empty key or value are skipped,
	 * and the "GET-ACTION" tag only shows up in logs.
	 */
	public void get(final BaseActivity activity, String path,
			boolean isShowLoading, final NetCallback callback) {
		LOGGER.info("【 ==== GET请求路径 ==== 】" + path);
		// ###处理HEADER参数
		Request.Builder builder = new Request.Builder();
		if ((getHeaderParams(activity) != null)
				&& (getHeaderParams(activity).size() > 0)) {
			Map<String, String> headerParams = getHeaderParams(activity);
			LOGGER.info("【 ==== GET 统一HEADER ==== 】"
					+ StringUtilss.joinParams(headerParams));
			Set<String> keySet = headerParams.keySet();
			for (String key : keySet) {
				if (!TextUtils.isEmpty(key)
						&& !TextUtils.isEmpty(headerParams.get(key))) {
					builder.addHeader(key, headerParams.get(key));
				}
			}
		}
		final Request request = builder.url(path).get().build();
		requestStart(activity, request, "GET-ACTION", isShowLoading, null, callback);
	}

	public void post(final BaseActivity activity, String path,
			Map<String, String> params, final NetCallback callback) {
		post(activity, path, params, true, null, callback);
	}

	public void post(final BaseActivity activity, String path,
			Map<String, String> params, String loadingMsg,
			final NetCallback callback) {
		post(activity, path, params, true, loadingMsg, callback);
	}

	public void post(final BaseActivity activity, String path,
			Map<String, String> params, boolean isShowLoading,
			final NetCallback callback) {
		post(activity, path, params, isShowLoading, null, callback);
	}

	/**
	 * Full form of post. Headers go on the request, and common body params plus the caller's
	 * params are merged into one map.
	 */
	public void post(final BaseActivity activity, String path,
			Map<String, String> params, boolean isShowLoading, String loadingMsg,
			final NetCallback callback) {
		// ###处理HEADER参数
		Request.Builder builder = new Request.Builder();
		Map<String, String> tmpParams = new HashMap<String, String>();
		if ((getHeaderParams(activity) != null)
				&& (getHeaderParams(activity).size() > 0)) {
			Map<String, String> headerParams = getHeaderParams(activity);
			LOGGER.info("【 ==== POST 统一HEADER ==== 】"
					+ StringUtilss.joinParams(headerParams));
			Set<String> keySet = headerParams.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(headerParams.get(key))) {
					continue;
				}
				builder.addHeader(key, headerParams.get(key));
			}
		}
		// ###统一BODY参数
		if ((getBodyParams(activity) != null)
				&& (getBodyParams(activity).size() > 0)) {
			Map<String, String> bodyParams = getBodyParams(activity);
			LOGGER.info("【 ==== POST 统一BODY ==== 】"
					+ StringUtilss.joinParams(bodyParams));
			Set<String> keySet = bodyParams.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(bodyParams.get(key))) {
					continue;
				}
				tmpParams.put(key, bodyParams.get(key));
			}
		}
		// Applied after the common body params, so the caller wins on a shared key. For example,
		// common {a:1} and params {a:2} send a=2. Entries with an empty key or value are dropped.
		if ((params != null) && (params.size() > 0)) {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(params.get(key))) {
					continue;
				}
				tmpParams.put(key, params.get(key));
			}
		}
		// ###准备POST请求参数
		if (getMediaType() == MEDIA_TYPE_FORM_URLENCODED) {
			RequestBody body = RequestBody.create(
					MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
					StringUtilss.joinParams(tmpParams));
			// Logging only; the request body was built above.
			LOGGER.info("【 ==== POST请求参数 ==== 】" + getHostUrl() + path + "?" + StringUtilss.joinParams(tmpParams));
			Request request = builder.url(getHostUrl() + path).post(body).build();
			requestStart(activity, request, path, isShowLoading, loadingMsg, callback);
		} else if (getMediaType() == MEDIA_TYPE_JSON) {
			RequestBody body = RequestBody.create(
					MediaType.parse("application/json;charset=utf-8"),
					GsonUtils.toJson(tmpParams));
			LOGGER.info("【 ==== POST请求参数 ==== 】" + getHostUrl() + path + "?" + StringUtilss.joinParams(tmpParams));
			Request request = builder.url(getHostUrl() + path).post(body).build();
			requestStart(activity, request, path, isShowLoading, loadingMsg, callback);
		}
	}

	public void upload(BaseActivity activity, String path,
			Map<String, String> params, List<String> filePathList,
			NetCallback callback) {
		upload(activity, path, "文件上传中..", params, filePathList, callback);
	}

	/**
	 * Always shows loading, because requestStart is passed true whatever the caller wants.
	 */
	public void upload(final BaseActivity activity, String path, String loadingMsg,
			Map<String, String> params, List<String> filePathList,
			final NetCallback callback) {
		// ###处理HEADER参数
		Request.Builder requestBuilder = new Request.Builder();
		MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		Map<String, String> tmpParams = new HashMap<String, String>();
		if ((getHeaderParams(activity) != null)
				&& getHeaderParams(activity).size() > 0) {
			Map<String, String> headerParams = getHeaderParams(activity);
			LOGGER.info("【 ==== UPLOAD 统一HEADER ==== 】"
					+ StringUtilss.joinParams(headerParams));
			Set<String> keySet = headerParams.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(headerParams.get(key))) {
					continue;
				}
				requestBuilder.addHeader(key, headerParams.get(key));
			}
		}
		// ###统一BODY参数
		if ((getBodyParams(activity) != null)
				&& (getBodyParams(activity).size() > 0)) {
			Map<String, String> bodyParams = getBodyParams(activity);
			LOGGER.info("【 ==== UPLOAD 统一HEADER ==== 】"
					+ StringUtilss.joinParams(bodyParams));
			Set<String> keySet = bodyParams.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(bodyParams.get(key))) {
					continue;
				}
				tmpParams.put(key, bodyParams.get(key));
			}
		}
		if ((params != null) && (params.size() > 0)) {
			Set<String> keySet = params.keySet();
			for (String key : keySet) {
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(params.get(key))) {
					continue;
				}
				tmpParams.put(key, params.get(key));
			}
		}
		// Each merged parameter becomes its own form-data text part.
		if (tmpParams.size() > 0) {
			Set<String> keySet = tmpParams.keySet();
			for (String key : keySet) {
				bodyBuilder.addFormDataPart(key, tmpParams.get(key));
			}
		}
		if ((filePathList != null) && (filePathList.size() > 0)) {
			for (String filePath : filePathList) {
				if (TextUtils.isEmpty(filePath)) {
					continue;
				}
				LOGGER.info("【==== UPLOAD添加文件 ====】" + filePath);
				File file = new File(filePath);
				bodyBuilder.addFormDataPart("files", file.getName(),
						RequestBody.create(MediaType.parse("*/*"), file));
			}
		}
		// Only the caller's params are logged, not the merged map.
		LOGGER.info("【 ==== UPLOAD请求参数 ==== 】" + getHostUrl() + path + "?"
				+ StringUtilss.joinParams(params));
		requestStart(activity, requestBuilder.url(getHostUrl() + path)
				.post(bodyBuilder.build()).build(), path, true, loadingMsg, callback);
	}

	/**
	 * Shared send path for get, post and upload; returns before showing loading or sending when
	 * the activity is null or finishing.
	 */
	private void requestStart(final BaseActivity activity, Request request,
							  final String tag, boolean isShowLoading, String loadingMsg,
							  final NetCallback callback) {
		if (activity == null || activity.isFinishing()) return;
		if (isShowLoading) {
			if (TextUtils.isEmpty(loadingMsg)) {
				activity.showLoading();
			} else {
				activity.showLoading(loadingMsg);
			}
		}
		// newBuilder().build() makes a client from the shared one's configuration, reusing its
		// connection pool and dispatcher.
		Call call = NetThreadsManager.getInstance().getNetClient()
				.newBuilder().build().newCall(request);
		final String threadKey = activity.toString();
		NetThreadsManager.getInstance().getNetThreads().add(threadKey, call)
				.enqueue(new Callback() {
					@Override
					public void onFailure(final Call call, IOException exception) {
						// Loading hides after 500 ms on failure and after 1000 ms on a response.
						activity.hideLoadingDelay(500);
						NetThreadsManager.getInstance().getNetThreads().remove(call);
						// A cancelled call, for example from cancelForActivity, ends here without
						// a banner or callback.
						if (call.isCanceled()) return;
						NaApplication.getInstance()
								.alertBannerInfo("网络异常，请求失败\n(" + exception.getMessage() + ")");
						LOGGER.info("【 ==== 网络请求失败 ==== 】" + tag + "?" + exception.getMessage());
					}

					@Override
					public void onResponse(final Call call, final Response response)
							throws IOException {
						NetThreadsManager.getInstance().getNetThreads().remove(call);
						activity.hideLoadingDelay(1000);
						// The body is read on the background thread. The HTTP status is not
						// checked, so an error body also reaches requestDone.
						final String responseString = response.body().string();
						LOGGER.info("【 ==== 网络请求成功 ==== 】" + tag + "?" + responseString);
						requestDone(activity, callback, responseString);
					}
				});
	}

	/**
	 * Posts the handling to the UI thread after 50 ms, so callbacks and the hook methods run
	 * there.
	 */
	private void requestDone(final BaseActivity activity, final NetCallback callback, final String responseString) {
		NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (getNetResponseClass() == null) {
					callback.call(responseString);
					return;
				}
				try {
					Object responseObject = GsonUtils
							.fromJson(responseString, getNetResponseClass());
					if (isSessionAvailable(responseObject)) {
						callback.call(responseObject);
					} else {
						alertSessionTimeout(activity);
					}
				} catch (Exception e) {
					try {
						LOGGER.info("【 ==== 请求结果处理异常 ==== 】" + e.getMessage());
						e.printStackTrace();
						NetResponse responseObject = getNetResponseClass()
								.newInstance();
						responseObject.setResultMessage("数据处理异常");
						responseObject.setResultCode("-2");
						callback.call(responseObject);
					} catch (Exception ex) {
						LOGGER.info("【 ==== 请求结果回调异常 ==== 】" + ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
		}, 50);
	}

}

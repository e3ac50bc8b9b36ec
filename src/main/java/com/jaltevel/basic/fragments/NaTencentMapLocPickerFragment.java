/*
 * Lets the user pick a location on a web map location picker shown in a WebView, then reports it
 * to the rest of the app. setViews builds the picker URL from the map key and a start coordinate,
 * which comes from the activity data or a fixed default. When the picker redirects to the callback
 * URL, the WebViewClient reads the address and coordinates from it into location. The confirm menu
 * item posts that location as JSON on EventBus, and then the activity finishes after 400 ms.
 */
package com.jaltevel.basic.fragments;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.location.BasicLocation;
import com.jaltevel.basic.utils.location.TencentMapUtils;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class NaTencentMapLocPickerFragment extends NaBaseFragment {

    private static final Logger LOGGER = Logger.getLogger(NaTencentMapLocPickerFragment.class);

    RelativeLayout parentView;

    WebView webView;

    private BasicLocation location = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the confirm item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tencent_map_loc_picker, container, false);
        parentView = root.findViewById(R.id.mLayoutFragment);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the id that onOptionsItemSelected checks for.
        menu.add(Menu.NONE, 0, Menu.NONE, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // Until the page has sent a pick, confirming only shows a banner and consumes the
            // click.
            if (location == null) {
                NaApplication.getInstance().alertBannerInfo("请选择一个地点");
                return true;
            }
            LOGGER.info("【 ==== TENCENTMAP_POINT_PICKED ====】" + GsonUtils.toJson(location));
            // Subscribers must match code EVENT_BUS_CODE_TENCENT_MAP_LOC_PICKED and parse the
            // payload as BasicLocation JSON.
            EventBus.getDefault().post(new EventBusMessage(NaConstants.EVENT_BUS_CODE_TENCENT_MAP_LOC_PICKED, GsonUtils.toJson(location)));
            // The event has already been posted when the activity is asked to finish 400 ms later.
            this.getBaseActivity().delayFinish(400);
        }
        // After a successful confirm, the method falls through to the base class instead of
        // returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setViews() {
        StringBuilder url = new StringBuilder();
        url.append("https://apis.map.qq.com/tools/locpicker");
        url.append("?");
        url.append("search=1");
        url.append("&");
        url.append("type=0");
        url.append("&");
        // The backurl value has to match the prefix checked in shouldOverrideUrlLoading, because a
        // pick is recognised only by that prefix.
        url.append("backurl=http://callback");
        url.append("&");
        url.append("referer=mapp");
        url.append("&");
        url.append("key=");
        url.append(TencentMapUtils.getKey(this.getBaseActivity()));
        // The activity data is appended as it is, so it must be "lat,lng" text; without it, the
        // fixed default coordinate is used.
        if (!TextUtils.isEmpty(getBaseActivity().getData())) {
            url.append("&");
            url.append("coord=");
            url.append(this.getBaseActivity().getData());
        } else {
            url.append("&");
            url.append("coord=23.021703,113.121833");
        }

        webView = new WebView(this.getBaseActivity());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The WebView is created in code and fills parentView.
        parentView.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.loadUrl(url.toString());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Any URL other than the callback is loaded in the same WebView, and the
                    // method returns true in every case.
                    if (! url.startsWith("http://callback")) {
                        view.loadUrl(url);
                    } else {
                        // 获取选到的位置
                        Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                        // The URL is decoded before parsing. latng holds "lat,lng": for example,
                        // latng=23.1,113.2 gives latitude 23.1 and longitude 113.2. Any exception
                        // from this parsing is ignored.
                        String addr = uri.getQueryParameter("addr");
                        String[] latng = uri.getQueryParameter("latng").split(",");
                        location = new BasicLocation();
                        location.setAddress(addr);
                        location.setLatitude(Double.parseDouble(latng[0]));
                        location.setLongitude(Double.parseDouble(latng[1]));
                    }
                } catch (Exception ignored) {

                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
    }

    @Override
    protected void setListeners() {

    }
}

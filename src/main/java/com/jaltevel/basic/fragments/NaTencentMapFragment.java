/*
 * Shows a Tencent map with traffic enabled, the device's own position, an optional second point
 * and a keyword search. Results are shown through an adapter that a subclass supplies.
 * onCreateView binds the views and the map, and the lifecycle methods forward to the MapView.
 * setViews attaches listeners and then posts a runnable that, 400 ms later, starts location
 * updates and adds the point parsed from the activity's data string. Other markers are tracked in
 * the parallel lists points and markers, while the own position is kept apart in pointMine and
 * markerMine. Search results replace the contents of mListData, and the back key clears them
 * before leaving the screen.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.beans.TencentSearchLocationBean;
import com.jaltevel.basic.components.list.NaListAdapter;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.location.BasicLocation;
import com.jaltevel.basic.utils.location.OnAppLocatedListener;
import com.jaltevel.basic.utils.location.TencentMapUtils;
import com.jaltevel.basic.utils.network.NetCallback;
import com.jaltevel.basic.utils.network.tencent.NetResponseTencent;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

public class NaTencentMapFragment extends NaBaseFragment {

    private MapView mapView;
    private TencentMap tencentMap;

    private EditText mEdtSearch;
    private TextView mTxtSearch;
    private ListView mListView;

    private LinearLayout mLayoutSearch;

    /**
     * A single list instance that the subclass adapter can read through getListData. It is cleared
     * and refilled in place, so the adapter sees each new result set without being replaced.
     */
    private List<TencentSearchLocationBean> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tencent_map, container, false);
        mapView = root.findViewById(R.id.mMapView);
        mEdtSearch = root.findViewById(R.id.mEdtSearch);
        mTxtSearch = root.findViewById(R.id.mTxtSearch);
        mListView = root.findViewById(R.id.mListView);
        mLayoutSearch = root.findViewById(R.id.mLayoutSearch);
        tencentMap = mapView.getMap();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to receive the fragment's lifecycle calls; on pause it is paused before
        // super, and on destroy it is destroyed before super.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Location requests started by showMinePoint, and the delayed start of them, are stopped
        // before the map view is destroyed.
        NaApplication.getUIThreadHandler().removeCallbacks(showPoints);
        TencentMapUtils.stopRequestLocation(this.getBaseActivity());
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyBack() {
        // While results are listed, the first back press clears them and consumes the event; the
        // next back press goes to the base class.
        if (this.mListData.size() != 0) {
            clearResultsForKeyword();
            return true;
        }
        return super.onKeyBack();
    }

    @Override
    protected void setViews() {
        // setListeners is called here directly, before the delayed work is posted.
        tencentMap.setTrafficEnabled(true);
        setListeners();
        // 延迟0.4s显示我的位置和其他位置点
        NaApplication.getUIThreadHandler().postDelayed(showPoints = new Runnable() {
            // The runnable is kept in showPoints so that onDestroy can cancel it if the fragment
            // is destroyed before the 400 ms have passed.
            @Override
            public void run() {
                showMinePoint();
                showOtherPoint();
            }
        }, 400);
    }

    @Override
    protected void setListeners() {
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker clicks are reported as not consumed.
                return false;
            }
        });
        mTxtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the search runs; searchForKeyword itself checks
                // for an adapter and non-empty text.
                getBaseActivity().hideKeyboard();
                searchForKeyword(mEdtSearch.getText());
            }
        });
    }

    /*===============================================================================================*
     *                                                                                               *
     *                                          定位相关方法                                          *
     *                                                                                               *
     *===============================================================================================*/
    private LatLng pointMine;
    /**
     * pointMine holds the last located position and stays null until the first fix. markerMine is
     * its marker and is never placed in points or markers.
     */
    private Marker markerMine;
    private Runnable showPoints;

    public void showMinePoint() {
        // Null locations are ignored. For each fix, the camera moves to it at zoom 15, and then
        // addMarker replaces the previous own-position marker.
        TencentMapUtils.startRequestLocation(this.getBaseActivity(), new OnAppLocatedListener() {
            @Override
            public void locate(BasicLocation location) {
                if (location == null) {
                    return;
                }
                pointMine = new LatLng(location.getLatitude(), location.getLongitude());
                tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pointMine, 15.0f));
                addMarker(pointMine, "我的位置", BitmapDescriptorFactory.fromResource(R.mipmap.ic_base_map_marker_location_mine));
            }
        });
    }

    public void showOtherPoint() {
        // The activity's data string must be BasicLocation JSON. The marker uses its address as
        // the title and the default icon.
        if (!TextUtils.isEmpty(getBaseActivity().getData())) {
            BasicLocation location = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<BasicLocation>(){});
            addMarker(new LatLng(location.getLatitude(), location.getLongitude()), location.getAddress(), BitmapDescriptorFactory.defaultMarker());
        }
    }

    /**
     * Parallel lists: index i of markers is the marker for points.get(i).
     */
    List<LatLng> points = new ArrayList<>();
    List<Marker> markers = new ArrayList<>();

    /**
     * Duplicates are detected with points.contains, i.e. LatLng equality. The own-position marker
     * shows its info window but is never tracked in points or markers, so removeMarker and
     * removeAllMarkers never remove it; a new own position replaces it. Any exception from the map
     * is printed and swallowed.
     */
    public void addMarker(LatLng point, String desc, BitmapDescriptor icon) {
        try {
            if (point != null && ! points.contains(point)) {
                MarkerOptions markerOptions = new MarkerOptions().position(point)
                        .title(desc)
                        .draggable(false)
                        .anchor(0.5f, 0.5f)
                        .icon(icon);
                Marker marker = tencentMap.addMarker(markerOptions);
                // showMinePoint sets pointMine before calling here, so an add for the own position
                // takes this branch and is never counted in points.
                if (isMineLocation(point)) {
                    if (markerMine != null) {
                        markerMine.remove();
                    }
                    markerMine = marker;
                    marker.showInfoWindow();
                } else {
                    points.add(point);
                    markers.add(marker);
                }

                // 有一个其他点时，调整视野为把我的位置和该点放在可视区域内
                if (points.size() == 1) {
                    // This runs after every add while exactly one other point is tracked,
                    // including own-position adds. For example, if the other point is added before
                    // the first fix, pointMine is null and the camera does not move. On the fix,
                    // the zoom-15 animation is followed by this bounds animation, which frames
                    // both points.
                    startCameraUpdate(pointMine, points.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMarker(Marker marker) {
        // The own-position marker is recognised by its coordinates and left alone. Any other
        // marker is removed from the map, even if it was never tracked here.
        if (null != marker && ! isMineLocation(marker.getPosition())) {
            points.remove(marker.getPosition());
            markers.remove(marker);
            marker.remove();
        }
    }

    public void removeAllMarkers() {
        // The loop runs over a copy because removeMarker removes from markers, and iterating the
        // list itself while it changes would throw ConcurrentModificationException.
        for (Marker marker : new ArrayList<>(markers)) {
            removeMarker(marker);
        }
    }

    public void startCameraUpdate(LatLng point1, LatLng point2) {
        // If either point is missing, the camera stays where it is; otherwise the bounds of the
        // two points are framed with 90 px padding.
        if (point1 != null && point2 != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(point1, point2), 90);
            tencentMap.animateCamera(update);
        }
    }

    public boolean isMineLocation(LatLng point) {
        // Compares exact double values of latitude and longitude, so a location differing in any
        // digit does not count as the own position.
        return pointMine != null && point != null && pointMine.getLatitude() == point.getLatitude() && pointMine.getLongitude() == point.getLongitude();
    }

    public LatLng getMineLocation() {
        return pointMine;
    }

    public void setSearchEnable(boolean enable) {
        // GONE removes the search bar from the layout instead of only hiding it.
        mLayoutSearch.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public ListView getListView() {
        return mListView;
    }

    public List<TencentSearchLocationBean> getListData() {
        return mListData;
    }

    public void clearResultsForKeyword() {
        // onSearchFinished runs before the list is emptied. The adapter cannot be null here when
        // reached from onKeyBack, because mListData only fills after a search, and a search
        // requires an adapter.
        onSearchFinished();
        mListData.clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Results replace those of the last search in mListData. onSearchFinished is called only from
     * clearResultsForKeyword, not when the response arrives.
     */
    private void searchForKeyword(Editable s) {
        if (getAdapter() == null) {
            NaApplication.getInstance().alertBannerInfo("请自定义查询结果适配器");
            return;
        }
        if (TextUtils.isEmpty(s)) {
            NaApplication.getInstance().alertBannerInfo("请输入地址关键词");
            return;
        }
        // onSearchBegin runs only after both checks pass, just before the request is sent.
        onSearchBegin();
        // The result of getBoundary is passed with the keyword; by default it is null.
        TencentMapUtils.searchLocation(getBaseActivity(), s.toString(), getBoundary(), new NetCallback<NetResponseTencent>() {
            @Override
            public void call(NetResponseTencent response) {
                if (response.isSuccess()) {
                    // The response data is serialised back to JSON and parsed again to turn it
                    // into a typed list of beans.
                    List<TencentSearchLocationBean> res = GsonUtils.fromJson(GsonUtils.toJson(response.getData()), new TypeToken<List<TencentSearchLocationBean>>(){});
                    mListData.clear();
                    mListData.addAll(res);
                    getAdapter().notifyDataSetChanged();
                } else {
                    NaApplication.getInstance().alertBannerInfo(response.getResultMessage());
                }
            }
        });
    }

    /*===============================================================================================*
     *                                                                                               *
     *                                        Subclass Config                                        *
     *                                                                                               *
     *===============================================================================================*/

    public void onSearchBegin() {}

    public void onSearchFinished() {}

    /**
     * Returning null disables search: the search button then only shows a banner.
     */
    public NaListAdapter getAdapter() {
        return null;
    }

    /**
     * The boundary string that is passed to TencentMapUtils.searchLocation.
     */
    public String getBoundary() {
        return null;
    }
}

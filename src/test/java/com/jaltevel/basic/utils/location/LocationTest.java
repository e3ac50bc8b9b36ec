/*
 * Tests the map fragments shown through NaBusiActivity, the Tencent and Baidu location helpers,
 * geocoding and DistanceUtils under Robolectric. Positions come from the shadow LocationManager
 * through locate, addresses from the shadow Geocoder held by each location SDK object, and web
 * service calls go to a local HTTPS TestServer on port 443. Results flow back into two lists:
 * messages, filled by the EventBus subscription made in setUp and dropped in tearDown, and
 * located, filled by location callbacks. setUp also replaces the TencentLocationManager singleton
 * so each test's instance is built on that test's application.
 */
package com.jaltevel.basic.utils.location;

import static com.jaltevel.basic.testing.Screens.await;
import static com.jaltevel.basic.testing.Screens.banners;
import static com.jaltevel.basic.utils.MediaUtilsTest.*;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.NaBusiActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.list.*;
import com.jaltevel.basic.fragments.*;
import com.jaltevel.basic.testing.TestServer;
import com.jaltevel.basic.utils.GsonUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mapsdk.raster.model.*;
import com.tencent.tencentmap.mapsdk.map.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

/** Map screens, TencentMapUtils, BaiduMapUtils, DistanceUtils. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * EventBus messages this test object receives while registered.
     */
    private final List<EventBusMessage> messages = new ArrayList<>();
    /**
     * Every result handed to a location callback, in arrival order; a null entry means the helper
     * had no location to give.
     */
    private final List<BasicLocation> located = new ArrayList<>();
    /**
     * Shadow of the app's LocationManager: the source of positions and the switch for location
     * services.
     */
    private ShadowLocationManager gps;

    /** A caller's map with its own result adapter. */
    public static class PlacesMap extends NaTencentMapFragment {
        private NaListAdapter adapter;

        /**
         * Created on first call and then returned each time, so the adapter the test counts is the
         * one the search results go into; it wraps getListData, the fragment's own result list.
         */
        @Override
        public NaListAdapter getAdapter() {
            if (adapter == null) adapter = new NaListAdapter(getContext(), getListData()) {
                protected NaListAdapter getAdapter() { return this; }
                protected NaListHolder getHolder() { return null; }
                protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
            };
            return adapter;
        }
    }

    /**
     * Uses the default posting thread, so a post made on the main looper is in messages as soon as
     * post returns.
     */
    @Subscribe
    public void on(EventBusMessage msg) { messages.add(msg); }

    @Before
    public void setUp() throws Exception {
        // Registered per test and unregistered in tearDown, so an earlier test's instance no
        // longer receives posts.
        EventBus.getDefault().register(this);
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // A fresh SDK singleton for this test's application.
        field(TencentLocationManager.class, "instance").set(null, null);
        // The new singleton's geocoder answers with Chancheng until a test changes it.
        address(TencentLocationManager.getInstance(RuntimeEnvironment.getApplication()), "Chancheng");
    }

    @After
    public void tearDown() { EventBus.getDefault().unregister(this); }

    @Test
    public void mapMarksBothPointsFitsThemAndSearchesIntoTheAdapter() throws Exception {
        // HTTPS on port 443 is where the place search requests arrive; try-with-resources closes
        // the server after the test.
        try (TestServer server = TestServer.https(443)) {
            server.answer("/ws/place/v1/search", 200, "{\"status\":0,\"data\":[{\"title\":\"Station\",\"address\":\"Road\",\"location\":{\"lat\":23.05,\"lng\":113.1}}]}");
            // The JSON data gives the target point, School at 23.2,113.3.
            NaBusiActivity screen = jump(PlacesMap.class, "{\"latitude\":23.2,\"longitude\":113.3,\"address\":\"School\"}");
            // The own position, 23.0,113.1, lies south-west of the target.
            locate(23.0, 113.1);
            PlacesMap fragment = page(screen);
            // a second fix replaces the own marker
            fragment.showMinePoint();
            ShadowLooper.idleMainLooper();
            TencentMap map = ((MapView) screen.findViewById(R.id.mMapView)).getMap();
            String marks = "";
            // Each marker's title, with a star when its info window is open.
            for (Marker m : map.getMarkers()) marks += m.getTitle() + (m.isInfoWindowShown() ? "* " : " ");
            // Only two markers remain, the target and one own-position marker with its info window
            // open, even after the second showMinePoint.
            assertEquals("School 我的位置* ", marks);
            // The fitted bounds span both points: the own position is the south-west corner and
            // the target the north-east.
            assertEquals(new LatLng(23.0, 113.1), map.getFittedBounds().getSouthwest());
            assertEquals(new LatLng(23.2, 113.3), map.getFittedBounds().getNortheast());

            // An empty keyword only brings a banner.
            assertTrue(banners(search(screen, "")).contains("请输入地址关键词"));
            search(screen, "station");
            await(() -> fragment.getAdapter().getCount() == 1);
            assertEquals("Station", fragment.getListData().get(0).getTitle());
            // The keyword goes into the query string of the place search.
            assertTrue(server.requests.get(0).startsWith("GET /ws/place/v1/search?keyword=station&"));
            // a new search replaces the results
            server.answer("/ws/place/v1/search", 200, "{\"status\":0,\"data\":[{\"title\":\"Park\"},{\"title\":\"Pier\"}]}");
            search(screen, "park");
            await(() -> fragment.getAdapter().getCount() == 2);
            // The list now begins with Park, so the first result set was replaced rather than
            // added to.
            assertEquals("Park", fragment.getListData().get(0).getTitle());

            // The first back press clears the results and keeps the screen; only the second one
            // finishes it.
            back(screen);
            assertEquals(0, fragment.getAdapter().getCount());
            assertFalse(screen.isFinishing());
            back(screen);
            assertTrue(screen.isFinishing());
            // The plain fragment has no adapter, so searching it brings a banner instead of
            // results.
            assertTrue(banners(search(jump(NaTencentMapFragment.class, ""), "station")).contains("请自定义查询结果适配器"));
        }
    }

    @Test
    public void locPickerPostsTheCallbackUrlsPickOnConfirm() throws Exception {
        // The picker takes its start point as "lat,lng" text.
        NaBusiActivity picker = jump(NaTencentMapLocPickerFragment.class, "23.02,113.12");
        WebView web = (WebView) ((ViewGroup) picker.findViewById(R.id.mLayoutFragment)).getChildAt(0);
        // The WebView loads the picker page with the key and the start coordinate appended.
        assertEquals(TencentMapUtils.PICKER_URL + "TENCENT_MAP_KEY_PLACEHOLDER&coord=23.02,113.12", shadowOf(web).getLastLoadedUrl());
        // Confirming before any pick brings a banner and posts nothing.
        shadowOf(picker).clickMenuItem(0);
        assertTrue(banners(picker).contains("请选择一个地点"));
        assertTrue(messages.isEmpty());

        // The page reports a pick by loading a callback URL; its name, latng and addr parameters
        // are read, with addr URL-decoded from Road%201 to Road 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://callback?name=Station&latng=23.05,113.1&addr=Road%201");
        shadowOf(picker).clickMenuItem(0);
        // Confirming now posts one message with code 99990001 whose text is the pick as
        // BasicLocation JSON, with addr as its address.
        assertEquals(99990001, messages.get(0).getCode());
        assertEquals("Road 1 23.05,113.1", str(GsonUtils.fromJson(messages.get(0).getMessage(), BasicLocation.class)));
        // The screen finishes only after a delay, hence the 400 ms idle.
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tencentLocationGivesTheFixOrBannersWhenOff() throws Exception {
        NaBusiActivity host = host();
        TencentMapUtils.startRequestLocation(host, located::add);
        locate(23.02, 113.12);
        // The position's coordinates are paired with the geocoder's address.
        assertEquals("Chancheng 23.02,113.12", str(located.get(0)));
        // a fix without an address answers null
        address(TencentLocationManager.getInstance(host), null);
        // When the geocoder has no address for the position, the callback receives null.
        TencentMapUtils.startRequestLocation(host, located::add);
        assertEquals(Arrays.asList(located.get(0), null), located);

        // With location services off, the helper shows a banner.
        gps.setLocationEnabled(false);
        TencentMapUtils.startRequestLocation(host, located::add);
        assertTrue(banners(host).contains("定位服务未开启, 请检查"));
    }

    @Test
    public void geocodeAndReverseGeocode() throws Exception {
        try (TestServer server = TestServer.https(443)) {
            // Geocoding takes the result's title as the address and its location as the
            // coordinates.
            server.answer("/ws/geocoder/v1/", 200, "{\"status\":0,\"result\":{\"title\":\"Station\",\"location\":{\"lng\":113.1,\"lat\":23.05}}}");
            NaBusiActivity host = host();
            TencentMapUtils.getLatLngFromAddress(host, "foshan", located::add);
            await(() -> located.size() == 1);
            assertEquals("Station 23.05,113.1", str(located.get(0)));

            server.answer("/ws/geocoder/v1/", 200, "{\"status\":0,\"result\":{\"address\":\"Road\"}}");
            // Reverse geocoding sends latitude and longitude as location together with the key,
            // and pairs the returned address with the coordinates asked for.
            TencentMapUtils.getAddressFromLatLng(host, "23.05", "113.1", located::add);
            await(() -> located.size() == 2);
            assertEquals("GET /ws/geocoder/v1/?location=23.05,113.1&key=TENCENT_MAP_KEY_PLACEHOLDER\n", server.requests.get(1));
            assertEquals("Road 23.05,113.1", str(located.get(1)));
        }
    }

    @Test
    public void baiduGivesTheFixOrNullAfter15Seconds() throws Exception {
        BaiduMapUtils.startLocating(RuntimeEnvironment.getApplication(), located::add);
        // BaiduMapUtils keeps its client in the static mLocClient, whose geocoder is given Foshan
        // once startLocating has created it.
        address(field(BaiduMapUtils.class, "mLocClient").get(null), "Foshan");
        locate(23.02, 113.12);
        assertEquals("Foshan 23.02,113.12", str(located.get(0)));
        // Fifteen seconds on, the earlier result is not followed by another callback.
        ShadowLooper.idleMainLooper(15, SECONDS);
        assertEquals(1, located.size());
        gps.setLocationEnabled(false);
        BaiduMapUtils.startLocating(RuntimeEnvironment.getApplication(), located::add);
        // With location off, nothing arrives until the fifteen seconds pass; then the callback
        // gets null.
        ShadowLooper.idleMainLooper(15, SECONDS);
        assertEquals(Arrays.asList(located.get(0), null), located);
        // stopped, it answers nothing
        BaiduMapUtils.startLocating(RuntimeEnvironment.getApplication(), located::add);
        // stopLocating drops the pending fifteen-second answer, so the count stays at two.
        BaiduMapUtils.stopLocating();
        ShadowLooper.idleMainLooper(15, SECONDS);
        assertEquals(2, located.size());
    }

    @Test
    public void distanceIsTheGreatCircleInMetres() {
        // Ninety degrees of arc is a quarter great circle: with a radius of 6378137 m that is π/2
        // × 6378137 ≈ 10018754 m.
        assertEquals(10018754, DistanceUtils.distance(0, 0, 90, 0), 1);
        // One degree is 6378137 × π/180 ≈ 111319.5 m, and the same distance along either
        // coordinate at the equator shows a spherical great-circle formula.
        assertEquals(111319.5, DistanceUtils.distance(-0.5, 0, 0.5, 0), 0.1);
        assertEquals(111319.5, DistanceUtils.distance(0, -0.5, 0, 0.5), 0.1);
    }

    /**
     * Opens the fragment in a new NaBusiActivity titled "map" with the given data, started from a
     * fresh host, and returns the started screen.
     */
    private static NaBusiActivity jump(Class<?> fragment, String data) {
        NaBusiActivity host = host();
        NaBusiActivity.Jump(host, fragment, "map", data);
        return next(host);
    }

    /**
     * Types the keyword and taps search, returning the screen so its banners can be read in the
     * same expression.
     */
    private static NaBusiActivity search(NaBusiActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.mEdtSearch)).setText(keyword);
        screen.findViewById(R.id.mTxtSearch).performClick();
        return screen;
    }

    /**
     * Sends a key down and then a key up, a full back press.
     */
    private static void back(NaBusiActivity screen) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) screen.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Feeds a GPS position to the shadow LocationManager and runs the main looper, so listeners
     * handle it before the caller asserts.
     */
    private void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        gps.simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Address, then lat,lng: the form every assertion here compares against.
     */
    private static String str(BasicLocation l) {
        return l.getAddress() + " " + l.getLatitude() + "," + l.getLongitude();
    }

    /**
     * Reflective access to a private field, used for the SDK singleton and for the geocoders.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Robolectric's Geocoder results are per instance: the stand-in's own answers (none for null). */
    private static void address(Object sdk, String line) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        // Reads the SDK object's private geocoder field and sets what that Geocoder answers for a
        // position.
        shadowOf((Geocoder) field(sdk.getClass(), "geocoder").get(sdk)).setFromLocation(line == null ? Collections.emptyList() : Collections.singletonList(address));
    }
}

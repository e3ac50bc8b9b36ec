/*
 * Opens NaBusiActivity, NaTabActivity and their fragments through small subclasses defined here
 * and checks what they show and do. A Host activity starts a screen with one of the library's Jump
 * methods, open() builds NaBusiActivity from the intent the host started, and texts() or colours()
 * read the shown TextViews. The subclasses report clicks, back presses and confirmations into the
 * static got list, which is emptied for each test. Page.consume and Guide's paths and layouts are
 * statics set before opening, since the screen builds the fragment from its class.
 */
package com.jaltevel.basic.activity;

import static com.jaltevel.basic.testing.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionBarContainer;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivityTest.Host;
import com.jaltevel.basic.components.select.*;
import com.jaltevel.basic.fragments.*;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.FileUtils;
import com.jaltevel.basic.utils.GsonUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** The library's screens with a caller's subclasses, opened the way an app opens them. */
@RunWith(RobolectricTestRunner.class)
public class NaBusiActivityTest {

    /**
     * Records what the subclasses report, in order; static because the fragments are created by
     * the library, not by the test.
     */
    static final List<Object> got = new ArrayList<>();
    /**
     * Two empty pages, shared by the tab activity and the tab fragment.
     */
    static final List<Class> TWO = Arrays.asList(NaEmptyFragment.class, NaEmptyFragment.class);
    /**
     * JUnit makes a new instance for each test, so host is new each time and the initializer
     * empties got before the test runs.
     */
    final Host host = Robolectric.buildActivity(Host.class).setup().get();
    { got.clear(); }

    public static class Page extends NaBaseFragment {
        /**
         * onKeyBack returns this: true keeps the screen open, false lets it close.
         */
        static boolean consume;
        protected void setViews() { }
        protected void setListeners() { }
        public boolean onKeyBack() { got.add("back"); return consume; }
    }

    /**
     * Items are parsed from JSON by name; getTitle is the text the list shows.
     */
    public static class One extends NaSingleSelectBean { String name; public String getTitle() { return name; } }
    public static class Many extends NaMultiSelectBean { String name; public String getTitle() { return name; } }

    public static class Single extends NaSingleSelectFragment {
        /**
         * Reads the list under ARRAY from the data the screen was opened with and shows every
         * item.
         */
        protected void transferDatas() {
            List<One> all = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<Map<String, List<One>>>() {}).get("ARRAY");
            getSaveItems().addAll(all);
            onSearchFinish(all);
        }
        public boolean isSearchEnable() { return true; }
        /**
         * Whatever the key, the search answers with the third item only, so searching 丙 shows one
         * row.
         */
        public void onSearchStart(String key) { onSearchFinish(getSaveItems().subList(2, 3)); }
        protected void selectItem(NaSingleSelectBean item) { got.add(item.getTitle()); }
    }

    public static class Multi extends NaMultiSelectFragment {
        protected void initDatas() {
            // Loads the items under ARRAY from the screen's data and refreshes the list.
            getCurrentItems().addAll(GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<Map<String, List<Many>>>() {}).get("ARRAY"));
            refreshListView(null);
        }
        protected void clickedItem(NaMultiSelectBean item) { got.add(item.getTitle()); }
        /**
         * A checkbox change refreshes the list for that item.
         */
        protected void checkedItem(NaMultiSelectBean item) { refreshListView(item); }
        /**
         * Records ok, the count of checked items and the first one's title, for example ok1乙 for
         * one item.
         */
        protected void confirm(List<NaMultiSelectBean> items) { got.add("ok" + items.size() + items.get(0).getTitle()); }
    }

    public static class Tabs extends NaTabActivity {
        protected List<Class> getPagerFragments() { return TWO; }
        protected String[] getTitles() { return new String[]{"首页", "我的"}; }
        protected int getSelectColor() { return R.color.colorOrange; }
    }

    public static class TabPage extends NaTabFragment {
        protected List<String> getTitles() { return Arrays.asList("课程", "作业"); }
        protected List<Class> getFragments() { return TWO; }
        protected String getFragmentTitle() { return "学习"; }
        protected int getSelectedColor() { return R.color.colorOrange; }
    }

    public static class Guide extends NaFlashGuideFragment {
        static String[] paths;
        static int[] layouts;
        /**
         * guide() sets only one of paths and layouts; the other stays null.
         */
        protected String[] getGuidePathes() { return paths; }
        protected int[] getGuideResources() { return layouts; }
        protected String getEnterText() { return "开始"; }
        protected int getEnterBackgroundResource() { return 0; }
        protected int getEnterTextColor() { return 0; }
        protected int getSelectedColor() { return R.color.colorOrange; }
        /**
         * Enter closes the screen, which the guide test checks.
         */
        protected void onEnterClicked() { getBaseActivity().finish(); }
    }

    @Test
    public void hostsTheFragmentWithItsActionBarOrFinishesWithABanner() {
        // Title 详情 with a white title colour, an orange bar and the launcher icon as navigation
        // icon.
        NaBusiActivity.Jump(host, Page.class, "详情", "d", true, R.color.colorOrange, R.color.colorWhite, R.mipmap.ic_launcher);
        NaBusiActivity busi = open(host);
        Spanned title = (Spanned) busi.getSupportActionBar().getTitle();
        // The int 0xFFFFFFFF is -1, so the expected string is 详情-1: the title text followed by its
        // span's colour.
        assertEquals("详情" + 0xFFFFFFFF, title + "" + title.getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());
        View decor = busi.getWindow().getDecorView();
        // The bar's background is read from the container's private field and must be 0xFFF57C00.
        assertEquals(0xFFF57C00, ((ColorDrawable) ReflectionHelpers.getField(find(decor, ActionBarContainer.class).get(0), "mBackground")).getColor());
        assertEquals(R.mipmap.ic_launcher, shadowOf(find(decor, Toolbar.class).get(0).getNavigationIcon()).getCreatedFromResId());

        // String is not a Fragment, so the screen finishes and shows the cast error's message.
        NaBusiActivity.Jump(host, String.class, "详情", null);
        busi = open(host);
        assertTrue(busi.isFinishing());
        assertTrue(texts(busi).contains("cannot be cast to class android.support.v4.app.Fragment"));
    }

    @Test
    public void backAndUpAskTheFragmentFirst() {
        // With consume true, the back key and the home item both stop at the fragment; once it is
        // false the home item closes the screen, so onKeyBack runs three times.
        Page.consume = true;
        NaBusiActivity.Jump(host, Page.class, "详情", null);
        NaBusiActivity busi = open(host);
        busi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(busi).clickMenuItem(android.R.id.home);
        assertFalse(busi.isFinishing());
        Page.consume = false;
        shadowOf(busi).clickMenuItem(android.R.id.home);
        assertTrue(busi.isFinishing());
        assertEquals("[back, back, back]", got.toString());
    }

    @Test
    public void singleSelectListsClicksAndSearches() {
        // Opens with an empty saved list and the three items 甲, 乙 and 丙; 搜索 and 请选择 in the
        // expected texts are shown outside the list rows.
        NaBusiActivity.JumpSingleSelect(host, Single.class, new ArrayList<One>(), items(One.class));
        NaBusiActivity busi = open(host);
        ListView list = busi.findViewById(R.id.mListView);
        assertEquals("[搜索, 甲, 乙, 丙, 请选择]", texts(busi));
        // Clicking position 1 picks 乙; typing 丙 leaves one row, picked at position 0; clearing the
        // text brings back all three rows.
        shadowOf(list).performItemClick(1);
        EditText search = busi.findViewById(R.id.mEdtSearch);
        search.setText("丙");
        assertEquals("[丙]", texts(list));
        shadowOf(list).performItemClick(0);
        search.setText("");
        assertEquals("[甲, 乙, 丙]", texts(list));
        assertEquals("[乙, 丙]", got.toString());
        // An empty data string must open the dialog reporting an empty list.
        assertEmptyDataReported(Single.class);
    }

    @Test
    public void multiSelectClicksTogglesAndConfirmsTheCheckedItems() {
        NaBusiActivity.JumpMultiSelect(host, Multi.class, new ArrayList<Many>(), items(Many.class));
        NaBusiActivity busi = open(host);
        ListView list = busi.findViewById(R.id.mListView);
        assertEquals("[甲, 乙, 丙, 请选择, 确定]", texts(busi));
        // Clicking row 2 reports 丙; ticking row 1's box checks 乙, and the first menu item confirms
        // one checked item, giving ok1乙.
        shadowOf(list).performItemClick(2);
        CheckBox box = find(list.getChildAt(1), CheckBox.class).get(0);
        box.performClick();
        shadowOf(busi).clickMenuItem(0);
        assertEquals("[丙, ok1乙]", got.toString());
        assertEmptyDataReported(Multi.class);
    }

    @Test
    public void fileExplorerListsAFolderAndOpensItsSubfolders() throws Exception {
        // A folder with one subfolder and one file; the screen lists the file, then the subfolder,
        // then shows the title docs.
        File dir = new File(host.getCacheDir(), "docs");
        new File(dir, "sub").mkdirs();
        new File(dir, "a.txt").createNewFile();
        FileUtils.goFileExplorer(host, dir.getPath());
        NaBusiActivity busi = open(host);
        ListView list = busi.findViewById(R.id.mListView);
        assertEquals("[a.txt, sub, docs]", texts(busi));
        // Row 1 is sub; its screen is opened from busi and shows only its title, as sub is empty.
        shadowOf(list).performItemClick(1);
        assertEquals("[sub]", texts(open(busi)));
    }

    @Test
    public void tabActivityAndTabFragmentSwitchPagesBadgesAndColours() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        NaBusiActivity busi;
        ViewPager pager = tabs.findViewById(R.id.mViewPager);
        ViewGroup bar = tabs.findViewById(R.id.mTabBar);
        // Clicking tab 1 in the bar moves the pager to page 1.
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Tab 1 gets badge 3 and tab 0 an empty one; indices 2 and -1 lie outside the two tabs,
        // and only 3 appears.
        tabs.setBadge(1, "3");
        tabs.setBadge(0, "");
        tabs.setBadge(2, "9");
        tabs.setBadge(-1, "9");
        assertEquals("[首页, 我的, 3]", texts(bar));
        tabs.selectedTab(0);
        assertEquals(0, pager.getCurrentItem());
        // After returning to tab 0 the shown texts are the selected tab in 0xFFF57C00, the other
        // tab in 0xFFAAAAAA and the badge in white.
        assertEquals(" fff57c00 ffaaaaaa ffffffff", colours(bar));

        // The same tab logic inside a fragment: the fragment's title 学习 comes before its two tab
        // titles.
        NaBusiActivity.Jump(host, TabPage.class, "学习", null, false);
        busi = open(host);
        SmartTabLayout strip = busi.findViewById(R.id.mSmartTab);
        assertEquals("[学习, 课程, 作业]", texts(busi.findViewById(R.id.mLayoutContentView)));
        // The selected strip tab uses 0xFFF57C00 and the other 0xFF666666; clicking tab 1 swaps
        // them.
        assertEquals(" fff57c00 ff666666", colours(strip));
        strip.getTabAt(1).performClick();
        assertEquals(" ff666666 fff57c00", colours(strip));
    }

    @Test
    public void guideFromPathsOrLayoutsShowsEnterOnTheLastPage() {
        // Two image paths give two pages; enter stays hidden until the pager reaches the last one.
        NaBusiActivity busi = guide(2, new String[]{"/g1.png", "/g2.png"}, null);
        View enter = busi.findViewById(R.id.mBtnEnter);
        assertFalse(enter.isShown());
        ((ViewPager) busi.findViewById(R.id.mViewPager)).setCurrentItem(1);
        assertEquals("[开始]", texts(enter));
        enter.performClick();
        assertTrue(busi.isFinishing());
        // One layout gives one page, which is already the last, so enter shows at once.
        assertEquals("[开始]", texts(guide(1, null, new int[]{R.layout.fragment_flash_guide_item}).findViewById(R.id.mBtnEnter)));
    }

    /**
     * Checks that the pager and the indicator, the first child of mSmartTab, both hold one entry
     * per page.
     */
    private NaBusiActivity guide(int pages, String[] paths, int[] layouts) {
        Guide.paths = paths;
        Guide.layouts = layouts;
        NaBusiActivity.Jump(host, Guide.class, "引导", null, false);
        NaBusiActivity busi = open(host);
        assertEquals(pages, ((ViewPager) busi.findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals(pages, ((ViewGroup) ((ViewGroup) busi.findViewById(R.id.mSmartTab)).getChildAt(0)).getChildCount());
        return busi;
    }

    private void assertEmptyDataReported(Class<?> type) {
        // An empty data string opens the screen with nothing to list.
        NaBusiActivity.Jump(host, type, "请选择", "");
        open(host);
        assertEquals("列表数据为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private static <T> List<T> items(Class<T> type) {
        // Three items, 甲, 乙 and 丙, of the given type; getParameterized builds List of that type so
        // each element becomes a One or a Many.
        return GsonUtils.fromJson("[{name:'甲'},{name:'乙'},{name:'丙'}]", (TypeToken<List<T>>) TypeToken.getParameterized(List.class, type));
    }

    static NaBusiActivity open(Activity from) {
        // Builds the screen from the next intent that from started, then runs the looper 100 ms
        // ahead so posted and delayed work is done.
        NaBusiActivity busi = Robolectric.buildActivity(NaBusiActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return busi;
    }

    /**
     * Takes an activity or a view and lists its shown, non-empty TextViews in tree order after
     * idling.
     */
    private static String texts(Object shown) {
        View view = shown instanceof Activity ? ((Activity) shown).getWindow().getDecorView() : (View) shown;
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        for (TextView t : find(view, TextView.class)) if (t.isShown() && t.length() > 0) texts.add(t.getText().toString());
        return texts.toString();
    }

    private static String colours(View tabs) {
        String s = "";
        // Each shown TextView adds a space and its text colour in hex, so 0xFFF57C00 gives "
        // fff57c00".
        for (TextView t : find(tabs, TextView.class)) if (t.isShown()) s += " " + Integer.toHexString(t.getCurrentTextColor());
        return s;
    }
}

/*
 * Drives a bare BaseActivity subclass under Robolectric through its alert, confirm, input,
 * loading, action-sheet, date-picker, banner and watermark calls, then through the activity
 * manager's stack operations and the list and grid adapter bases. Every listener writes into the
 * static list got, and each test checks the list's toString, so the recorded order matters. The
 * helpers click, press and inDialog act on ShadowDialog's latest dialog and idle the main looper
 * on both sides of the action, because showing and dismissing are posted to the looper rather than
 * done at once.
 */
package com.jaltevel.basic.activity.base;

import static com.jaltevel.basic.testing.Screens.find;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.jaltevel.basic.NaActivityManager;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.actionsheet.ActionSheet;
import com.jaltevel.basic.components.grid.*;
import com.jaltevel.basic.components.list.*;
import com.jaltevel.basic.components.watermark.WaterMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** What a caller's screen uses: BaseActivity's dialogs and feedback, the activity stack, list and grid bases. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records the banner text joined to its tag, so "已保存" with tag 7 is recorded as "已保存7".
     */
    public static class Host extends BaseActivity {
        public void onBannerAlertClicked(String message, Object tag) { got.add(message + tag); }
    }

    /**
     * Static because Host is a static nested class and can reach only static state. JUnit builds a
     * new test instance per test, so the initializer block below empties the list before each
     * test.
     */
    static final List<Object> got = new ArrayList<>();
    /**
     * Runs before the clearing block, since instance initializers run in textual order, so
     * anything recorded while the activity opens is discarded.
     */
    final Host host = open();
    { got.clear(); }

    @Test
    public void alertsConfirmsAndInputReachTheirListenersAndLoadingShowsAndHides() {
        host.alertMessage("完成", d -> got.add("closed"));
        click(AlertDialog.BUTTON_NEGATIVE, "完成");
        // The expected text "超时(504)" shows the message placed first with the code in brackets
        // after it.
        host.alertNetworkError("504", "超时");
        click(AlertDialog.BUTTON_NEGATIVE, "超时(504)");
        // Negative runs first, then positive, and the expected "no, yes" shows that the first
        // listener belongs to the negative button and the second to the positive one.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            host.alertConfirm("删除?", (d, w) -> got.add("no"), (d, w) -> got.add("yes"));
            click(button, "删除?");
        }
        // The callback receives the typed text, which here is "王五".
        host.alertInput(null, null, got::add);
        inDialog(EditText.class).get(0).setText("王五");
        // A null message skips the text check, since this dialog only holds an input field.
        click(AlertDialog.BUTTON_POSITIVE, null);
        assertEquals("[closed, no, yes, 王五]", got.toString());

        host.showLoading();
        Dialog d = ShadowDialog.getLatestDialog();
        // hideLoading does not dismiss at once: the dialog still shows until the looper idles, so
        // the dismissal is posted.
        host.hideLoading();
        assertTrue(d.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    @Test
    public void actionSheetGivesTheButtonIndexOrCancelAndPickerTheDate() {
        // A button click records its index and the dismissal records whether it was a cancel.
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            public void onOtherButtonClick(ActionSheet sheet, int index) { got.add(index); }
            public void onDismiss(ActionSheet sheet, boolean isCancel) { got.add(isCancel); }
        };
        // With "相册" at index 0, picking "拍照" records 1 and then false on dismiss. Picking "取消"
        // records only true, which gives "[1, false, true, ...]".
        for (String pick : new String[]{"拍照", "取消"}) {
            host.showActionSheet(listener, "相册", "拍照");
            // The sheet appears through a posted step, so the looper runs before its buttons are
            // searched.
            ShadowLooper.idleMainLooper();
            press(pick);
        }
        // Only the first three flags are true, so the picker shows year, month and day wheels. %tF
        // formats the chosen date as yyyy-MM-dd.
        host.showDatetimePicker(new boolean[]{true, true, true, false, false, false}, "日期", (date, v) -> got.add(String.format("%tF", date)));
        List<NumberPicker> wheels = inDialog(NumberPicker.class);
        wheels.get(0).setValue(2030);
        // Setting 2 and getting "02" in the result shows that the month wheel counts from 1.
        wheels.get(1).setValue(2);
        wheels.get(2).setValue(28);
        press("确定");
        assertEquals("[1, false, true, 2030-02-28]", got.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerShowsReportsItsClickAndGoesAfterTwoSecondsAndWatermarkIsSetOnce() throws Exception {
        host.alertBannerInfo("已保存", 7);
        ShadowLooper.idleMainLooper();
        banner().performClick();
        assertEquals("[已保存7]", got.toString());
        // Polls at most 50 times with 100 ms of real sleep each, about 5 s in all, idling the
        // looper between polls, until no view shows the banner text.
        for (int i = 0; i < 50 && banner() != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(banner());

        host.setWatermark("机密");
        TextView mark = host.findViewById(R.id.mTxtWatermark);
        assertTrue(mark.getBackground() instanceof WaterMark);
        // Clearing the background and calling again leaves it null, which shows that only the
        // first setWatermark call installs a WaterMark.
        mark.setBackground(null);
        host.setWatermark("其他");
        assertNull(mark.getBackground());
    }

    @Test
    public void stackPopsClearsTheBackgroundAndExits() {
        NaActivityManager manager = NaApplication.getInstance().getActivityManager();
        // Five stacked activities, with host at the bottom and the last one opened on top.
        List<Host> a = Arrays.asList(host, open(), open(), open(), open());
        // Finishes the top one (FFFFT). popActivity(2) then finishes the next two (FFTTT), and
        // popToActivity(0) leaves only host unfinished (FTTTT).
        manager.popActivity();
        assertEquals("FFFFT", finishing(a));
        manager.popActivity(2);
        assertEquals("FFTTT", finishing(a));
        manager.popToActivity(0);
        assertEquals("FTTTT", finishing(a));
        a = Arrays.asList(host, open(), open());
        // Nothing is finished at 399 ms, but at 400 ms the two below the top are finished. The
        // clearing is therefore posted with a 400 ms delay and spares the top activity.
        manager.clearBackgroundActivity();
        ShadowLooper.idleMainLooper(399, TimeUnit.MILLISECONDS);
        assertEquals("FFF", finishing(a));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("TTF", finishing(a));
        // Starts from the survivor of the last step and adds two more.
        a = Arrays.asList(a.get(2), open(), open());
        // All three are finishing afterwards, the one passed in as well, yet the manager's list
        // still holds just that one. exitApp() with no argument then empties the list.
        manager.exitApp(a.get(1));
        assertEquals("TTT", finishing(a));
        assertEquals(a.subList(1, 2), manager.getActivities());
        manager.exitApp();
        assertTrue(manager.getActivities().isEmpty());
    }

    static class Row extends NaListBean { String name; }
    static class Cell extends NaGridBean { String name; }

    @Test
    public void rowsAndCellsAreBoundRecycledAndReportClicksAndAWrappingGridShowsAllRows() {
        List<Row> rows = Arrays.asList(new Row(), new Row());
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < 6; i++) cells.add(new Cell());
        rows.get(1).name = cells.get(1).name = "乙";
        // The listener records count:viewId:position, so a click on the second of two rows gives
        // "2:<id>:1".
        NaListAdapter list = new NaListAdapter(host, rows, (a, id, p) -> got.add(a.getCount() + ":" + id + ":" + p)) {
            protected NaListAdapter getAdapter() { return this; }
            protected int getLayoutId() { return R.layout.item_smart_tab; }
            protected NaListHolder getHolder() {
                return new NaListHolder() {
                    // The holder keeps the inflated view and wires its own click listeners. The
                    // adapter supplies the view it inflates from getLayoutId.
                    protected void init(View v) { convertView = v; setListeners(); }
                    // setPosition runs before the text is set, so a later click reports the
                    // position bound last.
                    protected void bindData(int p) { setPosition(p); ((TextView) convertView).setText(((Row) getDatas().get(p)).name); }
                    protected void setPosition(int p) { position = p; }
                    protected OnListItemClickedListener getHolderListener() { return getOnListItemClickedListener(); }
                    protected NaListAdapter getHolderAdapter() { return getAdapter(); }
                };
            }
        };
        NaGridAdapter grid = new NaGridAdapter(host, cells, (a, id, p) -> got.add(a.getCount() + ":" + id + ":" + p)) {
            protected NaGridAdapter getAdapter() { return this; }
            protected int getLayoutId() { return R.layout.item_smart_tab; }
            protected NaGridHolder getHolder() {
                return new NaGridHolder() {
                    // Mirrors the list holder: getView rebinds, and the position that clicks
                    // report is updated from bindData.
                    protected void init(View v) { convertView = v; setListeners(); }
                    protected void bindData(int p) { setPosition(p); ((TextView) convertView).setText(((Cell) getDatas().get(p)).name); }
                    protected void setPosition(int p) { position = p; }
                    protected OnGridItemClickedListener getHolderListener() { return getOnGridItemClickedListener(); }
                    protected NaGridAdapter getHolderAdapter() { return getAdapter(); }
                };
            }
        };
        for (BaseAdapter adapter : new BaseAdapter[]{list, grid}) {
            // A null convertView makes the adapter inflate a view. Passing that view back for
            // position 1 must return the same object, rebound to "乙".
            View view = adapter.getView(0, null, null);
            assertSame(view, adapter.getView(1, view, null));
            assertEquals("乙", ((TextView) view).getText().toString());
            // The item layout's root is the TextView mTxtSmartTabName, so the click reports that
            // id together with the bound position 1.
            view.performClick();
        }
        assertEquals("[2:" + R.id.mTxtSmartTabName + ":1, 6:" + R.id.mTxtSmartTabName + ":1]", got.toString());

        // Six cells in 2 columns make 3 rows. Inside a ScrollView at wrap-content height, all 6
        // children must be laid out, not only the rows of a single screen.
        NaGridView view = new NaGridView(host);
        view.setNumColumns(2);
        view.setAdapter(grid);
        ScrollView scroll = new ScrollView(host);
        scroll.addView(view, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
        host.setContentView(scroll);
        ShadowLooper.idleMainLooper();
        assertEquals(6, view.getChildCount());
    }

    /**
     * Gives one letter per activity, T if finishing and F if not, in list order.
     */
    private static String finishing(List<Host> list) {
        String s = "";
        for (Host h : list) s += h.isFinishing() ? "T" : "F";
        return s;
    }

    /**
     * Looks for the banner by its text among every TextView under the decor view, and returns null
     * once it is gone.
     */
    private TextView banner() {
        for (TextView t : find(host.getWindow().getDecorView(), TextView.class)) if (t.getText().toString().equals("已保存")) return t;
        return null;
    }

    /**
     * Idles so a posted show has happened, checks the message when one is given, clicks, idles
     * again so the dismissal runs, and then requires the dialog to be closed.
     */
    private static void click(int button, String message) {
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (message != null) assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
    }

    private static void press(String text) {
        // Clicks every button in the latest dialog whose text matches, then runs the work that the
        // click posted.
        for (Button b : inDialog(Button.class)) if (b.getText().toString().equals(text)) b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> List<T> inDialog(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /**
     * setup moves the activity through create, start and resume, so its window and views exist
     * when the test uses it.
     */
    static Host open() { return Robolectric.buildActivity(Host.class).setup().get(); }
}

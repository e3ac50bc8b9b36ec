/*
 * Exercises the basic utility classes under Robolectric, one test per area: QR codes, storage with
 * expiry and the static cache, date parsing and shifting, bitmap files and the media album,
 * notifications, system intents with the contacts permission flow, and the watermark drawable. The
 * nested Rows provider answers queries for both the media store and contacts, under whichever
 * authority a test registers it, and keeps the last inserted values. The tests that change
 * process-wide state (the default time zone, System.out, the static cache) restore or clear it
 * before they end.
 */
package com.jaltevel.basic.utils;

import static com.jaltevel.basic.testing.Screens.banners;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.*;

import com.ixvario.cloudclass.acitivies.LaunchActivity;
import com.ixvario.cloudclass.utils.jpush.PushService;
import com.jaltevel.basic.R;
import com.jaltevel.basic.beans.PhoneCtxBean;
import com.jaltevel.basic.components.watermark.WaterMark;
import com.jaltevel.basic.testing.Screens;
import com.jaltevel.basic.utils.network.NetworkTest.Page;
import com.mylhyl.acp.AcpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * The Robolectric application, fresh for each test, used as the context for the storage,
     * bitmap and notification calls.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void qrCodesReadBackWithAndWithoutLogo() {
        // The text mixes a URL query with non-ASCII characters, so the round trip checks character
        // encoding as well as the pattern.
        String text = "https://www.app.example/class?id=7&名=课";
        Bitmap logo = BitmapFactory.decodeResource(app.getResources(), R.drawable.app_share_logo);
        // Each create is decoded straight back; the logo variant shows the overlaid logo still
        // leaves the 300×300 code readable.
        assertEquals(text, QRCodeUtils.extract(QRCodeUtils.create(text, null, 300, 300)));
        assertEquals(text, QRCodeUtils.extract(QRCodeUtils.create(text, logo, 300, 300)));
        // Empty text yields no bitmap rather than an empty code, even with a logo.
        assertNull(QRCodeUtils.create("", logo, 300, 300));
    }

    /** StorageBean instrumented: its clock is Robolectric's, which the test moves on. */
    @Test
    @Config(instrumentedPackages = "com.jaltevel.basic.beans")
    public void storageKeepsStringsForTheirLifetimeAndObjects() {
        StorageUtils.saveString(app, "name", "Ann");
        assertEquals("Ann", StorageUtils.getString(app, "name"));
        // Saving an empty string removes the value: reading it back as an object gives null.
        StorageUtils.saveString(app, "name", "");
        assertNull(StorageUtils.getObject(app, "name"));
        // The lifetime counts in hours: 719 hours later the value is still there, and at 721
        // hours, past 720, it reads as null.
        StorageUtils.saveString(app, "month", "pass", 720);
        ShadowSystemClock.advanceBy(Duration.ofHours(719));
        assertEquals("pass", StorageUtils.getString(app, "month"));
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        assertNull(StorageUtils.getString(app, "month"));
        // A serializable list round-trips and compares equal element by element.
        StorageUtils.saveObject(app, "list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), StorageUtils.getObject(app, "list"));
        // StaticCacheUtils holds static state, so the test clears it at the end to keep the entry
        // from reaching other tests in the same process.
        StaticCacheUtils.add("k", "v");
        assertEquals("v", StaticCacheUtils.get("k"));
        StaticCacheUtils.clear();
        assertNull(StaticCacheUtils.get("k"));
    }

    @Test
    public void datesShiftFormatRangeAndCompare() throws Exception {
        Date date = DateUtils.getDateByString("2024-01-31 10:20:30", "yyyy-MM-dd HH:mm:ss");
        // Shifting 10:20:30 by MINUTE and −90 gives 08:50:30; with a null second argument the text
        // comes back as yyyy-MM-dd HH:mm:ss.
        assertEquals("2024-01-31 08:50:30", DateUtils.getBeforeDateByYMdHms(date, null, "MINUTE", -90));
        // compareDate answers −1 when the first date is earlier and −2 when the first text cannot
        // be parsed.
        assertEquals(-1, DateUtils.compareDate("2024-01-01", "2024-01-02", "yyyy-MM-dd"));
        assertEquals(-2, DateUtils.compareDate("?", "2024-01-02", "yyyy-MM-dd"));
        // date texts read, reformatted, or refused
        assertEquals("2024/03/05", DateUtils.getDateByFormat("yyyy/MM/dd", "2024-03-05 10:20:30"));
        // dateToTime reads "yyyy-MM-dd HH:mm" text into epoch milliseconds and answers 0 for text
        // it cannot read, while formatDate answers null instead.
        assertEquals(DateUtils.getDateByString("2024-03-05 10:20", "yyyy-MM-dd HH:mm").getTime(), DateUtils.dateToTime("2024-03-05 10:20"));
        assertEquals(0, DateUtils.dateToTime("soon"));
        assertNull(DateUtils.formatDate("soon", "yyyy-MM-dd", "dd/MM/yyyy"));
        // The default zone is saved and put back in finally, so the New York zone does not leak
        // into later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // the day the clocks go back is one date too
            assertEquals("20241104", DateUtils.getAddDateTime(1, "yyyyMMdd", "2024-11-03", "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The months before this one, back into the last year.
        Calendar month = Calendar.getInstance();
        // The current month index plus three always reaches three months into the previous year;
        // in March (index 2) that is five months, October of the last year through February.
        int count = month.get(Calendar.MONTH) + 3;
        List<String> months = DateUtils.getBetweenByBeforMonths("" + count);
        month.set(Calendar.DATE, 1);
        // Walking back from the first of this month, index count−1 must be last month and index 0
        // the oldest, so the list runs oldest first.
        for (int i = count - 1; i >= 0; i--) {
            month.add(Calendar.MONTH, -1);
            assertEquals(DateUtils.changeCalendarToString(month, "yyyyMM"), months.get(i));
        }
        assertEquals(count, months.size());
        // main prints one shifted time; its output is captured for checking and the console stream
        // restored.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        DateUtils.main(null);
        System.setOut(console);
        Date back = new SimpleDateFormat("====yyyy-MM-dd HH:mm:ss").parse(printed.toString());
        // The printed time must lie 90 minutes before now, within five seconds to allow for the
        // time the call takes.
        assertEquals(new Date().getTime() - 90 * 60000, back.getTime(), 5000);
    }

    @Test
    public void bitmapsAreSavedDecodedCompressedAndAddedToTheAlbum() throws Exception {
        String path = BitmapUtils.createImagePath(app, "shot");
        // The path is the images directory plus the given prefix, an underscore, fourteen digits
        // and .png.
        assertTrue(path.matches(FileUtils.getSDCardImagesDirectory(app) + "/shot_\\d{14}\\.png"));
        Bitmap text = BitmapUtils.crateTextBitmap(300, 100, 20, "hello", "#FF0000");
        // saveBitmapToFile answers the path it wrote to.
        assertEquals(path, BitmapUtils.saveBitmapToFile(path, text));
        // Read back for a 100×50 target, the 300-wide image must come back at most 150 wide, so
        // decoding scales it down rather than loading it whole.
        assertTrue(BitmapUtils.getBitmapFromFile(path, 100, 50).getWidth() <= 150);

        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A 200×100 JPEG tagged as rotated 90 degrees must come back 100×200, so compressBitmap
        // applies the EXIF orientation.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        Bitmap rotated = BitmapUtils.compressBitmap(photo.getPath());
        assertEquals("100x200", rotated.getWidth() + "x" + rotated.getHeight());

        // The row points at the file and carries its type.
        Rows album = Robolectric.buildContentProvider(Rows.class).create(MediaStore.AUTHORITY).get();
        BitmapUtils.insertToAlbum(app, photo.getParent(), "photo.jpg");
        assertEquals(photo + " image/*", album.row.get("_data") + " " + album.row.get("mime_type"));
        // The newest broadcast must be the media scanner request for the same file.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " " + Uri.fromFile(photo), scan.getAction() + " " + scan.getData());
    }

    @Test
    public void notificationsOfEachKindPostOnTheDefaultChannelAndCancel() {
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        NotificationUtils notifications = new NotificationUtils(app);
        int icon = R.mipmap.ic_launcher;
        // The four ways of posting, run in turn.
        Runnable[] kinds = {() -> notifications.notify("T", "C", icon), () -> notifications.notifyProgress("T", icon, 350),
                () -> notifications.notifyActivityIntent("T", "C", icon, LaunchActivity.class),
                () -> notifications.notifyServiceIntent("T", "C", icon, PushService.class)};
        for (Runnable kind : kinds) {
            kind.run();
            Notification posted = manager.getAllNotifications().get(0);
            // After each kind exactly one notification is showing, so every kind replaces the one
            // before; each uses the channel "default" and title T.
            assertEquals("1 default T", manager.size() + " " + posted.getChannelId() + " " + posted.extras.get(Notification.EXTRA_TITLE));
        }
        // The last kind run was the service one, so its content intent must start a service.
        assertTrue(shadowOf(manager.getAllNotifications().get(0).contentIntent).isServiceIntent());
        // cancelNotify removes the remaining notification.
        notifications.cancelNotify();
        assertEquals(0, manager.size());
    }

    @Test
    public void systemActionsStartTheirIntentsAndContactsNeedThePermission() throws Exception {
        Screens.resetFileProvider();
        // Rows answers contact queries with the single row for Ann.
        Robolectric.buildContentProvider(Rows.class).create(ContactsContract.AUTHORITY);
        Page page = Robolectric.setupActivity(Page.class);
        ShadowActivity screen = shadowOf(page);
        SystemActUtils.call(page, "10086");
        // Flags are cleared before comparing, so only the action and the tel: data must match.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0), screen.getNextStartedActivity().setFlags(0).toUri(0));
        SystemActUtils.link(page, "www.app.example");
        assertEquals("http://www.app.example", screen.getNextStartedActivity().getDataString());
        // Each file name paired with the MIME type its view intent must carry; the upper-case JPG
        // shows the extension check ignores case.
        String[][] types = {{"a.apk", "application/vnd.android.package-archive"}, {"a.JPG", "image/*"}, {"a.zip", "application/*"}};
        for (String[] type : types) {
            File file = new File(FileUtils.getSDCardTempDirectory(page), type[0]);
            assertTrue(file.createNewFile());
            // apk files go through installApk and the rest through openFile; both intents must
            // point at the URI ResourceUtils gives for the file.
            if (type[0].endsWith("apk")) {
                SystemActUtils.installApk(page, file);
            } else {
                SystemActUtils.openFile(page, file);
            }
            Intent view = screen.getNextStartedActivity();
            assertEquals(type[1] + " " + ResourceUtils.getUriFromFile(page, file), view.getType() + " " + view.getData());
        }
        // A file that does not exist gets a banner instead of an intent.
        SystemActUtils.openFile(page, new File("/gone.pdf"));
        assertTrue(banners(page).contains("文件不存在"));
        assertEquals(R.mipmap.ic_launcher, ResourceUtils.getMipmapIdByName(page, "ic_launcher"));

        List<PhoneCtxBean> got = new ArrayList<>();
        // Without READ_CONTACTS, getPhoneContacts starts AcpActivity to ask; the test builds that
        // activity from the started intent and answers its request with −1, a denial.
        SystemActUtils.getPhoneContacts(page, (models, more, count, flag, error) -> got.addAll(models));
        AcpActivity ask = Robolectric.buildActivity(AcpActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        // The denial shows a banner and the callback receives no contacts.
        assertTrue(banners(page).contains("用户拒绝授权获取通讯录"));
        assertTrue(got.isEmpty());
        // Once the permission is held, the same call reports the contact before it returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SystemActUtils.getPhoneContacts(page, (models, more, count, flag, error) -> got.addAll(models));
        // Only the phone row is reported: the e-mail row Rows adds for contactables queries is
        // left out, so one contact comes back.
        assertEquals("Ann 10086 A", got.get(0).getName() + " " + got.get(0).getPhone() + " " + got.get(0).getFirstChar());
        assertEquals(1, got.size());
    }

    /**
     * Answers every query with fixed rows and keeps the values of the last insert for the test to
     * read. MatrixCursor needs one value per column in each row, so callers must ask for exactly
     * three columns, in the order name, phone, first letter.
     */
    public static class Rows extends ContentProvider {
        ContentValues row;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"Ann", "10086", "A"});
            // the contacts' contactables hold e-mail rows too, their phones only numbers
            if (uri.getPath().endsWith("contactables")) cursor.addRow(new Object[]{"Ann", "ann@app.example", "A"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returns the URI it was given as the new row's URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { row = values; return uri; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void waterMarkPaintsItsLabelsAcrossTheBounds() throws InterruptedException {
        // Two labels, rotated −45 degrees at size 14, drawn over 400×400 bounds.
        WaterMark mark = new WaterMark(app, Arrays.asList("CloudClass", "Ann"), -45, 14);
        mark.setBounds(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        mark.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // More than four text draws shows the labels repeat across the area, starting with the
        // first label.
        assertTrue(shadow.getTextHistoryCount() > 4);
        assertEquals("CloudClass", shadow.getDrawnTextEvent(0).text);
        // a first label of no width still ends the drawing
        WaterMark blank = new WaterMark(app, Arrays.asList("", "Ann"), -45, 14);
        blank.setBounds(0, 0, 400, 400);
        // The blank case runs on a daemon thread joined for at most five seconds: if drawing never
        // ended the assertion fails, and the stuck thread does not keep the JVM alive.
        Thread drawing = new Thread(() -> blank.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(5000);
        assertFalse(drawing.isAlive());
    }
}

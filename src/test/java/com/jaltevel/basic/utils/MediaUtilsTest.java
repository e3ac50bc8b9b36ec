/*
 * Calls MediaUtils from a NaBusiActivity that hosts NaEmptyFragment and follows each started
 * activity by building it from the shadow's next intent. Results come back as EventBus posts,
 * which the test instance collects in messages once setUp registers it. Remote attachments are
 * served by TestServer under a host name on its port, and downloads running off the main thread
 * are waited for with await. host, next and page are public so that another test can open screens
 * the same way.
 */
package com.jaltevel.basic.utils;

import static com.jaltevel.basic.testing.Screens.await;
import static com.jaltevel.basic.testing.Screens.banners;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.*;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.NaBusiActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.fragments.*;
import com.jaltevel.basic.testing.Screens;
import com.jaltevel.basic.testing.TestServer;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Attachments, HQ camera, pickers and recorder, called from a library screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    /**
     * Posts are kept in arrival order, and result() and the camera test take them from the front.
     */
    public final List<EventBusMessage> messages = new ArrayList<>();

    @Subscribe
    public void on(EventBusMessage msg) { messages.add(msg); }

    @Before
    public void setUp() throws Exception {
        // Registration lasts only from here to tearDown, so posts made while this test runs reach
        // only this instance.
        EventBus.getDefault().register(this);
        Screens.resetFileProvider();
        // Every data source gets an empty MediaInfo, so the shadow player can prepare any file the
        // viewers load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() { EventBus.getDefault().unregister(this); }

    @Test
    public void viewAttachmentOpensItsViewerOrAnotherAppForDocuments() throws Exception {
        try (TestServer server = TestServer.http(0)) {
            server.answer("/f/r.docx", 200, "DOCX");
            String base = "http://www.app.example:" + server.port() + "/f/";
            NaBusiActivity host = host();
            // A zip is refused with "暂不支持(zip)附件类型". The name "../x.doc" reaches outside its
            // folder, so it gives "附件加载失败" and fetches nothing.
            MediaUtils.viewAttachment(host, attach("a.zip", local("a.zip"), "zip"));
            MediaUtils.viewAttachment(host, attach("../x.doc", base + "x.doc", "doc"));
            assertTrue(banners(host).contains("暂不支持(zip)附件类型\n附件加载失败\n"));
            MediaUtils.viewAttachment(host, attach("l.pdf", local("l.pdf"), "pdf"));
            // A local PDF goes straight to another app with its MIME type, without any download.
            assertEquals("application/pdf", shadowOf(host).getNextStartedActivity().getType());
            // The remote docx is downloaded on another thread. Only then is the viewer app
            // started, and the file is saved under its name in the temp folder for that URL.
            MediaUtils.viewAttachment(host, attach("r.docx", base + "r.docx", "docx"));
            await(() -> shadowOf(host).peekNextStartedActivity() != null);
            assertTrue(shadowOf(host).getNextStartedActivity().getType().contains("wordprocessingml"));
            assertTrue(new File(FileUtils.getSDCardTempDirectory(host, base + "r.docx"), "r.docx").exists());
            // Only the docx was fetched, so the escaping doc made no request.
            assertEquals(1, server.requests.size());

            // A png gets the image viewer, while mp3 and mp4 get the media viewer, each loaded
            // from a local file.
            for (String f : new String[]{"png", "mp3", "mp4"}) {
                MediaUtils.viewAttachment(host, attach("m." + f, local("m." + f), f));
                Fragment viewer = page(next(host));
                assertEquals(f.equals("png") ? NaViewerImageFragment.class : NaViewerMediaFragment.class, viewer.getClass());
                assertEquals("open ", state(Collections.singletonList(viewer)));
            }
            // back on the player's screen after leaving it, play plays
            MediaUtils.viewAttachment(host, attach("m.mp4", local("m.mp4"), "mp4"));
            // The media screen is built here so that the controller can pause and resume it.
            ActivityController<NaBusiActivity> media = Robolectric.buildActivity(NaBusiActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper(500, MILLISECONDS);
            media.pause().resume();
            ShadowLooper.idleMainLooper();
            Screens.find(media.get().findViewById(R.id.mPlayerView), ImageButton.class).get(0).performClick();
            // Reaches the platform player through two private fields, both named mPlayer.
            MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(page(media.get()), "mPlayer"), "mPlayer");
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }
    }

    @Test
    public void pagerViewersFetchReuseOpenLocalOrRefuseEscapes() throws Exception {
        try (TestServer server = TestServer.http(0)) {
            String base = "http://www.app.example:" + server.port() + "/f/";
            // For each format there is a remote file, a local file, a name escaping its folder,
            // and the same name under another URL path.
            List<AttachBean> remote = new ArrayList<>(), locals = new ArrayList<>(), escaping = new ArrayList<>(), same = new ArrayList<>();
            for (String f : new String[]{"png", "pdf", "mp3", "mp4"}) {
                server.answer("/f/v." + f, 200, "DATA");
                server.answer("/f/g/v." + f, 200, "DATA");
                remote.add(attach("v." + f, base + "v." + f, f));
                same.add(attach("v." + f, base + "g/v." + f, f));
                locals.add(attach("l." + f, local("l." + f), f));
                escaping.add(attach("../e." + f, base + "e." + f, f));
            }
            remote.add(attach("v.zip", base + "v.zip", "zip"));
            NaBusiActivity host = host();

            String open = "open open open open ";
            List<Fragment> pages = pager(host, remote);
            await(() -> open.equals(state(pages)));
            // One request per served format.
            assertEquals(4, server.requests.size());

            // Reopening the same remote list shows every page at once with no new request, so the
            // downloaded files are reused. Local files also open without a fetch, and escaping
            // names fail without one.
            assertEquals(open, state(pager(host, remote)));
            assertEquals(open, state(pager(host, locals)));
            assertEquals(open.replace("open", "附件加载失败"), state(pager(host, escaping)));
            assertEquals(4, server.requests.size());
            // the same names from other URLs are fetched, not the first ones shown
            List<Fragment> samePages = pager(host, same);
            await(() -> open.equals(state(samePages)));
            assertEquals(8, server.requests.size());
        }
    }

    @Test
    public void hqCameraPostsTheSavedPictureAndClosesOrShowsAFailedSave() throws Exception {
        NaBusiActivity camera = camera();
        // The capture runs off the main thread, so the test waits for the post. Its code is 7, the
        // value passed to getHQImageFromCamera.
        await(() -> !messages.isEmpty());
        assertEquals(7, messages.get(0).getCode());
        File picture = new File(messages.remove(0).getMessage()), images = picture.getParentFile();
        assertTrue(picture.length() > 0 && images.getPath().equals(FileUtils.getSDCardImagesDirectory(camera)));
        assertTrue(camera.isFinishing());

        // Replacing the images folder with a plain file of the same path makes the next save fail.
        // No post arrives, a "照片保存失败" dialog shows, and the capture screen stays open.
        assertTrue(picture.delete() && images.delete() && images.createNewFile());
        NaBusiActivity failing = camera();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("照片保存失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(messages.isEmpty());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void hqCameraWithoutPermissionAsksForIt() {
        // Unlike camera(), this grants no permission, so the capture screen requests CAMERA.
        NaBusiActivity host = host();
        MediaUtils.getHQImageFromCamera(host, 7);
        NaBusiActivity camera = next(host);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // the answer reaches the capture screen
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(banners(camera).contains("相机授权成功"));
    }

    @Test
    public void pickersAndRecorderPostResultPathsWithTheActivityId() {
        NaBusiActivity host = host();
        Intent picked = new Intent().setData(Uri.parse("file:///a.jpg"));
        MediaUtils.getImageFromGallery(host, 3);
        assertEquals("image/*", result(host, Activity.RESULT_OK, picked, "/a.jpg\"]").getType());
        MediaUtils.getVideoFromGallery(host, 1);
        assertEquals("video/*", result(host, Activity.RESULT_OK, picked, "/a.jpg\"]").getType());
        // The camera returns no data, yet a path ending in .jpg is posted: the file is one the
        // code named before starting the camera.
        MediaUtils.getImageFromCamera(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, result(host, Activity.RESULT_OK, null, ".jpg\"]").getAction());
        // The 15 passed in reaches the capture intent as its duration limit.
        MediaUtils.getVideoFromCamera(host, 15);
        assertEquals(15, result(host, Activity.RESULT_OK, null, ".mp4\"]").getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        MediaUtils.getVoiceRecord(host);
        // The recorder is told where to write, inside the voice folder, and the same path comes
        // back in the post.
        String voice = shadowOf(host).peekNextStartedActivityForResult().intent.getStringExtra("filePath");
        assertTrue(voice.startsWith(FileUtils.getSDCardVoiceDirectory(host)));
        result(host, Activity.RESULT_OK, new Intent().putExtra("filePath", voice), voice + "\"]");

        MediaUtils.getImageFromGallery(host, 1);
        // A cancelled pick still posts the activity id, with a null message.
        result(host, Activity.RESULT_CANCELED, null, null);
    }

    /**
     * Delivers a result to the last activity started for a result and takes the oldest post. It
     * checks that the post carries the host's activity id and that its message ends with pathsEnd,
     * or is null when pathsEnd is null. It returns the started intent so the caller can check it.
     */
    private Intent result(NaBusiActivity host, int code, Intent data, String pathsEnd) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(started.intent, code, data);
        EventBusMessage msg = messages.remove(0);
        assertEquals(host.getActivityId(), msg.getCode());
        assertTrue(pathsEnd == null ? msg.getMessage() == null : msg.getMessage().endsWith(pathsEnd));
        return started.intent;
    }

    private NaBusiActivity camera() {
        // The permission is granted before the screen opens, so capture can start without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NaBusiActivity host = host();
        MediaUtils.getHQImageFromCamera(host, 7);
        NaBusiActivity camera = next(host);
        camera.findViewById(R.id.mBtnCapture).performClick();
        return camera;
    }

    private static List<Fragment> pager(NaBusiActivity host, List<AttachBean> list) {
        MediaUtils.viewAttachmentInPagers(host, list);
        // The pages are the child fragments of the pager screen's first fragment. The 500 ms idle
        // gives the posted loading steps time to run.
        List<Fragment> pages = page(next(host)).getChildFragmentManager().getFragments();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return pages;
    }

    /** Per page: "open" once its progress panel is gone, else its text. */
    private static String state(List<Fragment> pages) {
        // Idles first so that visibility changes posted by the loaders have taken effect.
        ShadowLooper.idleMainLooper();
        String state = "";
        for (Fragment p : pages) {
            View v = p.getView();
            boolean open = v.findViewById(R.id.mLayoutProgress).getVisibility() == View.GONE;
            state += (open ? "open" : ((TextView) v.findViewById(R.id.mTxtProgress)).getText()) + " ";
        }
        return state;
    }

    private static AttachBean attach(String name, String path, String format) {
        // The values go into the JSON unescaped, so they must hold no quote or backslash.
        return GsonUtils.fromJson("{\"name\":\"" + name + "\",\"actualPath\":\"" + path + "\",\"format\":\"" + format + "\"}", AttachBean.class);
    }

    private static String local(String name) throws Exception {
        // Writes "LOCAL" into a file in the app's cache folder and returns that file's path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), "LOCAL".getBytes());
        return f.getPath();
    }

    // ---- shared with LocationTest ----

    /** The caller: a library screen hosting an empty fragment. */
    public static NaBusiActivity host() {
        // The extras name the fragment class to host and the screen's title.
        return open(new Intent(RuntimeEnvironment.getApplication(), NaBusiActivity.class)
                .putExtra("CLASS", NaEmptyFragment.class).putExtra("TITLE", "caller"));
    }

    public static NaBusiActivity next(Activity caller) {
        // getNextStartedActivity removes the intent it returns, so each call opens the next
        // started screen only once.
        return open(shadowOf(caller).getNextStartedActivity());
    }

    private static NaBusiActivity open(Intent intent) {
        NaBusiActivity activity = Robolectric.buildActivity(NaBusiActivity.class, intent).setup().get();
        // The 500 ms idle lets work posted during startup, including short delays, run before the
        // caller looks at the screen.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return activity;
    }

    public static <T extends Fragment> T page(NaBusiActivity activity) {
        // The cast is unchecked: the caller's expected type decides it, and a wrong one fails only
        // where the result is used.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }
}

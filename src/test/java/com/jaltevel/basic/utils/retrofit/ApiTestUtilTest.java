/*
 * Serves a fixed answer for /api/getLunbo on port 3005, captures standard output while
 * ApiTestUtil.getLunbo runs, and waits until the printed status line and body line both appear.
 */
package com.jaltevel.basic.utils.retrofit;

import static com.jaltevel.basic.testing.Screens.await;

import com.jaltevel.basic.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ApiTestUtilTest {

    @Test
    public void getLunboPrintsTheAnswer() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (TestServer server = TestServer.http(3005).answer("/api/getLunbo", 200, "[{\"img\":\"a.png\"}]")) {
            System.setOut(new PrintStream(printed, true));
            ApiTestUtil.getLunbo();
            await(() -> printed.toString().contains("onResponse ========200\nonResponse ========[{img=a.png}]"));
        } finally {
            // Restored in finally, so a failing await or call cannot leave later tests printing
            // into the buffer.
            System.setOut(console);
        }
    }
}

package gr.lorredex.lorredex;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobilews.MobileWSServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Runs the app on Robolectric against the stand-in server, started on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppWithServer {
    protected MobileWSServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        server = new MobileWSServer(0, dataFile());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        phone = new Phone();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String data;

    /** Restarts the server on this data instead of the shipped data. */
    protected void serve(String data) throws Exception {
        stopServer();
        this.data = data;
        startServer();
    }

    protected File dataFile() throws Exception {
        if (data == null) {
            return new File(MobileWSServer.DEFAULT_DATA);
        }
        File file = File.createTempFile("mobilews", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Launches the app and plays these taps. */
    protected Activity open(String... taps) {
        Activity activity = phone.launch();
        for (String tap : taps) {
            activity = phone.tap(tap);
        }
        return activity;
    }

    /** Plays these taps, and holds the call of the screen that the last one opens until {@link Phone#release()}. */
    protected Activity openBeforeTheAnswer(String... taps) {
        open(Arrays.copyOf(taps, taps.length - 1));
        phone.hold();
        return phone.tap(taps[taps.length - 1]);
    }

    /** Plays these taps, and leaves the screen that the last one opens before its call, which then fails, returns. */
    protected void assertLeavingBeforeTheAnswerShowsNoDialog(String... taps) {
        openBeforeTheAnswer(taps);
        phone.back();
        server.stop();
        phone.release();
        assertNull(taps[taps.length - 1], phone.dialog());
    }

    protected void assertShows(String... expected) {
        List<String> texts = phone.texts();
        for (String text : expected) {
            assertTrue("\"" + text + "\" is not among " + texts, texts.stream().anyMatch(shown -> shown.contains(text)));
        }
    }

    protected ViewGroup table(int id) {
        return (ViewGroup) phone.current().findViewById(id);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString().replace('\u00A0', ' ');
    }

    protected static float sp(View view) {
        return ((TextView) view).getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                view.getResources().getDisplayMetrics());
    }
}

/*
 * Starts a local server on the proxy port, or reuses one already listening there, and points the
 * JVM's HTTP proxy at it. It then launches the app through Phone and replays each tap from the
 * taps property in order. After the launch and after each tap, show prints the current screen's
 * title and texts and any dialog's texts, and saves a PNG of the screen under target/screens,
 * named by step. The loop ends early once no activity is current.
 */
package gr.lorredex.lorredex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import mobilews.MobileWSServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The start: runs the app as a user does, on Robolectric, against the stand-in server. It is the
 * host's stand-in and holds no app logic. The README gives the command; the taps come in -Dtaps,
 * separated by "|": a view's visible text, a dialog's button, a menu item, "back" or "up".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port defaults to 8090, the same default the server's main uses, unless
        // http.proxyPort is already set.
        int port = Integer.getInteger("http.proxyPort", 8090);
        // If this connection succeeds, something already listens on the port and it is reused; if
        // it is refused, a server is started here with the default data file.
        try (Socket running = new Socket(InetAddress.getLoopbackAddress(), port)) {
            System.out.println("Using the stand-in server on port " + port);
        } catch (IOException none) {
            new MobileWSServer(port, new File(MobileWSServer.DEFAULT_DATA));
            System.out.println("Started the stand-in server on port " + port);
        }
        // These are set only once the server is settled, so that the app's HTTP connections, which
        // follow the JVM proxy settings, reach localhost on that port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));

        File screens = new File("target/screens");
        screens.mkdirs();
        Phone phone = new Phone();
        phone.launch();
        show(phone, 0, "start", screens);
        int step = 0;
        // An empty taps property splits into one empty entry, which is skipped, so only the start
        // screen is shown; "Tipsters | back" gives steps 1 and 2.
        for (String tap : System.getProperty("taps", "").split("\\|")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            step++;
            if (tap.equals("back")) {
                phone.back();
            } else if (tap.equals("up")) {
                phone.up();
            } else {
                phone.tap(tap);
            }
            show(phone, step, tap, screens);
            // The loop stops once back has closed the last activity, and any later taps are left
            // unused.
            if (phone.current() == null) {
                break;
            }
        }
    }

    private static void show(Phone phone, int step, String tap, File screens) throws IOException {
        Activity activity = phone.current();
        System.out.println();
        System.out.println("== " + step + ": " + tap);
        if (activity == null) {
            System.out.println("The app has closed");
            return;
        }
        System.out.println("Title: " + activity.getTitle());
        for (String text : phone.texts()) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        Dialog dialog = phone.dialog();
        if (dialog != null) {
            System.out.println("Dialog:");
            for (String text : phone.dialogTexts()) {
                System.out.println("  " + text.replace("\n", "\n  "));
            }
        }
        // %02d names step 3 as 03.png, so the files sort in step order up to step 99.
        File png = new File(screens, String.format("%02d.png", step));
        try (OutputStream out = new FileOutputStream(png)) {
            picture(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    private static Bitmap picture(Activity activity, Dialog dialog) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // This dims the activity with half-transparent black, then centres the dialog by
            // shifting the canvas by half the size difference; a 1080-wide screen and a 900-wide
            // dialog give a shift of 90 pixels.
            canvas.drawColor(0x80000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return bitmap;
    }
}

/*
 * Robolectric tests of the live-score screens, run against the server that AppWithServer starts.
 * The live() helper walks one sport: the coupon list, a coupon's game table, a game's detail
 * dialog, then zoom, refresh and shrink. It checks that the refreshed activity gets the coupon's
 * ID and date back as extras. Further tests cover the timed refresh and the Greek league grouping.
 * They also cover zooming while the request is still held, empty coupons, and stepping between
 * Kino draws.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import mobilews.MobileWSServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

public class LiveScoresTest extends AppWithServer {

    /** The coupon list, the coupon's games, a game's details, zoom in and refresh. */
    private Activity live(String section, int coupons, int couponId, int games, String game, String row, String details) {
        open(section);
        assertEquals(coupons, table(R.id.tbl).getChildCount());
        // The coupon is tapped by its visible text, and the screen it opens shows that date
        // reversed as its title.
        Activity live = phone.tap("17/12/2026 LIVE");
        assertEquals("LIVE 17/12/2026", live.getTitle());
        ViewGroup rows = table(R.id.tblLive);
        assertEquals(games, rows.getChildCount());
        assertShows(row);

        phone.tap(game);
        List<String> dialog = phone.dialogTexts();
        assertEquals("Πληροφορίες", dialog.get(0));
        // Entry 0 is the dialog's title and the last entry is its OK button, so subList(1, size -
        // 1) keeps only the message text in between.
        assertEquals(details, String.join("|", dialog.subList(1, dialog.size() - 1)));
        phone.tap("OK");

        phone.tap("Μεγέθυνση");
        // One zoom step takes the first row to 16sp; the refresh below must keep that size.
        assertEquals(16f, sp(rows.getChildAt(0)), 0.01f);
        Activity refreshed = phone.tap("Ανανέωση");
        // Refresh starts a new activity rather than redrawing in place. The new screen can only
        // find its coupon again through the ID and Date extras.
        assertNotSame(live, refreshed);
        assertEquals(couponId, refreshed.getIntent().getIntExtra("ID", 0));
        assertEquals("17/12/2026", refreshed.getIntent().getStringExtra("Date"));
        assertEquals(games, table(R.id.tblLive).getChildCount());
        assertEquals(16f, sp(table(R.id.tblLive).getChildAt(0)), 0.01f);
        //The saved size is the refreshed screen's first size only
        phone.tap("Σμίκρυνση");
        // Each shrink step takes off 2sp: 16, then 14, then 12.
        assertEquals(14f, sp(table(R.id.tblLive).getChildAt(0)), 0.01f);
        phone.tap("Σμίκρυνση");
        assertEquals(12f, sp(table(R.id.tblLive).getChildAt(0)), 0.01f);
        return refreshed;
    }

    @Test
    public void liveSoccer() {
        // Soccer has 2 coupons and coupon 1201 with 4 games; the detail text adds full-time,
        // under/over and goal/no-goal odds.
        live("Live Ποδόσφαιρο", 2, 1201, 4, "Ολυμπιακός - ΠΑΟΚ", "3-0 Τελικό (ΗΜ: 2-0) 1",
                "Κωδικός ΟΠΑΠ: 101\nΩρα: 19:30\nΟλυμπιακός - ΠΑΟΚ\n2-1 Γκολ (ΗΜ: 1-1) 63'\nΑπόδοση 1-X-2: 1.85 - 3.40 - 4.20\n"
                        + "Απόδοση U/O: 1.90 - 1.90 (2.5)\nΑπόδοση G/NG: 1.70 - 2.05");
    }

    @Test
    public void liveBasket() {
        live("Live Μπάσκετ", 2, 2201, 3, "Παναθηναϊκός - Ολυμπιακός", "88-79 Τελικό ( 1ο: 22-18 ΗΜ: 44-40 3ο: 66-61) 1",
                "Κωδικός ΟΠΑΠ: 301\nΩρα: 20:15\nΠαναθηναϊκός - Ολυμπιακός\n58-55 ( 1ο: 24-20 ΗΜ: 45-41) 28'\n"
                        + "Απόδοση U/O: 1.85 - 1.85 (158.5)");
    }

    @Test
    public void liveHockey() {
        live("Live Χόκεϊ", 2, 3201, 3, "Φρέλουντα - Σκελεφτέο", "4-2 Τελικό ( 1ο: 1-1 ΗΜ: 2-0 3ο: 1-1) 1",
                "Κωδικός ΟΠΑΠ: 501\nΩρα: 19:00\nΦρέλουντα - Σκελεφτέο\n2-1 Γκολ ( 1ο: 1-0 ΗΜ: 1-1) 34'\nΑπόδοση 1-2: 2.05 - 2.90");
    }

    @Test
    public void liveBaseballAndItsRefreshTimer() {
        Activity live = live("Live Μπέιζμπολ", 2, 4201, 3, "Γιάνκις - Ρεντ Σοξ", "5-4 Τελικό (ΗΜ: 2-2) 1",
                "Κωδικός ΟΠΑΠ: 701\nΩρα: 02:05\nΓιάνκις - Ρεντ Σοξ\n3-2 Γκολ 5'\nΑπόδοση 1-2: 1.75 - 2.10");

        // A minute of main-looper time fires the screen's own refresh; follow() then creates the
        // activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Activity refreshed = phone.follow();
        assertNotSame(live, refreshed);
        assertEquals(4201, refreshed.getIntent().getIntExtra("ID", 0));
        // The timed refresh keeps 12sp, the size left by the two shrink taps in live().
        assertEquals(12f, sp(table(R.id.tblLive).getChildAt(0)), 0.01f);
        assertEquals(3, table(R.id.tblLive).getChildCount());

        //A screen that is left refreshes no more
        phone.back();
        // Two minutes covers two of the one-minute periods, yet no activity may start once the
        // screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void greekSoccerGamesStandUnderTheirLeagues() {
        open("Live Ελληνικό Ποδόσφαιρο");
        ViewGroup rows = table(R.id.tblLive);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only TextView children are read, and of each only its first line, so league headers
            // and game rows come out in table order.
            if (rows.getChildAt(i) instanceof android.widget.TextView) {
                shown.append(text(rows.getChildAt(i)).split("\n")[0]).append('|');
            }
        }
        assertEquals("Α' Εθνική|17:00 Ατρόμητος - Αστέρας Τρίπολης|15:00 Βόλος - Λεβαδειακός|"
                + "Β' Εθνική|15:00 Καλαμάτα - Ηρακλής|19:00 Παναχαϊκή - Κηφισιά|"
                + "Γ' Εθνική|15:00 Ιάλυσος - Καλλιθέα|Κύπελλο|20:30 ΠΑΟΚ - Πανσερραϊκός|", shown.toString());

        phone.tap("Μεγέθυνση");
        // Child 0 is a league header, at 18sp after one zoom step. After the refresh, child 1, the
        // first game, is checked at 16sp.
        assertEquals(18f, sp(table(R.id.tblLive).getChildAt(0)), 0.01f);
        phone.tap("Ανανέωση");
        assertEquals(16f, sp(table(R.id.tblLive).getChildAt(1)), 0.01f);
        phone.tap("Σμίκρυνση");
        assertEquals(14f, sp(table(R.id.tblLive).getChildAt(1)), 0.01f);
    }

    @Test
    public void zoomBeforeTheGamesHaveLoaded() {
        for (String[] taps : new String[][] {{"Live Ποδόσφαιρο", "17/12/2026 LIVE"}, {"Live Μπάσκετ", "17/12/2026 LIVE"},
                {"Live Μπέιζμπολ", "17/12/2026 LIVE"}, {"Live Ελληνικό Ποδόσφαιρο"}}) {
            // The request is held, so the zoom tap lands on an empty table. After release, the
            // rows that arrive must still use the zoomed size.
            openBeforeTheAnswer(taps);
            assertEquals(0, table(R.id.tblLive).getChildCount());
            phone.tap("Μεγέθυνση");
            phone.release();
            // taps[0] names the section in the failure message.
            assertEquals(taps[0], 16f, sp(table(R.id.tblLive).getChildAt(1)), 0.01f);
        }
    }

    @Test
    public void aCouponWithoutGamesShowsAnEmptyTable() throws Exception {
        // Removes every self-closing game or greek element from the shipped data. The coupons stay
        // and can still be opened, but each table comes back empty.
        serve(new String(Files.readAllBytes(Paths.get(MobileWSServer.DEFAULT_DATA)), StandardCharsets.UTF_8)
                .replaceAll("<(game|greek) [^>]*/>", ""));
        for (String section : new String[] {"Live Ποδόσφαιρο", "Live Μπάσκετ", "Live Μπέιζμπολ"}) {
            open(section, "17/12/2026 LIVE");
            assertEquals("LIVE 17/12/2026", phone.current().getTitle());
            assertEquals(0, table(R.id.tblLive).getChildCount());
        }
        open("Live Ελληνικό Ποδόσφαιρο");
        assertEquals(0, table(R.id.tblLive).getChildCount());
    }

    @Test
    public void kinoLatestPreviousAndNextDraw() {
        open("Κίνο");
        // assertShows matches substrings, so the numbers are checked as they wrap onto a second
        // line.
        assertShows("Κλήρωση: 1203", "Ημερομηνία: 17/12/2026 10:15", "4 8 10 16 17 21 25 28 32 37\n43 46 49");
        phone.tap("Προηγούμενη");
        assertShows("Κλήρωση: 1202", "17/12/2026 10:10", "2 6 11 13 20");
        phone.tap("Επόμενη");
        assertShows("Κλήρωση: 1203");

        //No draw after the latest: the server's mErrorStr, and the screen draws nothing
        phone.tap("Επόμενη");
        // Next adds one to the shown draw: 1203 + 1 = 1204, even with no such draw on the server.
        assertEquals(1204, phone.current().getIntent().getIntExtra("ID", 0));
        assertEquals(0, table(R.id.tbl).getChildCount());
    }
}

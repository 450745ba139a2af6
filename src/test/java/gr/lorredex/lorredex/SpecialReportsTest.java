/*
 * Drives the special-reports screens against the server's data: the list of reports, then one
 * report's articles and an article, the programme grouped by group and day, and a standings table
 * with its dividers. Each test reaches a screen by tapping its visible text and then checks the
 * rows or texts it shows.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class SpecialReportsTest extends AppWithServer {

    @Test
    public void aReportsArticlesThenAnArticleThenUpBackToTheReport() {
        open("Αφιερώματα");
        //Each report: its title, programme, standings and a divider
        assertEquals(8, table(R.id.tbl).getChildCount());
        Activity report = phone.tap("Μουντιάλ 2026");
        assertShows("Μουντιάλ: Η Ελλάδα στον 1ο όμιλο", "Μουντιάλ: Οι αντίπαλοι της Εθνικής");
        assertEquals(4, table(R.id.tbl).getChildCount());

        Activity article = phone.tap("Μουντιάλ: Οι αντίπαλοι της Εθνικής");
        assertEquals(402, article.getIntent().getIntExtra("ID", 0));
        assertShows("Η Ισπανία είναι το φαβορί του ομίλου.", "1800");
        // Up must hand back the very same report activity, not a new one, and its intent must
        // still carry CategoryID 1.
        assertSame(report, phone.up());
        assertEquals(1, report.getIntent().getIntExtra("CategoryID", 0));
    }

    @Test
    public void programmeByGroupAndDay() {
        open("Αφιερώματα", "Πρόγραμμα");
        // Group 1's two days come before group 2, and a match with no score shows only its two
        // teams.
        assertEquals("[1ος Όμιλος: 12/06/2026, Ελλάδα - Γκάνα 2-0 (ΗΜ: 1-0), Ισπανία - Νορβηγία 2-1 (ΗΜ: 1-1), "
                + "1ος Όμιλος: 17/06/2026, Ισπανία - Ελλάδα, 2ος Όμιλος: 13/06/2026, Καναδάς - Ιαπωνία 0-1 (ΗΜ: 0-0), "
                + "Βέλγιο - Μαρόκο 3-2 (ΗΜ: 2-1), Διαφήμιση]", phone.texts().toString());
    }

    @Test
    public void standingsWithADividerUnderEveryTeam() {
        open("Αφιερώματα");
        //The second report's standings
        table(R.id.tbl).getChildAt(6).performClick();
        phone.follow();
        ViewGroup rows = table(R.id.tbl);
        //The group's title, then eleven teams, each with its divider
        assertEquals(23, rows.getChildCount());
        assertEquals("Κανονική Περίοδος", text(rows.getChildAt(0)));
        assertEquals("Παναθηναϊκός 26β. ΕΠ: 1420, ΑΜ: 1310", text(rows.getChildAt(1)));
        assertEquals("Μπάγερν Μονάχου 16β. ΕΠ: 1280, ΑΜ: 1322", text(rows.getChildAt(21)));
        assertEquals(View.class, rows.getChildAt(22).getClass());
    }
}

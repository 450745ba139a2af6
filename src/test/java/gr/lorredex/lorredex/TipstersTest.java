/*
 * Checks the tipsters list, newest tip first, then one tip's screen with its text, its picks
 * ordered by match date and its own date.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

public class TipstersTest extends AppWithServer {

    @Test
    public void everyTipNewestFirstThenATipWithItsPicksByDate() {
        open("Tipsters");
        ViewGroup rows = table(R.id.tbl);
        //Eight tips, more than a tip has fields, each with its divider
        assertEquals(16, rows.getChildCount());
        // Spaces after each line break are removed before comparing, so only the title line and
        // the tipster's name line are checked.
        assertEquals("Ντέρμπι με γκολ στο Φάληρο\nΝίκος Παπαδόπουλος", text(((ViewGroup) rows.getChildAt(0)).getChildAt(1)).replaceAll("\n +", "\n").trim());
        // Index 14 is the eighth and last tip, because each tip is followed by its divider.
        assertEquals("MLB: Νίκη των Ντότζερς\nΓιώργος Αθανασίου", text(((ViewGroup) rows.getChildAt(14)).getChildAt(1)).replaceAll("\n +", "\n").trim());

        phone.tap("Διπλό στη Λίβερπουλ");
        assertEquals(802, phone.current().getIntent().getIntExtra("ID", 0));
        assertEquals("[Διπλό στη Λίβερπουλ, Η Άρσεναλ είναι σε εξαιρετική κατάσταση., 18/12/2026, Τσέλσι - Τότεναμ 1 1.95 - 2.00, "
                + "19/12/2026, Λίβερπουλ - Άρσεναλ 2 3.30 - 3.35, Ημερομηνία: 16/12/2026 20:00, Διαφήμιση]", phone.texts().toString());
    }
}

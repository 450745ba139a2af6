/*
 * Checks the TV programme list, where each date heads the shows of that day in time order, each
 * show with its channel and match, and that only the shows with a logo show an image first.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

public class TvProgramTest extends AppWithServer {

    @Test
    public void theProgrammeByDateAndTimeWithChannelLogos() {
        open("Τηλεοπτικό Πρόγραμμα");
        assertEquals("[17/12/2026, 19:30 ΕΡΤ1\n Ολυμπιακός - ΠΑΟΚ, 20:00 Cosmote Sport 1\n Παναθηναϊκός - ΑΕΚ, 21:45 ΣΚΑΪ\n Λίβερπουλ - Άρσεναλ, "
                + "18/12/2026, 21:00 Novasports 1\n Μπαρτσελόνα - Παναθηναϊκός, 22:00 Sport TV\nΡέιντζερς - Μπρούινς, Διαφήμιση]",
                phone.texts().toString().replaceAll("\n +", "\n "));
        ViewGroup rows = table(R.id.tbl);
        int logos = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Counts only the rows that are view groups whose first child is an image.
            if (rows.getChildAt(i) instanceof ViewGroup && ((ViewGroup) rows.getChildAt(i)).getChildAt(0) instanceof ImageView) {
                logos++;
            }
        }
        //The show without a logo has none
        assertEquals(4, logos);
    }
}

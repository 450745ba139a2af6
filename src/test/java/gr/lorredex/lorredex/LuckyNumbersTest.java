/*
 * Checks the lucky-numbers screen against the shipped data, against data holding a single draw,
 * and when it is left while its request is held. Visible texts are read in screen order, so one
 * string fixes the order of the games, their draws and the newest-first dates.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class LuckyNumbersTest extends AppWithServer {

    @Test
    public void theSevenGamesNewestFirst() {
        open("Τυχεροί Αριθμοί");
        // The last entry, Διαφήμιση, is outside the seven games; it is still among the screen's
        // visible texts.
        assertEquals("[Σούπερ 3, 17/12/2026 7 - 2 - 9, 16/12/2026 4 - 8 - 1, Έξτρα 5, 17/12/2026 5 - 12 - 18 - 27 - 33, "
                + "16/12/2026 1 - 9 - 14 - 22 - 30, Τζόκερ, 14/12/2026 3 - 11 - 19 - 28 - 42 + 7, 11/12/2026 6 - 15 - 21 - 34 - 40 + 12, "
                + "ΛΟΤΤΟ, 13/12/2026 2 - 10 - 17 - 25 - 36 - 44 + 31, 10/12/2026 8 - 13 - 20 - 29 - 38 - 47 + 5, ΠΡΟΤΟ, "
                + "16/12/2026 4 7 1 0 3 9 2, 13/12/2026 9 1 5 6 2 8 4, ΠΡΟ-ΠΟ, 15/12/2026 1 X 2 1 1 X 2 2 1 X 1 2 1 1, "
                + "08/12/2026 X 1 1 2 X 1 2 1 X 2 1 1 2 X, ΠΡΟ-ΠΟ Γκόλ, 15/12/2026 0 1 2 1 3 0 1 1, 08/12/2026 1 2 0 0 2 1 3 1, Διαφήμιση]",
                phone.texts().toString());
        //Each game's title and its two draws, with a divider after each of the first six games
        assertEquals(7 * 3 + 6, table(R.id.tbl).getChildCount());
    }

    @Test
    public void gamesWithoutDrawsSayNoneInTheSameSize() throws Exception {
        // With only one mSuper3 draw in the data, the other six games get a "none" line instead of
        // draws.
        serve("<mobilews><lucky game=\"mSuper3\" mID=\"1\" mDateTime=\"17/12/2026\" mNumbers=\"7 - 2 - 9\"/></mobilews>");
        open("Τυχεροί Αριθμοί");
        assertShows("Δεν υπάρχουν κληρώσεις Έξτρα 5", "Δεν υπάρχουν κληρώσεις ΠΡΟΤΟ", "Δεν υπάρχουν νικήτριες ΠΡΟ-ΠΟ");
        View none = Phone.find(phone.current().findViewById(R.id.tbl), "Δεν υπάρχουν νικήτριες ΠΡΟ-ΠΟ Γκόλ");
        // The "none" line must keep the 18sp size.
        assertEquals(18f, sp(none), 0.01f);
    }

    @Test
    public void leftBeforeTheAnswerShowsNoDialog() {
        assertLeavingBeforeTheAnswerShowsNoDialog("Τυχεροί Αριθμοί");
    }
}

/*
 * Checks the soccer, basketball and hockey standings screens through one shared routine: the
 * country list with its championships, then a championship's table in its column view, its
 * two-line view and back again. Two more tests pick the two-line view before the standings answer
 * has arrived, and leave the screen before it arrives.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;

import org.junit.Test;

public class StatisticsTest extends AppWithServer {

    /** Countries with their championships, then a championship's standings in both views. */
    private void statistics(String section, String countries, String championship, String title, int teams,
                            String firstRow, String firstTwoLines) {
        open(section);
        assertEquals(countries, phone.texts().toString());
        // Finds the view that shows the championship's name inside the table and takes its parent
        // row, whose first child must be an image.
        ViewGroup championshipRow = (ViewGroup) Phone.find(phone.current().findViewById(R.id.tbl), championship).getParent();
        assertEquals(ImageView.class, championshipRow.getChildAt(0).getClass());

        phone.tap(championship);
        ViewGroup rows = table(R.id.tbl);
        assertEquals(title, text(rows.getChildAt(0)));
        //The title, the header row, then each team and its divider
        assertEquals(2 + 2 * teams, rows.getChildCount());
        TableRow first = (TableRow) rows.getChildAt(2);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < first.getChildCount(); i++) {
            // Each cell's text is followed by '|', so the expected row ends with one too, and a
            // cell that ends in a space, such as "11 2 2 ", keeps that space.
            cells.append(text(first.getChildAt(i))).append('|');
        }
        assertEquals(firstRow, cells.toString());

        phone.tap("Δύο γραμμές");
        // The two-line view has no header row, so it has one row fewer and its first team sits at
        // index 1.
        assertEquals(1 + 2 * teams, table(R.id.tbl).getChildCount());
        assertEquals(firstTwoLines, text(table(R.id.tbl).getChildAt(1)));
        phone.tap("Πίνακας");
        assertEquals(2 + 2 * teams, table(R.id.tbl).getChildCount());
    }

    @Test
    public void soccer() {
        //Germany has no championship, so it is not shown
        statistics("Στατιστικά Ποδοσφαίρου", "[Ελλάδα, Super League, Super League 2, Αγγλία, Premier League, "
                        + "Ισπανία, La Liga, Ιταλία, Serie A, Διαφήμιση]", "Super League", "Super League 2026-2027", 5,
                "1|ΑΕΚ|35|15|11 2 2 |27-9|8/7|", "1 ΑΕΚ 35 (15αγ.)\nN: 11, Ι: 2, Η: 2, Επ/Αμ: 27-9, Un/Ov: 8/7");
    }

    @Test
    public void basket() {
        statistics("Στατιστικά Μπάσκετ", "[Ελλάδα, Basket League, Ισπανία, Liga ACB, ΗΠΑ, NBA, Διαφήμιση]",
                "NBA", "NBA 2026-2027", 3, "1|Σέλτικς|42|26|21 5 |3050-2810|", "1 Σέλτικς 42 (26αγ.)\nN: 21, Η: 5, Επ/Αμ: 3050-2810");
    }

    @Test
    public void hockey() {
        statistics("Στατιστικά Χόκεϊ", "[ΗΠΑ, NHL, Σουηδία, SHL, Φινλανδία, Liiga, Ρωσία, KHL, Διαφήμιση]",
                "KHL", "KHL 2026-2027", 2, "1|ΣΚΑ|55|33|25 3 |110-68|", "1 ΣΚΑ 55 (33αγ.)\nN: 25, Η: 3, Επ/Αμ: 110-68");
    }

    @Test
    public void aViewPickedBeforeTheStandingsHaveLoaded() {
        for (String[] section : new String[][] {{"Στατιστικά Ποδοσφαίρου", "Super League"}, {"Στατιστικά Μπάσκετ", "NBA"},
                {"Στατιστικά Χόκεϊ", "KHL"}}) {
            openBeforeTheAnswer(section);
            phone.tap("Δύο γραμμές");
            phone.release();
            // The championship's name is the failure message, and the first team's row must begin
            // with rank 1 followed by a space.
            assertEquals(section[1], "1 ", text(table(R.id.tbl).getChildAt(1)).substring(0, 2));
        }
    }

    @Test
    public void standingsLeftBeforeTheirAnswerShowNoDialog() {
        assertLeavingBeforeTheAnswerShowsNoDialog("Στατιστικά Ποδοσφαίρου", "Super League");
    }
}

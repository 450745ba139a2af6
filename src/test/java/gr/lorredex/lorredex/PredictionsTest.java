/*
 * Checks the predictions hub and its sources. Each source is opened by its button text, and the
 * button text becomes the title of the source's screen. The test then checks the number of rows in
 * tbl and some texts built from the source's items. Some sources are also left while their request
 * is held, and must then show no dialog.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PredictionsTest extends AppWithServer {

    /** Opens a source from the hub: the rows it draws, and texts that come from its items. */
    private void source(String button, int rows, String... texts) {
        // Each call launches the app afresh, so sources checked in one test do not stack on each
        // other.
        open("Προγνωστικά", button);
        assertEquals(button, phone.current().getTitle());
        assertEquals(rows, table(R.id.tbl).getChildCount());
        // Texts match as substrings, and many join an item's title and body with a line break.
        assertShows(texts);
    }

    @Test
    public void paixtisShowsEachItemWithItsOwnTitle() {
        source("Ποδόσφαιρο: Παίχτης", 5, "Ο Παίχτης για τα παιχνίδια της Τετάρτης",
                "Ολυμπιακός - ΠΑΟΚ\nΙσορροπημένο ντέρμπι: Χ", "Παναθηναϊκός - ΑΕΚ\nΛίγα γκολ: Under", "Λίβερπουλ - Άρσεναλ\nΓκολ");
        source("Μπάσκετ: Παίχτης", 4, "Ο Παίχτης για το μπάσκετ",
                "Παναθηναϊκός - Ολυμπιακός\nΝίκη της έδρας: 1", "Ρεάλ Μαδρίτης - Μπαρτσελόνα\nΠολλοί πόντοι: Over");
    }

    @Test
    public void listsLongerThanAnItemsFieldsShowEveryItem() {
        //Seven items of six fields
        source("Ποδόσφαιρο: Λαβράκιας", 7, "101 Ολυμπιακός - ΠΑΟΚ", "203 Βόλος - Λεβαδειακός\nΙσοπαλία στον Βόλο");
        //Six items of five fields
        source("Μπάσκετ: Πριν το Πρακτορείο", 6, "Παναθηναϊκός - Ολυμπιακός\n1", "Νάγκετς - Λέικερς\n1");
    }

    @Test
    public void theOtherSources() {
        source("Ποδόσφαιρο: Προγνωστικά", 3, "Λογική\n101 1\n103 1", "Προϊστορία\n102 X", "Τα Καλύτερα\n104 G/G");
        source("Ποδόσφαιρο: Πριν το Πρακτορείο", 3, "Ολυμπιακός - ΠΑΟΚ\nΟ Ολυμπιακός", "Ίντερ - Ρόμα", "Λίβερπουλ - Άρσεναλ\nOver 2.5");
        source("Ποδόσφαιρο: Στοιχηματάκια", 3, "Το σίγουρο\nΡεάλ Μαδρίτης - Βαλένθια: 1", "Η έκπληξη");
        source("Ποδόσφαιρο: Παπαδάκης", 5, "Οι επιλογές του Παπαδάκη για σήμερα", "101 Ολυμπιακός - ΠΑΟΚ  1 (1.85)", "103 Άρης - ΟΦΗ  1 (1.60)");
        // Hockey rows put two spaces between the teams and the pick, as the Papadakis rows do.
        source("Χόκεϊ: Προγνωστικά", 3, "Προγνωστικά NHL\nΟι επιλογές της ημέρας", "Ρέιντζερς - Μπρούινς  1", "Φρέλουντα - Σκελεφτέο  Over 5.5");
        source("Μπέιζμπολ: Προγνωστικά", 2, "Γιάνκις - Ρεντ Σοξ\nΝίκη των Γιάνκις", "Καμπς - Καρδινάλς\nOver 8.5");
    }

    @Test
    public void sourcesLeftBeforeTheirAnswerShowNoDialog() {
        // After the first pass the server stays stopped. Each source's request is held until after
        // the back press, so it fails on release whichever pass it is in.
        for (String source : new String[] {"Ποδόσφαιρο: Προγνωστικά", "Ποδόσφαιρο: Στοιχηματάκια", "Ποδόσφαιρο: Παπαδάκης",
                "Μπέιζμπολ: Προγνωστικά"}) {
            assertLeavingBeforeTheAnswerShowsNoDialog("Προγνωστικά", source);
        }
    }
}

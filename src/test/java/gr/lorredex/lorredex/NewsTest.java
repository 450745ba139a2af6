/*
 * Checks the news list and one article against the shipped data, and the connection dialog when
 * the server is down.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewsTest extends AppWithServer {

    @Test
    public void newsNewestFirstThenAnArticle() {
        open("Ειδήσεις");
        //Six news, each with its divider; the special reports' articles are not among them
        assertEquals(12, table(R.id.tbl).getChildCount());
        assertEquals("Ο Ολυμπιακός ετοιμάζεται για το ντέρμπι", text(table(R.id.tbl).getChildAt(0)).trim());
        // Items and dividers alternate, so child 10 is the sixth and last item.
        assertEquals("Τα αποτελέσματα των κυνοδρομιών", text(table(R.id.tbl).getChildAt(10)).trim());

        phone.tap("Νίκη του Παναθηναϊκού στην Euroleague");
        // The tapped item passes its ID, 302, to the article screen as an extra.
        assertEquals(302, phone.current().getIntent().getIntExtra("ID", 0));
        assertShows("Νίκη του Παναθηναϊκού στην Euroleague", "Ο Παναθηναϊκός πήρε το διπλό στη Βαρκελώνη με 78-84.", "980");
    }

    @Test
    public void withTheServerStoppedAScreenShowsTheConnectionDialog() {
        // With the server stopped before opening, the request fails, so the dialog shows and the
        // table stays empty.
        server.stop();
        open("Ειδήσεις");
        assertEquals("[Σύνδεση, Πρόβλημα στην ανανέωση των ειδήσεων!, OK]", phone.dialogTexts().toString());
        assertEquals(0, table(R.id.tbl).getChildCount());
    }
}

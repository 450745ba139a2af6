/*
 * Launches the app with no server and clicks each section button by its visible text. Each Intent
 * the click starts is checked for its target class, and Kino's for its ID extra. follow() is never
 * called, so none of the target activities is created.
 */
package gr.lorredex.lorredex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensEverySection() {
        // No AppWithServer here: only the Intents are checked, and no screen that would make a
        // request is opened.
        Activity main = new Phone().launch();
        String[][] sections = {
                {"Live Ποδόσφαιρο", "LiveScores.CouponSelection.SoccerCouponSelection"},
                {"Live Μπάσκετ", "LiveScores.CouponSelection.BasketCouponSelection"},
                {"Live Χόκεϊ", "LiveScores.CouponSelection.HockeyCouponSelection"},
                {"Live Μπέιζμπολ", "LiveScores.CouponSelection.BaseballCouponSelection"},
                {"Live Ελληνικό Ποδόσφαιρο", "LiveScores.Live.LiveGreekSoccer"},
                {"Κίνο", "LiveScores.Live.LiveKino"},
                {"Προγνωστικά", "Predictions.Predictions"},
                {"Ειδήσεις", "News.News"},
                {"Αφιερώματα", "SpecialReports.SpecialReports"},
                {"Στατιστικά Ποδοσφαίρου", "Statistics.StatisticsSoccer"},
                {"Στατιστικά Μπάσκετ", "Statistics.StatisticsBasket"},
                {"Στατιστικά Χόκεϊ", "Statistics.StatisticsHockey"},
                {"Tipsters", "Tipsters.Tipsters"},
                {"Τηλεοπτικό Πρόγραμμα", "tvprogram.tvprogram"},
                {"Τυχεροί Αριθμοί", "LuckyNumbers.LuckyNumbers"},
        };
        for (String[] section : sections) {
            // find tries exact text before substring, so "Live Ποδόσφαιρο" does not hit "Live
            // Ελληνικό Ποδόσφαιρο".
            Phone.find(main.findViewById(android.R.id.content), section[0]).performClick();
            // getNextStartedActivity takes the Intent off the queue, so each pass sees only its
            // own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(section[0], "gr.lorredex.lorredex." + section[1], started.getComponent().getClassName());
            if (section[0].equals("Κίνο")) {
                // The default of -1 makes a missing extra fail instead of reading as 0.
                assertEquals(0, started.getIntExtra("ID", -1));
            }
        }
    }
}

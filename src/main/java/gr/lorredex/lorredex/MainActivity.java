/*
 * A screen that shows activity_main and turns each section tap into an explicit Intent for that
 * section's activity. Most go through the shared open helper; Kino builds its own Intent with an
 * ID extra. Two static helpers also read a named property of a ksoap2 SoapObject, as text or as an
 * integer. GetPropertyInt builds on GetPropertyStr, so both treat a missing property the same way.
 */
package gr.lorredex.lorredex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import gr.lorredex.lorredex.LiveScores.CouponSelection.BaseballCouponSelection;
import gr.lorredex.lorredex.LiveScores.CouponSelection.BasketCouponSelection;
import gr.lorredex.lorredex.LiveScores.CouponSelection.HockeyCouponSelection;
import gr.lorredex.lorredex.LiveScores.CouponSelection.SoccerCouponSelection;
import gr.lorredex.lorredex.LiveScores.Live.LiveGreekSoccer;
import gr.lorredex.lorredex.LiveScores.Live.LiveKino;
import gr.lorredex.lorredex.LuckyNumbers.LuckyNumbers;
import gr.lorredex.lorredex.News.News;
import gr.lorredex.lorredex.Predictions.Predictions;
import gr.lorredex.lorredex.SpecialReports.SpecialReports;
import gr.lorredex.lorredex.Statistics.StatisticsBasket;
import gr.lorredex.lorredex.Statistics.StatisticsHockey;
import gr.lorredex.lorredex.Statistics.StatisticsSoccer;
import gr.lorredex.lorredex.Tipsters.Tipsters;
import gr.lorredex.lorredex.tvprogram.tvprogram;

import org.ksoap2.serialization.SoapObject;

public class MainActivity extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Required by fragment_ad's listener interface, whose onAttach casts the hosting activity to
     * it; this screen does nothing with the events.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //Returns the text of the property, or "" when it is missing or empty
    public static String GetPropertyStr(SoapObject object, String name) {
        try {
            Object property = object.getProperty(name);
            return property == null ? "" : property.toString();
        } catch (Exception e) {
            return "";
        }
    }

    //Returns the property as a number, 0 when it is missing or empty
    public static Integer GetPropertyInt(SoapObject object, String name) {
        String property = GetPropertyStr(object, name);
        // Only the exact empty string maps to 0. Other text is trimmed first, so " 42 " gives 42.
        // Text that is blank or not a number makes Integer.valueOf throw NumberFormatException,
        // which is not caught here.
        return property.equals("") ? 0 : Integer.valueOf(property.trim());
    }

    /**
     * Starts the given activity with an Intent that has no extras; every section handler except
     * onKino goes through here.
     */
    private void open(Class<?> section) {
        Intent myIntent = new Intent(this, section);
        startActivity(myIntent);
    }

    /**
     * Each handler takes a View and ignores it; that signature is what an android:onClick handler
     * needs.
     */
    public void onSoccer(View v) {
        open(SoccerCouponSelection.class);
    }

    public void onBasket(View v) {
        open(BasketCouponSelection.class);
    }

    public void onHockey(View v) {
        open(HockeyCouponSelection.class);
    }

    public void onBaseball(View v) {
        open(BaseballCouponSelection.class);
    }

    public void onGreekSoccer(View v) {
        open(LiveGreekSoccer.class);
    }

    public void onKino(View v) {
        //ID 0 asks for the latest draw
        Intent myIntent = new Intent(this, LiveKino.class);
        myIntent.putExtra("ID", 0);
        startActivity(myIntent);
    }

    public void onPredictions(View v) {
        open(Predictions.class);
    }

    public void onNews(View v) {
        open(News.class);
    }

    public void onSpecialReports(View v) {
        open(SpecialReports.class);
    }

    public void onStatisticsSoccer(View v) {
        open(StatisticsSoccer.class);
    }

    public void onStatisticsBasket(View v) {
        open(StatisticsBasket.class);
    }

    public void onStatisticsHockey(View v) {
        open(StatisticsHockey.class);
    }

    public void onTipsters(View v) {
        open(Tipsters.class);
    }

    public void onTvProgram(View v) {
        open(tvprogram.class);
    }

    public void onLuckyNumbers(View v) {
        open(LuckyNumbers.class);
    }
}

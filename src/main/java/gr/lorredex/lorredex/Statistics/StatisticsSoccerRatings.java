/*
 * Shows a soccer championship's ratings table. It posts a SOAP request to a web service on a
 * background task and lays the returned team entries out as Android views. onCreate starts a
 * Connection task whose doInBackground calls getRatings, which builds the request from the
 * installation ID, the app version and the country and championship IDs passed in the launching
 * intent. The task's onPostExecute then either shows an error dialog or rebuilds the TableLayout
 * from the stored response. mTitleMode, set from the options menu, picks between a seven-column
 * table and one two-line text block per team, and the menu redraws from the finished task's stored
 * result without a new request.
 */
package gr.lorredex.lorredex.Statistics;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gr.lorredex.lorredex.Installation;
import gr.lorredex.lorredex.MainActivity;
import gr.lorredex.lorredex.R;
import gr.lorredex.lorredex.fragment_ad;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The launching intent must carry extras holding CountryID, ChampionshipID and ChampionshipName,
 * because getRatings and the redraw both call getIntent().getExtras() and use them without a null
 * check.
 */
public class StatisticsSoccerRatings extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Created once in onCreate and kept so that onDestroy can cancel it and the menu can redraw
     * from its stored result; an AsyncTask can execute only once, so a fresh fetch would need a
     * new instance.
     */
    Connection mConnection;
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://cms.example/CMS_WS/MobileWS.asmx";
    private static final String SOAP_ACTION = "http://tempuri.org/GetRatingsSoccer";
    private static final String METHOD_NAME = "GetRatingsSoccer";

    /**
     * 0 draws the column table with a header row; any other value draws one HTML text block per
     * team. It is read only when onPostExecute runs, so changing it alone redraws nothing.
     */
    int mTitleMode = 0;

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Runs on the background thread, called from doInBackground. Returns the SOAP response body,
     * or null when the call or the cast throws, because every exception is swallowed here; the
     * caller treats null as its only sign of a transport failure.
     */
    private SoapObject getRatings() {
        // Create request

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Property which holds input parameters

        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        // A failed package lookup leaves AppVersion blank, and the request is still sent with the
        // passcode built from it.
        try {
            AppVersion = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        request.addProperty("PassCode", "android_user|" + AppVersion);

        // Bundle.getInt yields 0 when the key is absent, so a missing ID is sent as 0 rather than
        // failing here.
        int mCountryID = getIntent().getExtras().getInt("CountryID");
        int mChampionshipID = getIntent().getExtras().getInt("ChampionshipID");

        request.addProperty("mCountryID", mCountryID);
        request.addProperty("mChampionShipID", mChampionshipID);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Makes ksoap2 serialize the request in the style that ASP.NET .asmx services such as this
        // endpoint expect.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject response = null;
        // Either a thrown exception or a response body that is not a SoapObject ends up in the
        // catch, leaving response null.
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        }

        return response;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_soccer_ratings);

        // The task starts as soon as the layout is set, so the table stays empty until
        // onPostExecute fills it.
        mConnection = new Connection();
        Log.w("statsapp", "onCreate");
        mConnection.execute();
        Log.w("statsapp", "onCreate, Execute");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background call if it is still running; a cancelled
        // AsyncTask calls onCancelled instead of onPostExecute, so no views are built after the
        // activity is gone.
        mConnection.cancel(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistics_soccer_ratings, menu);
        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();

        // Settings is consumed with true and no action; only the two layout items and other ids
        // reach the switch.
        if (id != R.id.action_settings) {
            switch (item.getItemId()) {
                case R.id.single_line:
                    result = true;
                    mTitleMode = 0;
                    // Once the task has finished, redraws from the result it holds. No new request is
                    // made, so the mode switch only changes the layout of the same data; before that,
                    // the task's own draw uses the mode.
                    if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
                    break;

                case R.id.double_line:
                    result = true;
                    mTitleMode = 1;
                    if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
                    break;

                // Ids other than the two layout items take the superclass result.
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }


    /**
     * One-shot loader whose fields carry the response from the background thread to onPostExecute;
     * AsyncTask makes values written in doInBackground visible there.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        SoapObject xmlResult;
        /**
         * Stays empty on success and is set only when getRatings returns null; once set, every
         * later redraw from the menu shows the dialog again.
         */
        String errorResult = "";
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread with the activity as context, because a dialog needs an
            // activity window; the same builder is reused by each redraw.
            alertDialog = new AlertDialog.Builder(StatisticsSoccerRatings.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            xmlResult = getRatings();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των βαθμολογιών !";
            }
            // The Integer result is never read; onPostExecute works from xmlResult and errorResult
            // instead.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.w("statsapp", "onPostExecute");
            // A transport failure shows only the dialog and leaves whatever rows the table already
            // holds.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                // Clearing first makes a redraw from the menu replace the rows instead of
                // appending a second copy.
                tbl.removeAllViews();
                tbl.setScrollBarStyle(TextView.SCROLLBARS_OUTSIDE_OVERLAY);
                tbl.setStretchAllColumns(true);

                // mErrorStr carries an error reported by the service itself; when it is non-empty
                // the table stays cleared and no dialog is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");


                if (strErrorStr.equals("")) {
                    // No error so far

                    // GetYearID
                    MainActivity.GetPropertyInt(xmlResult, "mYearID");
                    String mYearName = MainActivity.GetPropertyStr(xmlResult, "mYearName");
                    String mChampionshipName = getIntent().getExtras().getString("ChampionshipName");
                    // Refresh Header
                    TextView tvTitle = new TextView(getBaseContext());
                    tvTitle.setTextColor(Color.YELLOW);
                    tvTitle.setBackgroundColor(Color.BLACK);
                    tvTitle.setGravity(Gravity.CENTER);
                    tvTitle.setTextSize(20);
                    // The title goes through Html.fromHtml, so markup or entities in the names are
                    // rendered, not shown literally.
                    tvTitle.setText(Html.fromHtml(mChampionshipName + " " + mYearName));
                    tbl.addView(tvTitle);

                    if (mTitleMode == 0) {
                        TableRow rowTitle = new TableRow(getBaseContext());
                        final TextView tvPositionTitle = new TextView(getBaseContext());
                        tvPositionTitle.setTextColor(Color.BLACK);
                        tvPositionTitle.setTextSize(14);
                        // TableRow.LayoutParams(n) pins the view to column n; header and team rows
                        // use the same indexes 1 to 7, so their cells line up and column 0 stays
                        // empty.
                        tvPositionTitle.setLayoutParams(new TableRow.LayoutParams(1));
                        tvPositionTitle.setText("Θ.");
                        rowTitle.addView(tvPositionTitle);

                        final TextView tvTeamTitle = new TextView(getBaseContext());
                        tvTeamTitle.setTextColor(Color.BLACK);
                        tvTeamTitle.setTextSize(14);
                        tvTeamTitle.setLayoutParams(new TableRow.LayoutParams(2));
                        tvTeamTitle.setText("Ομάδα");
                        rowTitle.addView(tvTeamTitle);

                        final TextView tvTeamPoints = new TextView(getBaseContext());
                        tvTeamPoints.setTextColor(Color.BLACK);
                        tvTeamPoints.setTextSize(14);
                        tvTeamPoints.setLayoutParams(new TableRow.LayoutParams(3));
                        tvTeamPoints.setText("Βαθ.");
                        rowTitle.addView(tvTeamPoints);

                        final TextView tvTeamMatches = new TextView(getBaseContext());
                        tvTeamMatches.setTextColor(Color.BLACK);
                        tvTeamMatches.setTextSize(14);
                        tvTeamMatches.setLayoutParams(new TableRow.LayoutParams(4));
                        tvTeamMatches.setText("Αγ.");
                        rowTitle.addView(tvTeamMatches);

                        final TextView tvTeamWTL = new TextView(getBaseContext());
                        tvTeamWTL.setTextColor(Color.BLACK);
                        tvTeamWTL.setTextSize(14);
                        tvTeamWTL.setLayoutParams(new TableRow.LayoutParams(5));
                        tvTeamWTL.setText("Ν-Ι-Η");
                        rowTitle.addView(tvTeamWTL);

                        final TextView tvTeamEA = new TextView(getBaseContext());
                        tvTeamEA.setTextColor(Color.BLACK);
                        tvTeamEA.setTextSize(14);
                        tvTeamEA.setLayoutParams(new TableRow.LayoutParams(6));
                        tvTeamEA.setText("Επ-Αμ");
                        rowTitle.addView(tvTeamEA);

                        final TextView tvTeamUO = new TextView(getBaseContext());
                        tvTeamUO.setTextColor(Color.BLACK);
                        tvTeamUO.setTextSize(14);
                        tvTeamUO.setLayoutParams(new TableRow.LayoutParams(7));
                        tvTeamUO.setText("Un/Ov");
                        rowTitle.addView(tvTeamUO);

                        tbl.addView(rowTitle);
                    }

                    // Each child of GetRatingsSoccerResult is one team entry, drawn in the order
                    // the service sends them.
                    SoapObject ratingsResult = (SoapObject) xmlResult.getProperty("GetRatingsSoccerResult");
                    for (int i = 0; i < ratingsResult.getPropertyCount(); i++) {
                        // The try covers a single team, so a malformed entry is logged and skipped
                        // while the loop goes on; all fields are read before any view is built, so
                        // a read failure adds nothing for that team.
                        try {
                            SoapObject curTeamInfo = (SoapObject) ratingsResult.getProperty(i);
                            int mOrder = MainActivity.GetPropertyInt(curTeamInfo, "Order");
                            String mTeamName = MainActivity.GetPropertyStr(curTeamInfo, "TeamName");
                            int mPoints = MainActivity.GetPropertyInt(curTeamInfo, "Points");
                            int mMatches = MainActivity.GetPropertyInt(curTeamInfo, "Matches");
                            int mGen1 = MainActivity.GetPropertyInt(curTeamInfo, "Gen1");
                            int mGenX = MainActivity.GetPropertyInt(curTeamInfo, "GenX");
                            int mGen2 = MainActivity.GetPropertyInt(curTeamInfo, "Gen2");
                            int mGenG1 = MainActivity.GetPropertyInt(curTeamInfo, "GenG1");
                            int mGenG2 = MainActivity.GetPropertyInt(curTeamInfo, "GenG2");
                            int mTotalUnder = MainActivity.GetPropertyInt(curTeamInfo, "TotalUnder");
                            int mTotalOver = MainActivity.GetPropertyInt(curTeamInfo, "TotalOver");

                            if (mTitleMode == 0) {
                                TableRow rowTeam = new TableRow(getBaseContext());
                                final TextView tvPosition = new TextView(getBaseContext());
                                tvPosition.setTextColor(Color.BLACK);
                                tvPosition.setTextSize(14);
                                tvPosition.setLayoutParams(new TableRow.LayoutParams(1));
                                tvPosition.setText(String.valueOf(mOrder));
                                rowTeam.addView(tvPosition);

                                final TextView tvTeamTitle = new TextView(getBaseContext());
                                tvTeamTitle.setTextColor(Color.BLACK);
                                tvTeamTitle.setTextSize(14);
                                tvTeamTitle.setLayoutParams(new TableRow.LayoutParams(2));
                                tvTeamTitle.setText(mTeamName);
                                rowTeam.addView(tvTeamTitle);

                                final TextView tvTeamPoints = new TextView(getBaseContext());
                                tvTeamPoints.setTextColor(Color.BLACK);
                                tvTeamPoints.setTextSize(14);
                                tvTeamPoints.setLayoutParams(new TableRow.LayoutParams(3));
                                tvTeamPoints.setText(Html.fromHtml("<font color=\"blue\"><b>" + String.valueOf(mPoints) + "</b></font>"));
                                rowTeam.addView(tvTeamPoints);

                                final TextView tvTeamMatches = new TextView(getBaseContext());
                                tvTeamMatches.setTextColor(Color.BLACK);
                                tvTeamMatches.setTextSize(14);
                                tvTeamMatches.setLayoutParams(new TableRow.LayoutParams(4));
                                tvTeamMatches.setText(String.valueOf(mMatches));
                                rowTeam.addView(tvTeamMatches);

                                final TextView tvTeamWTL = new TextView(getBaseContext());
                                tvTeamWTL.setTextColor(Color.BLACK);
                                tvTeamWTL.setTextSize(14);
                                tvTeamWTL.setLayoutParams(new TableRow.LayoutParams(5));
                                // The three counts are joined by spaces with a trailing space,
                                // e.g. Gen1 10, GenX 3 and Gen2 2 give "10 3 2 ".
                                tvTeamWTL.setText(String.valueOf(mGen1) + " " + String.valueOf(mGenX) + " " + String.valueOf(mGen2) + " ");
                                rowTeam.addView(tvTeamWTL);

                                final TextView tvTeamEA = new TextView(getBaseContext());
                                tvTeamEA.setTextColor(Color.BLACK);
                                tvTeamEA.setTextSize(14);
                                tvTeamEA.setLayoutParams(new TableRow.LayoutParams(6));
                                // Joined by a hyphen, e.g. GenG1 25 and GenG2 12 give "25-12"; the
                                // next cell joins TotalUnder and TotalOver the same way with a
                                // slash, e.g. "7/8".
                                tvTeamEA.setText(String.valueOf(mGenG1) + "-" + String.valueOf(mGenG2));
                                rowTeam.addView(tvTeamEA);

                                final TextView tvTeamUO = new TextView(getBaseContext());
                                tvTeamUO.setTextColor(Color.BLACK);
                                tvTeamUO.setTextSize(14);
                                tvTeamUO.setLayoutParams(new TableRow.LayoutParams(7));
                                tvTeamUO.setText(String.valueOf(mTotalUnder) + "/" + String.valueOf(mTotalOver));
                                rowTeam.addView(tvTeamUO);

                                tbl.addView(rowTeam);
                            }else{
                                TextView tv = new TextView(getBaseContext());
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(16);
                                // The tag keeps the team's position on the view; nothing in this
                                // class reads it back.
                                tv.setTag(mOrder);
                                // One HTML block per team, the points in bold blue and a <br>
                                // splitting it into two lines; e.g. order 1, name A, 33 points and
                                // 15 matches begin as "1 A 33 (15αγ.)".
                                tv.setText(Html.fromHtml(mOrder + " " + mTeamName + "&nbsp;"
                                        + "<font color=\"blue\"><b>" + mPoints + "</b></font>" + " (" + mMatches + "αγ.)<br>"
                                        + "N: " + mGen1 + ", " + "Ι: " + mGenX + ", " + "Η: " + mGen2
                                        + ", "+"Επ/Αμ: "+mGenG1+"-"+mGenG2+", "+"Un/Ov: "+mTotalUnder+"/"+mTotalOver
                                ));
                                tbl.addView(tv);
                            }

                            // Inside the loop i is always below the count, so every team, the last
                            // one included, is followed by a separator line.
                            if (i < ratingsResult.getPropertyCount()) {
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }


                        } catch (Exception e) {
                            // Only the failing team is lost; the exception goes to the log and the
                            // next entry is drawn.
                            Log.w("statsapp", e);
                        }

                    }
                }

            }
        }
    }
}

/*
 * Shows a hockey championship's standings table, fetched from a SOAP web service. onCreate starts
 * a single Connection task. Its background step calls getRatings, which sends the installation id,
 * the app version and the country and championship ids from the launching intent. Its UI step then
 * either shows an alert or rebuilds the TableLayout from the returned SoapObject. The result and
 * the error text stay on the task, so the options menu can switch mTitleMode and redraw from them
 * without fetching again once the task has finished.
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
import android.view.ViewGroup;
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

public class StatisticsHockeyRatings extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetRatingsHockey";
    /**
     * The SOAP action header is the namespace followed by the method name, so changing either
     * constant changes the action sent.
     */
    private static final String SOAP_ACTION = NAMESPACE+METHOD_NAME;
    private static final String URL = "http://www.sportsdata.example/CMS_WS/MobileWS.asmx";
        /**
         * This is the one task started in onCreate. The menu reuses it to redraw, and onDestroy
         * cancels it.
         */
        Connection mConnection;
        /**
         * 0 draws a header row plus one six-column row per team. 1 draws one two-line text per
         * team. It is read on every onPostExecute.
         */
        int mTitleMode = 0;

        /**
         * Required by the ad fragment's listener interface; no interaction is handled here.
         */
        @Override
        public void onFragmentInteraction(Uri uri) {

        }

        /**
         * Runs on the background thread from doInBackground and blocks on the HTTP call. It
         * returns the response body, or null when any step of the call or the cast fails.
         */
        private SoapObject getRatings()
        {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID",Installation.id(getBaseContext()));
            String AppVersion = "";
            // A failed version lookup is swallowed, and the request still goes out with an empty
            // version after the bar.
            try {
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) { }
            request.addProperty("PassCode", "android_user|" + AppVersion);
            // The launching intent must carry extras, because getExtras() is dereferenced
            // directly. A missing key reads as 0.
            int mCountryID = getIntent().getExtras().getInt("CountryID");
            int mChampionshipID = getIntent().getExtras().getInt("ChampionshipID");
            // These property names, including the capital S in mChampionShipID, must match the
            // service's parameter names exactly.
            request.addProperty("mCountryID", mCountryID);
            request.addProperty("mChampionShipID", mChampionshipID);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Makes ksoap2 serialize the request in the form ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            SoapObject resultsRequestSOAP = null;
            try {
                // Network errors, timeouts and a body that is not a SoapObject all end in the
                // empty catch, leaving null for doInBackground to report.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            } catch (Exception ex) {
            }
            return resultsRequestSOAP;
        }
        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the task runs, because onPostExecute looks up R.id.tbl in
		// it. Each creation of the activity, including recreation, starts a fresh fetch.
		setContentView(R.layout.activity_statistics_hockey_ratings);
                mConnection = new Connection();
                Log.w("sportsapp", "onCreate");
                mConnection.execute();
                Log.w("sportsapp", "onCreate, Execute");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so no views are built after the
		// activity is destroyed.
		mConnection.cancel(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_statistics_hockey_ratings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here; the layout items redraw the table.
		int id = item.getItemId();

		// The settings item skips the switch and is reported as handled without doing anything.
		if(id!=R.id.action_settings)
		switch (item.getItemId()) {
                    case R.id.single_line:
                        mTitleMode = 0;
                        // Calls onPostExecute directly on the UI thread to rebuild the table from
                        // the stored result without a new request. This only happens after
                        // FINISHED, when xmlResult and errorResult are already set. The argument
                        // is not used.
                        if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
                        break;
                    case R.id.double_line:
                        mTitleMode = 1;
                        if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
                        break;
                    default:
                        return super.onOptionsItemSelected(item);
		}
		return true;
	}
        /**
         * Carries the fetch from the background thread to the UI. Its fields hold the outcome
         * between doInBackground and every later redraw.
         */
        private class Connection extends AsyncTask<Void, Void, Integer> {

        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;
        /**
         * An empty value means success. doInBackground sets the message only when no response
         * arrived.
         */
        String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before the background work starts, so onPostExecute always
            // has a builder to show.
            alertDialog = new AlertDialog.Builder(StatisticsHockeyRatings.this);
        }

        @Override
        protected Integer doInBackground(Void... objects) {
            xmlResult = getRatings();
            if (xmlResult==null)
                errorResult = "Πρόβλημα στην ανανέωση των βαθμολογιών !";

            // The return value is ignored; success or failure travels through errorResult instead.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.w("sportsapp", "onPostExecute");
            // When the fetch failed, only the dialog is shown and the table keeps whatever it
            // held.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                // Clearing first makes a menu-triggered redraw replace the previous table instead
                // of appending to it.
                tbl.removeAllViews();
                tbl.setScrollBarStyle(TableLayout.SCROLLBARS_OUTSIDE_OVERLAY);
                tbl.setStretchAllColumns(true);
                String strErrorStr = "";

                // When the service reports its own error, the table is left cleared and no message
                // is shown.
                strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                if (strErrorStr.equals("")) {
                    int mYearID = MainActivity.GetPropertyInt(xmlResult, "mYearID");
                    String mYearName = MainActivity.GetPropertyStr(xmlResult, "mYearName");
                    String mChampionshipName = getIntent().getExtras().getString("ChampionshipName");

                    TextView tvTitle = new TextView(getBaseContext());

                    tvTitle.setTextColor(Color.YELLOW);
                    tvTitle.setBackgroundColor(Color.BLACK);
                    tvTitle.setGravity(Gravity.CENTER);
                    tvTitle.setTextSize(20);

                    // Passing through Html.fromHtml lets markup or entities in the names render
                    // instead of showing literally.
                    tvTitle.setText(Html.fromHtml(mChampionshipName + " " + mYearName));

                    tbl.addView(tvTitle);

                    // The header row exists only in column mode, and its six cells use the same
                    // column indexes as the team rows.
                    if (mTitleMode == 0) {
                        TableRow rowTitle = new TableRow(getBaseContext());

                        TextView tvPositionTitle = new TextView(getBaseContext());

                        tvPositionTitle.setTextColor(Color.BLACK);
                        tvPositionTitle.setTextSize(14);
                        // TableRow.LayoutParams(int) pins the cell to that column index, here
                        // columns 1 through 6.
                        tvPositionTitle.setLayoutParams(new TableRow.LayoutParams(1));
                        tvPositionTitle.setText("Θ.");
                        rowTitle.addView(tvPositionTitle);

                        TextView tvTeamTitle = new TextView(getBaseContext());
                        tvTeamTitle.setTextColor(Color.BLACK);
                        tvTeamTitle.setTextSize(14);
                        tvTeamTitle.setLayoutParams(new TableRow.LayoutParams(2));
                        tvTeamTitle.setText("Ομάδα");
                        rowTitle.addView(tvTeamTitle);

                        TextView tvTeamPoints = new TextView(getBaseContext());
                        tvTeamPoints.setTextColor(Color.BLACK);
                        tvTeamPoints.setTextSize(14);
                        tvTeamPoints.setLayoutParams(new TableRow.LayoutParams(3));
                        tvTeamPoints.setText("Βαθ.");
                        rowTitle.addView(tvTeamPoints);

                        TextView tvTeamMatches = new TextView(getBaseContext());
                        tvTeamMatches.setTextColor(Color.BLACK);
                        tvTeamMatches.setTextSize(14);
                        tvTeamMatches.setLayoutParams(new TableRow.LayoutParams(4));
                        tvTeamMatches.setText("Αγ.");
                        rowTitle.addView(tvTeamMatches);

                        TextView tvTeamWTL = new TextView(getBaseContext());
                        tvTeamWTL.setTextColor(Color.BLACK);
                        tvTeamWTL.setTextSize(14);
                        tvTeamWTL.setLayoutParams(new TableRow.LayoutParams(5));
                        tvTeamWTL.setText("\u039d-\u0397");
                        rowTitle.addView(tvTeamWTL);

                        TextView tvTeamEA = new TextView(getBaseContext());
                        tvTeamEA.setTextColor(Color.BLACK);
                        tvTeamEA.setTextSize(14);
                        tvTeamEA.setLayoutParams(new TableRow.LayoutParams(6));
                        tvTeamEA.setText("Επ-Αμ");
                        rowTitle.addView(tvTeamEA);

                        tbl.addView(rowTitle);
                    }
                    // Each child of this result is one team's SoapObject, drawn in the order the
                    // service returns them.
                    SoapObject ratingsResult = (SoapObject) xmlResult.getProperty("GetRatingsHockeyResult");
                    for (int i = 0; i < ratingsResult.getPropertyCount(); i++) {
                        // A failure while reading one entry, such as a child that is not a
                        // SoapObject, is caught before any view is made for it. The remaining
                        // teams still render.
                        try {
                            SoapObject curTeamInfo = (SoapObject) ratingsResult.getProperty(i);
                            int mOrder = MainActivity.GetPropertyInt(curTeamInfo, "Order");
                            String mTeamName = MainActivity.GetPropertyStr(curTeamInfo, "TeamName");
                            int mPoints = MainActivity.GetPropertyInt(curTeamInfo, "Points");
                            int mMatches = MainActivity.GetPropertyInt(curTeamInfo, "Matches");
                            int mGen1 = MainActivity.GetPropertyInt(curTeamInfo, "Gen1");
                            int mGen2 = MainActivity.GetPropertyInt(curTeamInfo, "Gen2");
                            int mGenG1 = MainActivity.GetPropertyInt(curTeamInfo, "GenG1");
                            int mGenG2 = MainActivity.GetPropertyInt(curTeamInfo, "GenG2");

                            if (mTitleMode == 0) {
                                TableRow rowTeam = new TableRow(getBaseContext());

                                TextView tvPosition = new TextView(getBaseContext());
                                tvPosition.setTextColor(Color.BLACK);
                                tvPosition.setTextSize(14);
                                tvPosition.setLayoutParams(new TableRow.LayoutParams(1));
                                tvPosition.setText(String.valueOf(mOrder));
                                rowTeam.addView(tvPosition);

                                TextView tvTeamTitle = new TextView(getBaseContext());
                                tvTeamTitle.setTextColor(Color.BLACK);
                                tvTeamTitle.setTextSize(14);
                                tvTeamTitle.setLayoutParams(new TableRow.LayoutParams(2));
                                tvTeamTitle.setText(mTeamName);
                                rowTeam.addView(tvTeamTitle);

                                TextView tvTeamPoints = new TextView(getBaseContext());
                                tvTeamPoints.setTextColor(Color.BLACK);
                                tvTeamPoints.setTextSize(14);
                                tvTeamPoints.setLayoutParams(new TableRow.LayoutParams(3));
                                // Points are shown bold and blue through HTML; the other cells use
                                // the plain black text color.
                                tvTeamPoints.setText(Html.fromHtml("<font color=\"blue\"><b>" + String.valueOf(mPoints) + "</b></font>"));
                                rowTeam.addView(tvTeamPoints);

                                TextView tvTeamMatches = new TextView(getBaseContext());
                                tvTeamMatches.setTextColor(Color.BLACK);
                                tvTeamMatches.setTextSize(14);
                                tvTeamMatches.setLayoutParams(new TableRow.LayoutParams(4));
                                tvTeamMatches.setText(String.valueOf(mMatches));
                                rowTeam.addView(tvTeamMatches);

                                TextView tvTeamWTL = new TextView(getBaseContext());
                                tvTeamWTL.setTextColor(Color.BLACK);
                                tvTeamWTL.setTextSize(14);
                                tvTeamWTL.setLayoutParams(new TableRow.LayoutParams(5));
                                // Gen1 and Gen2 share column 5, separated by a space.
                                tvTeamWTL.setText(String.valueOf(mGen1) + " " + String.valueOf(mGen2) + " ");
                                rowTeam.addView(tvTeamWTL);

                                TextView tvTeamEA = new TextView(getBaseContext());
                                tvTeamEA.setTextColor(Color.BLACK);
                                tvTeamEA.setTextSize(14);
                                tvTeamEA.setLayoutParams(new TableRow.LayoutParams(6));
                                // GenG1 and GenG2 are joined with a dash; for example, 12 and 7
                                // give "12-7".
                                tvTeamEA.setText(String.valueOf(mGenG1) + "-" + String.valueOf(mGenG2));
                                rowTeam.addView(tvTeamEA);

                                tbl.addView(rowTeam);
                            } else {
                                // A non-row child of a TableLayout spans the full width, so each
                                // team becomes one wide text block.
                                TextView tv = new TextView(getBaseContext());
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(16);
                                tv.setTag(mOrder);
                                // For order 1, team X, 30 points and 12 matches, the first line
                                // reads "1 X 30 (12αγ.)", and the line break puts the Gen and GenG
                                // values on a second line.
                                tv.setText(Html.fromHtml(mOrder + " " + mTeamName + "&nbsp;<font color=\"blue\"><b>" + mPoints + "</b></font> (" + mMatches + "αγ.)<br>N: " + mGen1 + ", \u0397: " + mGen2 + ", Επ/Αμ: " + mGenG1 + "-" + mGenG2));
                                tbl.addView(tv);
                            }
                            if (i < ratingsResult.getPropertyCount()) {
                                // A 2-pixel grey divider follows every team entry that was drawn
                                // without an exception.
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }
                        } catch (Exception e) {
                            // The entry is logged and skipped, and the loop moves on to the next
                            // team.
                            Log.w("sportsapp", e);
                        }

                    }
                }
            }
        }
    }
}

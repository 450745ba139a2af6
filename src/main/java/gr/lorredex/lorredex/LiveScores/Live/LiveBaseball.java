/*
 * Shows the live games of one coupon as a table of tappable text rows, fetched from a SOAP web
 * service on a background thread, and opens a dialog with one game's odds when a row is tapped.
 * onCreate starts a Connection task. Its onPostExecute rebuilds the table and arms a 60-second
 * timer, and when that fires onRefresh finishes this activity and starts it again with the same
 * intent, carrying the coupon ID, the date and the current text size. A row tap stores the row's
 * tag in mGameID and starts a GameDetails task, which reads that field when it builds its request.
 * The zoom buttons change intTextSize and redraw from the last Connection result without sending a
 * new request.
 */
package gr.lorredex.lorredex.LiveScores.Live;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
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
 * Implements the fragment listener interface only to host the ad fragment; its callback is left
 * empty.
 */
public class LiveBaseball extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Row text size in sp. It starts at 14, and onPostExecute treats 14 or 0 as "not yet read from
     * the TextSize extra". Zoom steps of 2 starting from 14 keep it between 6 and 24.
     */
    private int intTextSize = 14;
    /**
     * Game picked by the last row tap, or -1 when the tapped view had no Integer tag. GameDetails
     * reads it on its background thread.
     */
    private int mGameID = -1;
    /**
     * One listener shared by every row. It is built in onCreate, before any row exists, so every
     * row added in onPostExecute gets a non-null listener.
     */
    View.OnClickListener onclicklistener;
    /**
     * Created once per activity instance. A refresh restarts the activity instead of running this
     * task again.
     */
    private Connection mConnection;
    /**
     * Null until the first row tap, hence the null check in onDestroy.
     */
    private GameDetails mGameDetails;
    /**
     * Created lazily in StartTimer. That method is only called from onPostExecute, so the Handler
     * is bound to the UI thread.
     */
    public Handler mHandler;
    /**
     * Timer body. It passes a null view, which onRefresh never reads.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            LiveBaseball.this.onRefresh(null);
        }
    };

    //Refresh the live scores after a minute
    public void StartTimer() {
        // The Handler is created on the first call, then reused so that removeCallbacks below can
        // reach the runnable posted earlier.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Dropping any pending run first keeps only one refresh queued. Zoom redraws call
        // onPostExecute again and so call this method again, and each call restarts the countdown.
        mHandler.removeCallbacks(m_Runnable);
        // 60 * 1000 = 60000 ms, so the refresh fires one minute after the latest call.
        mHandler.postDelayed(m_Runnable, 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the timer from restarting this activity after it has
        // been destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(m_Runnable);
        }
        // mConnection is always set by onCreate. Cancelling stops the AsyncTask from calling
        // onPostExecute on a destroyed activity; it gets onCancelled instead.
        mConnection.cancel(true);
        if (mGameDetails != null) mGameDetails.cancel(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onPostExecute looks up R.id.tblLive.
        setContentView(R.layout.activity_live_baseball);

        // Show the coupon date in the title
        String mDate = getIntent().getExtras().getString("Date");
        // The Date extra comes from the intent that started, or restarted, the activity. A missing
        // value would show as "LIVE null" through string concatenation.
        setTitle("LIVE " + mDate);

        // Rows carry their game mID as an Integer tag, so each tap maps to one game.
        onclicklistener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A null tag unboxes into a NullPointerException and a non-Integer tag into a
                    // ClassCastException. Both land in the catch, so only rows built by
                    // onPostExecute start a request.
                    mGameID = (Integer) v.getTag();
                }
                catch (Exception ex) {
                    mGameID = -1;
                }
                // A fresh GameDetails is made on each tap because an AsyncTask instance can
                // execute only once. The field keeps the latest one so onDestroy can cancel it.
                if (mGameID != -1) {
                    mGameDetails = new GameDetails();
                    mGameDetails.execute();
                }
            }
        };

        mConnection = new Connection();
        // The background task fetches the coupon's games. Its onPostExecute, on the UI thread,
        // builds the table.
        mConnection.execute();
    }

    /**
     * Example: from 14, five taps give 16, 18, 20, 22, 24. At 24 the check fails and the size
     * stops there.
     */
    public void onZoomIn(View view) {
        if (intTextSize < 24)
        {
            intTextSize = intTextSize + 2;
            // Redraws the table by running onPostExecute again on the UI thread with the stored
            // xmlResult. This happens only once the task has finished, because before that
            // xmlResult is not set. If zooming brings the size back to 14, the "first time" branch
            // runs again. The TextSize extra was removed there on the first pass, so getInt
            // returns 0 and the size is reset to 14.
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    public void onZoomOut(View view) {
        // Example: from 14, four taps give 12, 10, 8, 6. At 6 the check 6 > 7 fails, so 6 is the
        // smallest size reachable from an even start.
        if (intTextSize > 7)
        {
            intTextSize = intTextSize - 2;
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    /**
     * Refreshes by restarting the activity, not by re-running Connection. The view argument is
     * unused, so the timer can pass null.
     */
    public void onRefresh(View view) {
        Intent intent = getIntent();
        // getInt returns 0 when the ID extra is absent, and that 0 is then sent as the coupon ID.
        int mCouponID = getIntent().getExtras().getInt("ID");
        String mDate = getIntent().getExtras().getString("Date");
        // finish() only marks this instance for closing, so the intent can still be reused below
        // to start the replacement.
        finish();
        intent.removeExtra("ID");
        intent.removeExtra("Date");
        intent.putExtra("ID", mCouponID);
        intent.putExtra("Date", mDate);
        // Carries the zoom level into the new instance. Its onPostExecute reads this extra while
        // intTextSize still holds its initial 14.
        intent.putExtra("TextSize", intTextSize);
        // Suppresses the transition so the restart looks like an in-place update.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_baseball, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }



    // This is the class with the Connection to the webservice and returns all matches details
    private class Connection extends AsyncTask<Void, Void, Integer> {
        /**
         * The SOAP namespace, action and method name must match the web service's GetCouponDetails
         * operation, or the call fails and an error dialog is shown.
         */
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.livescores.example/CMS_WS/MobileWS.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetCouponDetails";
        private static final String METHOD_NAME = "GetCouponDetails";
        /**
         * Written on the background thread and read in onPostExecute. It is also reused for every
         * zoom redraw.
         */
        SoapObject xmlResult;
        /**
         * An empty string means success. It is set only when the web call gave back no result.
         */
        String errorResult = "";
        /**
         * Built in onPreExecute on the UI thread with the activity as context, then used only in
         * onPostExecute.
         */
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(LiveBaseball.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the UI thread. Everything here is a network call, so no views are touched.
            xmlResult = getCouponDetails();

            if (xmlResult == null) errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            // The return value carries no meaning; the outcome travels in xmlResult and
            // errorResult.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // On failure only the dialog is shown. The table is left as it was and StartTimer is
            // not called, so there is no automatic refresh after a failed load.
            if (errorResult != "") {
                // Let the user know the coupons could not be loaded
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);

                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else {
                // If this is the first time we come here from the menu then set the text size to the global setting
                if (intTextSize == 14 | intTextSize == 0) {
                    try {
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                        // Removing the extra stops later zoom redraws that pass through 14 from
                        // reloading the old value.
                        getIntent().removeExtra("TextSize");
                    }
                    catch (Exception ex)
                    {
                        // Reached when getExtras() returns null and the call throws. The default
                        // size is used.
                        intTextSize = 14;
                    }
                }
                // Also covers a TextSize extra of 0 or below, which would give unreadable rows.
                if (intTextSize <= 0) intTextSize = 14;

                // The table comes from activity_live_baseball, set in onCreate.
                TableLayout tbl = (TableLayout) findViewById(R.id.tblLive);

                // Now delete all rows because we might have a valid result and we need to show a list
                tbl.removeAllViews();

                // Scrollbars overlay the content
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // Check to see if the ERROR property is empty, that means everything is OK
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                // A non-empty mErrorStr leaves the table empty, but the timer is still armed
                // below, so the load is retried after a minute.
                if (strErrorStr.equals("")) {
                    // Each child property of this object is one game.
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsResult");

                    // For every Match item in the result
                    for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++) {
                        // A per-row try. A missing property or a non-numeric value skips only that
                        // game, and the loop moves on to the next one.
                        try {
                            SoapObject curGameInfo = (SoapObject) objGetCouponsResult.getProperty(i);

                            // mID becomes the row tag. If it is not numeric, parseInt throws and
                            // the row is dropped.
                            int mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            int mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            int mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            int mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());

                            String mTime = MainActivity.GetPropertyStr(curGameInfo, "mTime");
                            String mHome = MainActivity.GetPropertyStr(curGameInfo, "mHome");
                            String mAway = MainActivity.GetPropertyStr(curGameInfo, "mAway");
                            String mScor = MainActivity.GetPropertyStr(curGameInfo, "mScor");
                            String mFirst = MainActivity.GetPropertyStr(curGameInfo, "mFirst");
                            String mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            String mThird = MainActivity.GetPropertyStr(curGameInfo, "mThird");
                            String mFinal = MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            String mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            String mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");

                            // One TextView per game, added straight into the TableLayout as a row.
                            TextView tv = new TextView(getBaseContext());

                            // The icon is picked by mEE: "1", "2" and "3" each map to their own
                            // drawable, and any other value, including empty, gets small0.
                            if (mEE.equals("1")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red01, 0, 0, 0);
                            } else if (mEE.equals("2")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow02, 0, 0, 0);
                            } else if (mEE.equals("3")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green03, 0, 0, 0);
                            } else {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small0, 0, 0, 0);
                            }

                            String tmpText = "";

                            String strMinute = String.valueOf(mMinute);

                            // First line of the row. Example: mOPAPID 105, mTime "20:00", home
                            // "A", away "B" gives "105 20:00 A - B" with the teams in dark gray,
                            // followed by a line break.
                            tmpText += mOPAPID + " " + mTime + " <font color=\"darkgray\">" + mHome + " - " + mAway + "</font><BR>";
                            // The score is shown in blue only when the service sent one.
                            if (!mScor.equals("")) {
                                tmpText += "<font color=\"blue\">" + mScor + "</font>";
                            }

                            // The status code adds a label. Codes 5, 6 and 7 also clear strMinute
                            // so no minute is printed for those games. Code 0 and unknown codes
                            // add nothing.
                            switch (mStatus) {
                                case 1:
                                    tmpText += " Γκολ";
                                    break;
                                case 2:
                                    tmpText += " Διακοπή 1ο";
                                    break;
                                case 3:
                                    tmpText += " Ημίχρονο";
                                    break;
                                case 4:
                                    tmpText += " Διακοπή 2ο";
                                    break;
                                case 5:
                                    tmpText += " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText += " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText += " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText += " Τελικό";
                                    break;
                                default:
                                    break;
                            }

                            if (mHalf.equals("")) {
                                if (!strMinute.equals("") && Integer.parseInt(strMinute) > 45) {
                                }
                            } else {
                                // A non-empty mHalf is appended in parentheses after the status
                                // label.
                                tmpText += " (ΗΜ: " + mHalf + ")";
                                if (!strMinute.equals("") && Integer.parseInt(strMinute) > 90) {
                                }
                            }

                            // A final result, when present, is shown in bold instead of the
                            // minute.
                            if (mResult.equals("")) {
                                // The minute is shown only when it is non-empty and non-zero, and
                                // not for a game with status 0 and no score. Example: status 3,
                                // minute 45, no result gives " Ημίχρονο 45'". Status 0, minute 12,
                                // empty score shows no minute.
                                if (!strMinute.equals("") && !strMinute.equals("0") && !(mStatus == 0 && mScor.equals(""))) {
                                    tmpText += " " + strMinute + "'";
                                }
                            } else {
                                tmpText += " <b>" + mResult + "</b>";
                            }

                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            // The Integer tag is what the click listener reads into mGameID.
                            tv.setTag(mID);
                            // Html.fromHtml turns the font, b and BR markup into styled text.
                            tv.setText(Html.fromHtml(tmpText));

                            tv.setOnClickListener(onclicklistener);

                            // Add the TextView as a row
                            tbl.addView(tv);
                        } catch (Exception ex) {

                        }
                    }
                }
                // Set timer to refresh the news
                StartTimer();
            }
        }

        /**
         * Runs on the background thread. It returns the response body, or null if the call or the
         * cast throws. doInBackground turns that null into the error message.
         */
        private SoapObject getCouponDetails(){
            SoapObject objCoupon = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));
            String AppVersion = "";
            try {
                // If the version lookup fails, AppVersion stays empty and PassCode becomes just
                // "android_user|".
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {

            }
            request.addProperty("PassCode", "android_user|" + AppVersion);

            // Fixed game type, so this screen only requests baseball games.
            request.addProperty("mGame_type", "Baseball");

            // Pass the CouponID number as a parameter
            int mCouponID = getIntent().getExtras().getInt("ID");
            // Sends 0 when the ID extra is missing, because getInt falls back to 0.
            request.addProperty("mCouponID", mCouponID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request in the form a .NET ASMX service
            // expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                //Web method call
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Any exception from the HTTP call or from the cast leaves objCoupon null.
                objCoupon = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {

            }

            return objCoupon;
        }
    }
    // This is the class with the Connection to the webservice and returns all the stats of a specific match detail
    private class GameDetails extends AsyncTask<Void, Void, Integer> {
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.livescores.example/CMS_WS/MobileWS.asmx";
        /**
         * Same service as Connection, but a different operation that returns one game's details.
         */
        private static final String SOAP_ACTION = "http://tempuri.org/GetCouponDetailsGame";
        private static final String METHOD_NAME = "GetCouponDetailsGame";
        /**
         * Filled on the background thread and read only once, in onPostExecute.
         */
        SoapObject xmlResult;
        String errorResult = "";
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(LiveBaseball.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Same null-to-message handling as Connection.doInBackground.
            xmlResult = getGameDetails();

            if (xmlResult == null) errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The error dialog replaces the detail dialog. The table and the timer are not
            // affected.
            if (errorResult != "") {
                // Let the user know the match details could not be loaded
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);

                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else {
                // If this is the first time we come here from the menu then set the text size to the global setting
                if (intTextSize == 14 | intTextSize == 0) {
                    try {
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                    }
                    catch (Exception ex)
                    {
                        intTextSize = 14;
                    }
                }
                if (intTextSize <= 0) intTextSize = 14;

                // Check to see if the ERROR property is empty, that means everything is OK
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                // A non-empty mErrorStr shows nothing at all.
                if (strErrorStr.equals("")) {
                    // This is the main soap object
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsGameResult");

                    // For every Match item in the result
                    for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++) {
                        try {
                            SoapObject curGameInfo = (SoapObject) objGetCouponsResult.getProperty(i);

                            int mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            int mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            int mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            int mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());

                            String mTime = MainActivity.GetPropertyStr(curGameInfo, "mTime");
                            String mHome = MainActivity.GetPropertyStr(curGameInfo, "mHome");
                            String mAway = MainActivity.GetPropertyStr(curGameInfo, "mAway");
                            String mScor = MainActivity.GetPropertyStr(curGameInfo, "mScor");
                            String mFirst = MainActivity.GetPropertyStr(curGameInfo, "mFirst");
                            String mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            String mThird = MainActivity.GetPropertyStr(curGameInfo, "mThird");
                            String mFinal = MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            String mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            String mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");
                            // The odds are read under the keys m1, mX and m2. An empty string
                            // means the value is not offered.
                            String mAssos = MainActivity.GetPropertyStr(curGameInfo, "m1");
                            String mPareza = MainActivity.GetPropertyStr(curGameInfo, "mX");
                            String mDiplo = MainActivity.GetPropertyStr(curGameInfo, "m2");
                            String mGoal = MainActivity.GetPropertyStr(curGameInfo, "mGoal");
                            String mNoGoal = MainActivity.GetPropertyStr(curGameInfo, "mNoGoal");
                            String mLine = MainActivity.GetPropertyStr(curGameInfo, "mLine");
                            String mOver = MainActivity.GetPropertyStr(curGameInfo, "mOver");
                            String mUnder = MainActivity.GetPropertyStr(curGameInfo, "mUnder");
                            String mRedHome = MainActivity.GetPropertyStr(curGameInfo, "mRedHome");
                            String mRedAway = MainActivity.GetPropertyStr(curGameInfo, "mRedAway");

                            TextView tv = new TextView(getBaseContext());

                            String tmpText = "";

                            String strMinute = String.valueOf(mMinute);

                            // Header of the detail box: mOPAPID, time and the teams in bold dark
                            // gray.
                            tmpText += "<div style=\"border: 1px solid black;\">Κωδικός ΟΠΑΠ: " + mOPAPID +
                                    "<BR>Ωρα: " + mTime +
                                    "<BR><font color=\"darkgray\"><B>" + mHome + " - " + mAway + "</B></font><BR>";
                            if (!mScor.equals("")) {
                                tmpText += "<font color=\"blue\">" + mScor + "</font>";
                            }

                            // Same status labels and minute clearing as in the list rows.
                            switch (mStatus) {
                                case 1:
                                    tmpText += " Γκολ";
                                    break;
                                case 2:
                                    tmpText += " Διακοπή 1ο";
                                    break;
                                case 3:
                                    tmpText += " Ημίχρονο";
                                    break;
                                case 4:
                                    tmpText += " Διακοπή 2ο";
                                    break;
                                case 5:
                                    tmpText += " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText += " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText += " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText += " Τελικό";
                                    break;
                                default:
                                    break;
                            }

                            if (mHalf.equals("")) {
                                if (!strMinute.equals("") && Integer.parseInt(strMinute) > 45) {
                                }
                            } else {
                                tmpText += " (ΗΜ: " + mHalf + ")";
                                if (!strMinute.equals("") && Integer.parseInt(strMinute) > 90) {
                                }
                            }

                            if (mResult.equals("")) {
                                if (!strMinute.equals("") && !strMinute.equals("0") && !(mStatus == 0 && mScor.equals(""))) {
                                    tmpText += " " + strMinute + "'";
                                }
                            } else {
                                tmpText += " <b>" + mResult + "</b>";
                            }
								
							// The odds lines start after a line break below the status line.
							tmpText += "<br>";

                            // The line is printed if either side has a value, so one side can be
                            // blank. Example: m1 "1.80" and m2 "" give "Απόδοση 1-2: 1.80 - ".
                            if (!mAssos.equals("") | !mDiplo.equals("")) {
                                tmpText += "Απόδοση 1-2: " + mAssos + " - " + mDiplo + "<BR>";
                            }

                            // Under/over odds, followed by the mLine value in parentheses when one
                            // is sent.
                            if (!mUnder.equals("") | !mOver.equals("")) {
                                tmpText += "Απόδοση U/O: " + mUnder + " - " + mOver;
                                if (!mLine.equals("")) tmpText += " (" + mLine + ")";
                                tmpText += "<BR>";
                            }

                            // Goal/no-goal odds, printed under the same "either side present"
                            // rule.
                            if (!mGoal.equals("") | !mNoGoal.equals("")) {
                                tmpText += "Απόδοση G/NG: " + mGoal + " - " + mNoGoal + "<BR>";
                            }

                            tmpText += "</div>";

                            // Centered so the text sits in the middle of the dialog.
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml(tmpText));

                            // The builder from onPreExecute receives the TextView as its custom
                            // view, so the details appear inside the dialog.
                            alertDialog.setTitle("Πληροφορίες");
                            alertDialog.setView(tv);
                            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                            alertDialog.setNegativeButton("OK", null);
                            alertDialog.show();
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        }

        /**
         * Same request as getCouponDetails plus mGameID. It reads the outer field at the moment
         * this background call runs.
         */
        private SoapObject getGameDetails(){
            SoapObject objCoupon = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));
            String AppVersion = "";
            try {
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {

            }
            request.addProperty("PassCode", "android_user|" + AppVersion);

            request.addProperty("mGame_type", "Baseball");

            // Pass the Coupon and Game ID numbers
            int mCouponID = getIntent().getExtras().getInt("ID");
            request.addProperty("mCouponID", mCouponID);
            // mGameID is never -1 here, because the click listener only starts this task for a
            // valid tag.
            request.addProperty("mGameID", mGameID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                //Web method call
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // A failure or a wrong body type leaves null, which becomes the error dialog.
                objCoupon = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {

            }

            return objCoupon;
        }
    }
}

/*
 * Shows the live soccer games of one coupon as a table of tappable text rows, and a detail dialog
 * for a tapped game. onCreate starts Connection, which calls the GetCouponDetails SOAP method on a
 * background thread and then, on the UI thread, turns each returned game into an HTML-formatted
 * row tagged with its game id. A tap stores that id in mGameID and starts GameDetails, which calls
 * GetCouponDetailsGame with the same coupon id plus mGameID and shows the game, with its odds
 * lines, in an alert dialog. The starting intent must carry an int "ID" and a String "Date" and
 * may carry "TextSize". The zoom handlers change intTextSize and re-render from the stored
 * response, while refresh restarts the activity to fetch again.
 */
package gr.lorredex.lorredex.LiveScores.Live;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements the listener that fragment_ad expects of its host; the callback does nothing here.
 */
public class LiveSoccer extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Text size in sp for every row and the detail view; starts at 14, moves in steps of 2 through
     * the zoom handlers, and may be replaced by the "TextSize" extra on first render.
     */
    private int intTextSize = 14;
    /**
     * One listener shared by all game rows; it reads the tapped row's tag to learn which game to
     * load.
     */
    View.OnClickListener onclicklistener;
    /**
     * Task that loads the coupon; kept so zoom can re-run its onPostExecute on the stored response
     * and onDestroy can cancel it.
     */
    private Connection mConnection;
    /**
     * Game id of the last tapped row, or -1 when there is none or the tag was not an Integer; read
     * on the background thread by getGameDetails when it builds its request.
     */
    private int mGameID = -1;

    @Override
    public void onFragmentInteraction(Uri uri){
        //you can leave it empty
    }

    /**
     * Detail task of the latest tap; a new one is made for each tap because an AsyncTask can only
     * be executed once.
     */
    private GameDetails mGameDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_soccer);

        // The starting intent must carry extras; the "Date" extra is shown in the title.
        String mDate = getIntent().getExtras().getString("Date");
        setTitle("LIVE " + mDate);

        onclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows store the int mID as their tag, autoboxed to Integer; a null or non-Integer
                // tag makes the cast throw, and that is treated as no game.
                try{
                    //Game row: the tag holds the game id
                    mGameID = (Integer)v.getTag();
                } catch(Exception e){
                    mGameID = -1;
                }
                // Only a valid id starts a detail request, so tapping a view without a game tag
                // does nothing.
                if (mGameID != -1) {
                    mGameDetails = new GameDetails();
                    mGameDetails.execute();
                }
            }
        };
        // The fetch starts at once; the table stays empty until the response arrives.
        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running after the activity is gone, since AsyncTask
        // calls onCancelled instead for a cancelled task.
        mConnection.cancel(true);
        if (mGameDetails != null) mGameDetails.cancel(true);
    }

    public void onZoomIn(View v) {
        // Stepping by 2 from 14 gives 16, 18, and so on up to 24; at 24 the test fails, so 24 is
        // the largest size.
        if (intTextSize < 24){
            intTextSize = intTextSize + 2;
            // Calling onPostExecute directly rebuilds the table from the stored xmlResult without
            // a network call; if the task has not finished, the pending render simply uses the new
            // size.
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }

    public void onZoomOut(View v) {
        // From 14 the steps go 12, 10, 8, 6; at 6 the test 6 > 7 fails, so 6 is the smallest size.
        if (intTextSize > 7){
            intTextSize = intTextSize - 2;
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }

    /**
     * The new instance starts with intTextSize at 14, so Connection.onPostExecute reads the
     * "TextSize" extra added here on its first render. Example: zoom to 18, tap refresh, and the
     * reloaded rows appear at 18 again.
     */
    public void onRefresh(View v) {
        // Restart the activity, keeping the coupon, date and text size
        Intent i = getIntent();
        int myInt = getIntent().getExtras().getInt("ID");
        String mDate = getIntent().getExtras().getString("Date");
        // The intent object stays usable after finish(); it is edited below and then used to start
        // the replacement instance.
        finish();
        i.removeExtra("ID");
        i.removeExtra("Date");
        i.putExtra("ID", myInt);
        i.putExtra("Date", mDate);
        i.putExtra("TextSize", intTextSize);
        // Without animation the restart looks like an in-place reload.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_soccer, menu);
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
            // The settings item is consumed but triggers no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the coupon's games. doInBackground sets xmlResult and errorResult, and onPostExecute
     * reads them; zoom may call onPostExecute again later on the same data.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {

        private static final String METHOD_NAME = "GetCouponDetails";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        private static final String URL = "http://www.livebets.example/CMS_WS/MobileWS.asmx";

        /**
         * Raw SOAP body, or null when the call failed; kept so that later renders can repeat
         * without a new request.
         */
        SoapObject xmlResult;
        /**
         * Stays the initial empty literal unless the fetch failed, which is what onPostExecute
         * tests for.
         */
        String errorResult= "";
        AlertDialog.Builder alertDialog ;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The builder is made on the UI thread before the background work starts, ready for
            // the error dialog.
            alertDialog = new AlertDialog.Builder(LiveSoccer.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Runs off the UI thread, so the blocking SOAP call does not freeze the screen.
            xmlResult = getCouponDetails();

            if (xmlResult == null){
                // Any failure of the call yields one fixed message; no partial data is shown.
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // This branch is taken only when doInBackground replaced the message, which happens
            // when xmlResult is null.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK",null);
                alertDialog.show();
            }
            else {
                // 14 is the default, so on first render the "TextSize" extra from a refresh
                // replaces it. The extra is then removed so that a later zoom back to 14 does not
                // restore it. A missing key makes getInt return 0, which the next check turns back
                // into 14.
                if (intTextSize==14|intTextSize==0) {
                    try{
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                        getIntent().removeExtra("TextSize");
                    } catch(Exception e){
                        intTextSize = 14;
                    }
                }
                // Guards against 0 or a negative size coming from the extra.
                if (intTextSize<=0)
                    intTextSize = 14;

                TableLayout tbl = (TableLayout) findViewById(R.id.tblLive);
                // Clearing first makes a re-render from zoom replace the rows instead of appending
                // a second copy.
                tbl.removeAllViews();
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // Rows are built only when mErrorStr reads as empty; otherwise the table stays
                // cleared and no message is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");
                if (strErrorStr.equals("")){
                    SoapObject objGetCouponsResult = (SoapObject)xmlResult.getProperty("GetCouponDetailsResult");
                    // Each child of the result is one game. A game that fails to parse or render
                    // is skipped by the catch, and the rest still show.
                    for (int i=0;i<objGetCouponsResult.getPropertyCount();i++) {
                        try {
                            SoapObject curGameInfo = (SoapObject)objGetCouponsResult.getProperty(i);
                            int mID = MainActivity.GetPropertyInt(curGameInfo,"mID");
                            int mOPAPID = MainActivity.GetPropertyInt(curGameInfo,"mOPAPID");
                            int mStatus = MainActivity.GetPropertyInt(curGameInfo,"mStatus");
                            int mMinute = MainActivity.GetPropertyInt(curGameInfo,"mMinute");
                            String mTime = MainActivity.GetPropertyStr(curGameInfo,"mTime");
                            String mHome = MainActivity.GetPropertyStr(curGameInfo,"mHome");
                            String mAway = MainActivity.GetPropertyStr(curGameInfo,"mAway");
                            String mScor = MainActivity.GetPropertyStr(curGameInfo,"mScor");
                            String mFirst = MainActivity.GetPropertyStr(curGameInfo,"mFirst");
                            String mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            String mThird = MainActivity.GetPropertyStr(curGameInfo,"mThird");
                            String mFinal = MainActivity.GetPropertyStr(curGameInfo,"mFinal");
                            String mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            String mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");

                            // Each game becomes one TextView row in the table.
                            TextView tv = new TextView(getBaseContext());

                            String tmpText="";
                            String strMinute = String.valueOf(mMinute);
                            // An mEE of "1", "2" or "3" picks one of three left icons; any other
                            // value gets the default icon.
                            if (mEE.equals("1")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red01, 0, 0, 0);
                            }else if (mEE.equals("2")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow02,0, 0, 0);
                            }else if (mEE.equals("3")) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green03,0, 0, 0);
                            }else {
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small0, 0, 0, 0);
                            }
                            // First line: mOPAPID, time and the two teams in gray. Text values are
                            // HTML-escaped because the whole string goes through Html.fromHtml.
                            tmpText = tmpText + mOPAPID + " " + TextUtils.htmlEncode(mTime) + " <font color=\"darkgray\">" + TextUtils.htmlEncode(mHome) + " - " + TextUtils.htmlEncode(mAway) + "</font><BR>";
                            // The score is shown in blue only when present.
                            if (!mScor.equals("")){
                                tmpText = tmpText + "<font color=\"blue\">" + TextUtils.htmlEncode(mScor) + "</font>";
                            }
                            // Statuses 1 to 8 append a label. Status 2 fixes the minute at 45 and
                            // status 8 at 90, while 5, 6 and 7 blank it so no minute is shown.
                            // Status 0 or an unknown value adds nothing.
                            switch (mStatus) {
                                case 1:
                                    tmpText=tmpText + " Γκολ";
                                    break;
                                case 2:
                                    tmpText=tmpText + " Διακοπή Ημίχρ";
                                    strMinute = "45";
                                    break;
                                case 3:
                                    tmpText=tmpText + "Πέναλντι Γηπ";
                                    break;
                                case 4:
                                    tmpText=tmpText + " Πέναλντι Φιλ";
                                    break;
                                case 5:
                                    tmpText=tmpText + " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText=tmpText + " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText=tmpText + " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText=tmpText + " Τελικό";
                                    strMinute = "90";
                                    break;
                            }
                            // Without mHalf, minutes above 45 show as 45+ (50 gives 45+). With
                            // mHalf, its value is appended and only minutes above 90 are capped
                            // (93 gives 90+, 60 stays 60). parseInt only sees digits here, since
                            // strMinute is an int's text, "45", "90" or empty.
                            if (mHalf.equals("")){
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>45) {
                                    strMinute = "45+";
                                }
                            }else {
                                tmpText=tmpText + " (ΗΜ: " + TextUtils.htmlEncode(mHalf) + ")";
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>90) {
                                    strMinute = "90+";
                                }
                            }
                            // A non-empty mResult replaces the minute with the result in bold.
                            // Otherwise the minute is added only when it is non-empty, not 0, and
                            // the game has a status or a score: status 0 with no score and minute
                            // 12 shows no minute, while status 1 with minute 12 shows 12'.
                            if (mResult.equals("")){
                                if (!strMinute.equals("") && !strMinute.equals("0") && (mStatus != 0 || !mScor.equals(""))){
                                    tmpText  = tmpText + " " + strMinute + "'";
                                }
                            } else {
                                tmpText=tmpText + " <b>" + TextUtils.htmlEncode(mResult) + "</b>";
                            }
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            // The tag carries the game id that the shared click listener reads.
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml(tmpText));
                            tv.setOnClickListener(onclicklistener);
                            tbl.addView(tv);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }


        /**
         * Builds and sends the SOAP 1.1 request for the coupon. It returns the response body, or
         * null if the call or the cast throws.
         */
        private SoapObject getCouponDetails() {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The user id comes from Installation.id for this device.
            request.addProperty("UserID",Installation.id(getBaseContext()));
            String AppVersion = "";
            try {
                // If the version lookup fails, the pass code is sent with an empty version after
                // the separator.
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            request.addProperty("PassCode",  "android_user|" + AppVersion);

                request.addProperty("mGame_type","Soccer");

            // The coupon id comes from the "ID" extra; a missing key sends 0.
            request.addProperty("mCouponID",getIntent().getExtras().getInt("ID"));


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The dotNet flag makes ksoap2 format the request the way ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE se = new HttpTransportSE(URL);
            SoapObject response = null;
            try{
                // Blocking network call; it runs only inside doInBackground.
                se.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;
            }catch(Exception e){
            }
            return response;
        }
    }

    /**
     * Loads one game's details for mGameID and shows them in a dialog. It follows the same flow as
     * Connection, but zoom never re-renders it.
     */
    private class GameDetails extends AsyncTask<Void, Void, Integer> {

        private static final String METHOD_NAME = "GetCouponDetailsGame";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
        private static final String URL = "http://www.livebets.example/CMS_WS/MobileWS.asmx";

        SoapObject xmlResult;
        String errorResult= "";
        AlertDialog.Builder alertDialog ;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(LiveSoccer.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Runs off the UI thread; mGameID is read while the request is built, so a newer tap
            // may already have changed it.
            xmlResult = getGameDetails();

            if (xmlResult == null){
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // This branch is taken only when the fetch failed and the message was set.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK",null);
                alertDialog.show();
            }
            else {
                // Same text-size rule as Connection, except that this one reads the extra without
                // removing it.
                if (intTextSize==14|intTextSize==0) {
                    try{
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                    } catch(Exception e){
                        intTextSize = 14;
                    }
                }
                if (intTextSize<=0)
                    intTextSize = 14;

                // Dialogs are built only when mErrorStr reads as empty; otherwise nothing is
                // shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");
                if (strErrorStr.equals("")){
                    // Each child is one game entry. One dialog is shown per entry, and an entry
                    // that fails is skipped by the catch.
                    SoapObject objGetCouponsResult = (SoapObject)xmlResult.getProperty("GetCouponDetailsGameResult");
                    for (int i=0;i<objGetCouponsResult.getPropertyCount();i++) {
                        try {
                            SoapObject curGameInfo = (SoapObject)objGetCouponsResult.getProperty(i);
                            int mID = MainActivity.GetPropertyInt(curGameInfo,"mID");
                            int mOPAPID = MainActivity.GetPropertyInt(curGameInfo,"mOPAPID");
                            int mStatus = MainActivity.GetPropertyInt(curGameInfo,"mStatus");
                            int mMinute = MainActivity.GetPropertyInt(curGameInfo,"mMinute");
                            String mTime = MainActivity.GetPropertyStr(curGameInfo,"mTime");
                            String mHome = MainActivity.GetPropertyStr(curGameInfo,"mHome");
                            String mAway = MainActivity.GetPropertyStr(curGameInfo,"mAway");
                            String mScor = MainActivity.GetPropertyStr(curGameInfo,"mScor");
                            String mFirst = MainActivity.GetPropertyStr(curGameInfo,"mFirst");
                            String mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            String mThird = MainActivity.GetPropertyStr(curGameInfo,"mThird");
                            String mFinal = MainActivity.GetPropertyStr(curGameInfo,"mFinal");
                            String mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            String mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");
                            String m1 = MainActivity.GetPropertyStr(curGameInfo,"m1");
                            String mX = MainActivity.GetPropertyStr(curGameInfo,"mX");
                            String m2 = MainActivity.GetPropertyStr(curGameInfo,"m2");
                            String mGoal = MainActivity.GetPropertyStr(curGameInfo,"mGoal");
                            String mNoGoal = MainActivity.GetPropertyStr(curGameInfo,"mNoGoal");
                            String mLine = MainActivity.GetPropertyStr(curGameInfo,"mLine");
                            String mOver = MainActivity.GetPropertyStr(curGameInfo,"mOver");
                            String mUnder = MainActivity.GetPropertyStr(curGameInfo,"mUnder");
                            String mRedHome = MainActivity.GetPropertyStr(curGameInfo, "mRedHome");
                            String mRedAway = MainActivity.GetPropertyStr(curGameInfo, "mRedAway");

                            final TextView tv = new TextView(getBaseContext());

                            String tmpText="";
                            String strMinute = String.valueOf(mMinute);
                            // The dialog body starts with labelled lines for the mOPAPID code and
                            // time, then the teams in bold.
                            tmpText = tmpText + "<div style=\"border: 1px solid black;\">";
                            tmpText = tmpText + "Κωδικός ΟΠΑΠ: " + mOPAPID + "<BR>";
                            tmpText = tmpText + "Ωρα: " + TextUtils.htmlEncode(mTime) + "<BR>";
                            tmpText = tmpText + "<font color=\"darkgray\"><B>" + TextUtils.htmlEncode(mHome) + " - " + TextUtils.htmlEncode(mAway) + "</B></font><BR>";
                            // Score, status label and minute follow the same rules as the coupon
                            // rows.
                            if (!mScor.equals("")){
                                tmpText = tmpText + "<font color=\"blue\">" + TextUtils.htmlEncode(mScor) + "</font>";
                            }
                            switch (mStatus) {
                                case 1:
                                    tmpText=tmpText + " Γκολ";
                                    break;
                                case 2:
                                    tmpText=tmpText + " Διακοπή Ημίχρ";
                                    strMinute = "45";
                                    break;
                                case 3:
                                    tmpText=tmpText + "Πέναλντι Γηπ";
                                    break;
                                case 4:
                                    tmpText=tmpText + " Πέναλντι Φιλ";
                                    break;
                                case 5:
                                    tmpText=tmpText + " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText=tmpText + " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText=tmpText + " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText=tmpText + " Τελικό";
                                    strMinute = "90";
                                    break;
                            }
                            if (mHalf.equals("")){
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>45) {
                                    strMinute = "45+";
                                }
                            }else {
                                tmpText=tmpText + " (ΗΜ: " + TextUtils.htmlEncode(mHalf) + ")";
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>90) {
                                    strMinute = "90+";
                                }
                            }
                            if (mResult.equals("")){
                                if (!strMinute.equals("") && !strMinute.equals("0") && (mStatus != 0 || !mScor.equals(""))){
                                    tmpText  = tmpText + " " + strMinute + "'";
                                }
                            } else {
                                tmpText=tmpText + " <b>" + TextUtils.htmlEncode(mResult) + "</b>";
                            }
                            tmpText = tmpText + "<br>";

                            // Each odds line appears only if at least one of its values is
                            // present; a missing value shows as empty between the dashes.
                            if (!m1.equals("") || !mX.equals("") || !m2.equals("")){
                                tmpText = tmpText + "Απόδοση 1-X-2: " + TextUtils.htmlEncode(m1) + " - " + TextUtils.htmlEncode(mX) + " - " + TextUtils.htmlEncode(m2) + "<BR>";
                            }
                            if (!mUnder.equals("") || !mOver.equals("")){
                                tmpText = tmpText + "Απόδοση U/O: " + TextUtils.htmlEncode(mUnder)  + " - " + TextUtils.htmlEncode(mOver) + "";
                                // The line value is added in parentheses only when the service
                                // sends it.
                                if (!mLine.equals("")){
                                    tmpText = tmpText + " (" + TextUtils.htmlEncode(mLine) + ")";
                                }
                                tmpText = tmpText + "<BR>";
                            }
                            if (!mGoal.equals("") || !mNoGoal.equals("")){
                                tmpText = tmpText + "Απόδοση G/NG: " + TextUtils.htmlEncode(mGoal) + " - " + TextUtils.htmlEncode(mNoGoal) + "<BR>";
                            }
                            tmpText = tmpText + "</div>";
                            // The text is centred both ways inside the dialog.
                            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml(tmpText));

                            // The builder from onPreExecute is reused; each entry replaces its
                            // view and shows a new dialog.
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
         * Sends the same request as getCouponDetails plus mGameID, read from the activity at the
         * moment the request is built. It returns null on any exception.
         */
        private SoapObject getGameDetails() {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID",Installation.id(getBaseContext()));
            String AppVersion = "";
            try {
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            request.addProperty("PassCode",  "android_user|" + AppVersion);

            request.addProperty("mGame_type","Soccer");
            request.addProperty("mCouponID",getIntent().getExtras().getInt("ID"));
            // A tap on a game row always sets this field to a value other than -1 before the task
            // starts.
            request.addProperty("mGameID",mGameID);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE se = new HttpTransportSE(URL);
            SoapObject response = null;
            try{
                se.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;
            }catch(Exception e){
            }
            return response;
        }
    }
}

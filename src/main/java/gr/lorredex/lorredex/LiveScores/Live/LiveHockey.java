/*
 * Shows a live hockey coupon whose ID and date arrive as extras in the launching intent. On
 * creation a background SOAP call fetches the coupon's games, and each game becomes one tappable,
 * HTML-formatted row in a table. Tapping a row stores that row's game ID in mGameID and starts a
 * second background call, which fetches the game's details and shows them in a dialog. The text
 * size is shared state: the zoom handlers change it and redraw the rows, and refresh restarts the
 * activity with the current size in an intent extra so the new instance keeps it. Both background
 * tasks are cancelled when the activity is destroyed.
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
 * Implements the ad fragment's listener so that fragment can be hosted in this layout; the
 * callback does nothing.
 */
public class LiveHockey extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Task that loads and draws the row list. It is created in onCreate, so the zoom handlers and
     * onDestroy can rely on it being non-null.
     */
    private Connection mConnection;
    /**
     * Text size for rows and for the detail view, changed in steps of 2. Starting from the default
     * 14, zoom in stops at 24 and zoom out stops at 6 (8 is still above 7, so it drops to 6).
     */
    private int intTextSize = 14;
    /**
     * -1 means no game is selected. The click listener sets it on the UI thread, and GameDetails
     * reads it later on its worker thread.
     */
    private int mGameID = -1;

    public void onZoomIn(View view){
        if (intTextSize < 24) {
            intTextSize = intTextSize + 2;
            // Redraws by calling onPostExecute directly with the stored result, and only once the
            // task is FINISHED, so rows still loading are not drawn early. If the new size is 14,
            // onPostExecute consults the TextSize extra again. Connection already removed that
            // extra, so getInt yields 0 and the size falls back to 14, which keeps the zoom as
            // set.
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    public void onZoomOut(View view){
        if (intTextSize > 7) {
            intTextSize = intTextSize - 2;
            // Same redraw as zoom in. For example, 8 becomes 6, and a later tap does nothing
            // because 6 is not above 7.
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    /**
     * Reloads by restarting the activity with the same intent rather than re-running the tasks,
     * passing the current zoom along.
     */
    public void onRefresh(View view){
        Intent mIntent = getIntent();
        // The ID and date are read before finish so they can be put back unchanged on the reused
        // intent.
        int mCouponID = getIntent().getExtras().getInt("ID");
        String mDate = getIntent().getExtras().getString("Date");

        // Ends this instance; its onDestroy cancels any running tasks. The restart below then
        // loads everything fresh.
        finish();

        mIntent.removeExtra("ID"); mIntent.removeExtra("Date");
        mIntent.putExtra("ID", mCouponID);
        mIntent.putExtra("Date", mDate);
        // Carries the zoom into the new instance. For example, zoomed to 18 and refreshed, the new
        // instance starts at 14, onPostExecute sees 14, reads TextSize 18 and uses it.
        mIntent.putExtra("TextSize", intTextSize);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mIntent);
    }
    /**
     * Latest details task. Each tap replaces it, so onDestroy cancels only the most recent one.
     */
    private GameDetails mGameDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_hockey);

        // Requires the launching intent to carry extras; without them getExtras returns null and
        // this line throws. The date is used only in the title.
        String mDate = getIntent().getExtras().getString("Date");
        setTitle("LIVE " + mDate);

        // Built before Connection starts so every row drawn in onPostExecute can attach this one
        // shared listener.
        onclicklistener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The tag is the row's game mID, set during rendering. A null or non-Integer
                    // tag makes the cast throw and leaves -1, so no detail request is sent.
                    mGameID = (int)v.getTag();
                }catch (Exception e) {
                    mGameID = -1;
                }
                if (mGameID != -1) {
                    mGameDetails = new GameDetails();
                    mGameDetails.execute();
                }
            }
        };

        mConnection = new Connection();
        // Fetching runs off the UI thread; drawing happens in onPostExecute.
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask does not call onPostExecute, so no rows or dialogs are built for
        // a destroyed activity.
        mConnection.cancel(true);
        if (mGameDetails != null) mGameDetails.cancel(true);
    }

    View.OnClickListener onclicklistener;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_hockey, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Fetches the coupon's games through a SOAP call and draws them as rows in tblLive.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        /**
         * Created in onPreExecute on the UI thread and used for the connection-error dialog.
         */
        AlertDialog.Builder alertDialog;
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.sportsfeed.example/CMS_WS/MobileWS.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetCouponDetails";
        private static final String METHOD_NAME =  "GetCouponDetails";
        /**
         * xmlResult is kept after the task finishes so the zoom handlers can redraw without a new
         * request. An empty errorResult means the fetch returned a body.
         */
        SoapObject xmlResult; String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            alertDialog = new AlertDialog.Builder(LiveHockey.this);
        }


        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the worker thread. A null result covers both a failed transport call and a
            // body that is not a SoapObject, because getCouponDetails catches either case.
            xmlResult = getCouponDetails();

            if(xmlResult == null)
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            // The Integer result carries nothing; onPostExecute works from the fields instead.
            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // The error dialog is shown first, and drawing is still attempted afterwards; the
            // outer try swallows any exception that follows.
            if(errorResult != "") {
                alertDialog.setTitle("Σύνδεση"); alertDialog.setMessage(errorResult); alertDialog.setIcon(android.R.drawable.ic_dialog_info); alertDialog.setNegativeButton("OK", null); alertDialog.show();
            }

            try {
                // Resolves the size. At 14 or 0 it takes the TextSize extra (Bundle.getInt gives 0
                // when the extra is absent), and any value of 0 or below falls back to 14. For
                // example, a refresh with TextSize 18 gives 18, and a first launch with no extra
                // gives 14.
                if(intTextSize == 14|intTextSize == 0)
                try {
                    intTextSize = getIntent().getExtras().getInt("TextSize");
                    // Removed so that a later redraw at size 14 does not re-apply an old refresh
                    // size.
                    getIntent().removeExtra("TextSize");
                }catch (Exception ex) {
                    intTextSize = 14;
                }
                if(intTextSize <= 0) intTextSize = 14;


                SoapObject curGameInfo, MenuItems;
                TableLayout tbl = (TableLayout) findViewById(R.id.tblLive);
                // Clearing first makes a zoom redraw replace the rows instead of appending a
                // second copy.
                tbl.removeAllViews();
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                // Rows are built only when the server's mErrorStr is empty.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult , "mErrorStr");
                if (strErrorStr.equals("")) {
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsResult");
                    MenuItems = (SoapObject) objGetCouponsResult.getProperty("Coupon_Menu_Details");
                    // Walks every child of the result. A child that is not a SoapObject, or that
                    // lacks a numeric mID, mOPAPID, mStatus or mMinute, throws and is skipped by
                    // the inner catch, so one bad entry does not stop the rest.
                    for (int index = 0; index < objGetCouponsResult.getPropertyCount(); index++) {
                        try {
                            curGameInfo = (SoapObject) objGetCouponsResult.getProperty(index);
                            int mID, mOPAPID, mStatus, mMinute;
                            String mTime, mHome, mAway, mScor, mFirst, mHalf, mThird, mFinal, mResult, mEE;
                            mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());

                            mTime = MainActivity.GetPropertyStr(curGameInfo , "mTime");
                            mHome = MainActivity.GetPropertyStr(curGameInfo , "mHome");
                            mAway = MainActivity.GetPropertyStr(curGameInfo , "mAway");
                            mScor = MainActivity.GetPropertyStr(curGameInfo, "mScor");
                            mFirst = MainActivity.GetPropertyStr(curGameInfo, "mFirst");
                            mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            mThird = MainActivity.GetPropertyStr(curGameInfo, "mThird");
                            mFinal = MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");

                            TextView tv= new TextView(getBaseContext());
                            String tmpText =""; String strMinute = String.valueOf(mMinute);
                            // mEE values "1", "2" and "3" pick a coloured left-hand marker; any
                            // other value, including empty, gets the default marker.
                            if(mEE.equals("1"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red01, 0, 0, 0);
                            else if(mEE.equals("2"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow02, 0, 0, 0);
                            else if(mEE.equals("3"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green03, 0, 0, 0);
                            else
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small0, 0, 0, 0);
                            // First line: mOPAPID, then the time, then home and away in gray. The
                            // leading unary plus turns the int into text, and the break starts the
                            // status line.
                            tmpText +=  + mOPAPID + " " + mTime +" <font color=\"darkgray\">" + mHome + " - " + mAway + "</font><BR>";

                            if(!mScor.equals(""))
                                tmpText += "<font color=\"blue\">" + mScor + "</font>";

                            // Appends a status label after the score. Statuses 5, 6 and 7 also
                            // clear the minute so none is shown; 0 and unknown values add nothing.
                            switch(mStatus)
                            {
                                case 0:
                                    break;
                                case 1:
                                    tmpText += " Γκολ";
                                    break;
                                case 2:
                                    tmpText = tmpText +  " Διακοπή 1ο";
                                    break;
                                case 3:
                                    tmpText = tmpText + " Ημίχρονο";
                                    break;
                                case 4:
                                    tmpText = tmpText + " Διακοπή 2ο";
                                    break;
                                case 5:
                                    tmpText = tmpText + " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText = tmpText + " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText = tmpText + " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText = tmpText + " Τελικό";
                                    break;
                                default:
                                    break;
                            }
                            // Wraps the non-empty period scores in one parenthesised group. For
                            // example, mFirst "1-0" and mThird "2-1" give an opening parenthesis,
                            // the labelled first and third scores, then a closing parenthesis; the
                            // other two are skipped.
                            if(!mFirst.equals("") |!mHalf.equals("") |!mThird.equals("") |!mFinal.equals(""))
                                tmpText = tmpText + " (";
                            if(!mFirst.equals(""))
                                tmpText = tmpText + " 1ο: " + mFirst;
                            if(!mHalf.equals(""))
                                tmpText = tmpText + " ΗΜ: " + mHalf;
                            if(!mThird.equals(""))
                                tmpText = tmpText + " 3ο: " + mThird;
                            if(!mFinal.equals(""))
                                tmpText = tmpText + " ΤΕΛ: " + mFinal;
                            if(!mFirst.equals("") |!mHalf.equals("") |!mThird.equals("") |!mFinal.equals(""))
                                tmpText = tmpText +  ") " ;
                            // A non-empty mResult is shown in bold instead of the minute.
                            // Otherwise the minute is shown only if it is not blank or "0" and the
                            // game has a status or a score. For example, status 8 at minute 60
                            // appends 60 with an apostrophe, while status 6 appends nothing.
                            if (mResult.equals("")) {
                                if (!strMinute.equals("") && !strMinute.equals("0") && (mStatus != 0 || !mScor.equals("")))
                                    tmpText = tmpText + " " + strMinute + "'";
                            } else
                                tmpText = tmpText + " <b>" + mResult  +"</b>";


                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            // The listener reads this tag to know which game was tapped.
                            tv.setTag(mID);
                            // Html.fromHtml turns the font, b and BR tags into styled text.
                            tv.setText(Html.fromHtml(tmpText));
                            tv.setOnClickListener(onclicklistener);
                            tbl.addView(tv);
                        }catch (Exception ex) {}
                    }
                }
            }catch (Exception ex){}
        }

        /**
         * Builds and sends the GetCouponDetails request; returns the response body, or null on any
         * failure.
         */
        private SoapObject getCouponDetails() {
            SoapObject request = new  SoapObject(NAMESPACE, METHOD_NAME);
            // Identifies the device through the Installation helper.
            request.addProperty("UserID", Installation.id(getBaseContext()));
            String AppVersion = "";

            try {
                AppVersion =  getApplicationContext().getPackageManager()
                        .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {}
            // If the version lookup failed, versionName stays empty and the PassCode ends at the
            // separator.
            request.addProperty("PassCode", "android_user|" + AppVersion );
            request.addProperty("mGame_type", "Hockey" );
            // Coupon ID from the launch extras; getInt gives 0 if the extra is absent.
            request.addProperty("mCouponID", getIntent().getExtras().getInt("ID"));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2 flag that serialises the request in the .NET style the service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create an HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            SoapObject resultsRequestSOAP = null;

            try {
                // Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
                resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            }
            catch (Exception e) {
            }
            // Null here becomes the error message in doInBackground.
            return resultsRequestSOAP;
        }
    }

    /**
     * Fetches one game's details and shows them in an info dialog; it is started by a row tap.
     */
    private class GameDetails extends AsyncTask<Void, Void, Integer> {
        AlertDialog.Builder alertDialog;
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.sportsfeed.example/CMS_WS/MobileWS.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetCouponDetailsGame";
        private static final String METHOD_NAME =  "GetCouponDetailsGame";
        /**
         * Same roles as in Connection; both dialogs in this task are shown through one builder.
         */
        SoapObject xmlResult; String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            alertDialog = new AlertDialog.Builder(LiveHockey.this);
        }


        @Override
        protected Integer doInBackground(Void... params) {
            // Reads mGameID as it stands when the worker thread builds the request.
            xmlResult = getGameDetails();

            if(xmlResult == null)
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            if(errorResult != "") {
                alertDialog.setTitle("Σύνδεση"); alertDialog.setMessage(errorResult); alertDialog.setIcon(android.R.drawable.ic_dialog_info); alertDialog.setNegativeButton("OK", null); alertDialog.show();
            }

            try {
                // Same size resolution as in Connection, except the TextSize extra is left in
                // place here.
                if(intTextSize == 14|intTextSize == 0)
                try {
                    intTextSize = getIntent().getExtras().getInt("TextSize");
                }catch (Exception ex) {
                    intTextSize = 14;
                }
                if(intTextSize <= 0) intTextSize = 14;

                SoapObject curGameInfo, MenuItems;

                String strErrorStr = MainActivity.GetPropertyStr(xmlResult , "mErrorStr");
                if (strErrorStr.equals("")) {
                    // Unlike the row list, there is no table to clear; output goes only to
                    // dialogs.
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsGameResult");
                    MenuItems = (SoapObject) objGetCouponsResult.getProperty("Coupon_Menu_Game_Details");
                    // Each child that parses produces its own dialog, and children that fail to
                    // parse are skipped silently.
                    for (int index = 0; index < objGetCouponsResult.getPropertyCount(); index++) {
                        try {
                            curGameInfo = (SoapObject) objGetCouponsResult.getProperty(index);
                            int mID, mOPAPID, mStatus, mMinute;
                            String mTime, mHome, mAway, mScor, mFirst, mHalf, mThird, mFinal, mResult, mEE;
                            // Odds and red-card fields; the red-card values are read but not
                            // displayed below.
                            String mAssos, mDiplo, mX, mOver, mUnder, mLine, mGoal, mNoGoal, mHomeRed, mAwayRed;
                            mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());

                            mTime = MainActivity.GetPropertyStr(curGameInfo , "mTime");
                            mHome = MainActivity.GetPropertyStr(curGameInfo , "mHome");
                            mAway = MainActivity.GetPropertyStr(curGameInfo , "mAway");
                            mScor = MainActivity.GetPropertyStr(curGameInfo, "mScor");
                            mFirst = MainActivity.GetPropertyStr(curGameInfo, "mFirst");
                            mHalf = MainActivity.GetPropertyStr(curGameInfo, "mHalf");
                            mThird = MainActivity.GetPropertyStr(curGameInfo, "mThird");
                            mFinal = MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            mResult = MainActivity.GetPropertyStr(curGameInfo, "mResult");
                            mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");

                            mAssos = MainActivity.GetPropertyStr(curGameInfo, "m1");
                            mX = MainActivity.GetPropertyStr(curGameInfo, "mX");
                            mDiplo = MainActivity.GetPropertyStr(curGameInfo, "m2");
                            mGoal = MainActivity.GetPropertyStr(curGameInfo, "mGoal");
                            mNoGoal = MainActivity.GetPropertyStr(curGameInfo, "mNoGoal");
                            mLine = MainActivity.GetPropertyStr(curGameInfo, "mLine");
                            mOver = MainActivity.GetPropertyStr(curGameInfo, "mOver");
                            mUnder = MainActivity.GetPropertyStr(curGameInfo, "mUnder");
                            mHomeRed = MainActivity.GetPropertyStr(curGameInfo, "mRedHome");
                            mAwayRed = MainActivity.GetPropertyStr(curGameInfo, "mRedAway");

                            TextView tv= new TextView(getBaseContext());
                            String tmpText =""; String strMinute = String.valueOf(mMinute);

                            // The detail text has the ID and time on separate lines, then the
                            // teams in bold gray, then the same score, status, period and minute
                            // logic as a row.
                            tmpText += "<div style=\"border: 1px solid black;\">";
                            tmpText += "Κωδικός ΟΠΑΠ: " + mOPAPID + "<BR>Ωρα: " + mTime + "<BR>";
                            tmpText += "<font color=\"darkgray\"><B>" + mHome + " - " + mAway + "</B></font><BR>";

                            if(!mScor.equals(""))
                                tmpText += "<font color=\"blue\">" + mScor + "</font>";

                            switch(mStatus)
                            {
                                case 0:
                                    break;
                                case 1:
                                    tmpText += " Γκολ";
                                    break;
                                case 2:
                                    tmpText = tmpText +  " Διακοπή 1ο";
                                    break;
                                case 3:
                                    tmpText = tmpText + " Ημίχρονο";
                                    break;
                                case 4:
                                    tmpText = tmpText + " Διακοπή 2ο";
                                    break;
                                case 5:
                                    tmpText = tmpText + " Άνευ Αγώνα";
                                    strMinute = "";
                                    break;
                                case 6:
                                    tmpText = tmpText + " Αναβλήθηκε";
                                    strMinute = "";
                                    break;
                                case 7:
                                    tmpText = tmpText + " Διεκόπη";
                                    strMinute = "";
                                    break;
                                case 8:
                                    tmpText = tmpText + " Τελικό";
                                    break;
                                default:
                                    break;
                            }

                            if(!mFirst.equals("") |!mHalf.equals("") |!mThird.equals("") |!mFinal.equals(""))
                                tmpText = tmpText + " (";
                            if(!mFirst.equals(""))
                                tmpText = tmpText + " 1ο: " + mFirst;
                            if(!mHalf.equals(""))
                                tmpText = tmpText + " ΗΜ: " + mHalf;
                            if(!mThird.equals(""))
                                tmpText = tmpText + " 3ο: " + mThird;
                            if(!mFinal.equals(""))
                                tmpText = tmpText + " ΤΕΛ: " + mFinal;
                            if(!mFirst.equals("") |!mHalf.equals("") |!mThird.equals("") |!mFinal.equals(""))
                                tmpText = tmpText +  ") " ;

                            if (mResult.equals("")) {
                                if (!strMinute.equals("") && !strMinute.equals("0") && (mStatus != 0 || !mScor.equals("")))
                                    tmpText = tmpText + " " + strMinute + "'";
                            } else
                                tmpText = tmpText + " <b>" + mResult  +"</b>";
                            tmpText += "<br>";
                            // Shows the 1-2 line when either odd is present, so a missing side
                            // prints as blank.
                            if(!mAssos.equals("") | !mDiplo.equals("") )
                                tmpText += "Απόδοση 1-2: " + mAssos +" - "+ mDiplo + "<BR>";
                            if(!mUnder.equals("") | !mOver.equals("") ) {
                                tmpText += "Απόδοση U/O: " + mUnder +" - "+ mOver;
                                if(!mLine.equals(""))
                                    tmpText += " (" + mLine + ")";
                                tmpText += "<BR>";
                            }
                            if(!mGoal.equals("") | !mNoGoal.equals("") )
                                tmpText += "Απόδοση G/NG: " + mGoal +" - "+ mNoGoal + "<BR>";


                            tmpText += "</div>";

                            // Centred so the boxed text sits in the middle of the dialog.
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml(tmpText));

                            // Reuses the task's builder, so the title, view and button set here
                            // replace anything set earlier on it.
                            alertDialog.setTitle("Πληροφορίες"); alertDialog.setView(tv); alertDialog.setIcon(android.R.drawable.ic_dialog_info);alertDialog.setNegativeButton("OK", null); alertDialog.show();
                        }catch (Exception ex) {}
                    }
                }

            }catch (Exception ex){}
        }

        /**
         * Same request as getCouponDetails plus the selected game's ID.
         */
        private SoapObject getGameDetails() {
            SoapObject request = new  SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));
            String AppVersion = "";

            try {
                AppVersion =  getApplicationContext().getPackageManager()
                        .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {}
            request.addProperty("PassCode", "android_user|" + AppVersion );
            request.addProperty("mGame_type", "Hockey" );
            request.addProperty("mCouponID", getIntent().getExtras().getInt("ID"));
            // mGameID is -1 only if it was changed after the click; the listener starts this task
            // only for a valid ID.
            request.addProperty("mGameID", mGameID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Create an HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            SoapObject resultsRequestSOAP = null;

            try {
                // Invoke web service
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Get the response
                resultsRequestSOAP = (SoapObject) envelope.bodyIn;
            }
            catch (Exception e) {
            }
            return resultsRequestSOAP;
        }
    }
}

/*
 * Shows the live basketball games of one coupon as a table of tappable rows and opens a details
 * dialog for a tapped game, with both fetched from a SOAP web service on background threads.
 * onCreate starts a Connection task, and its onPostExecute turns each returned game into a
 * TextView tagged with the game's ID. Tapping a row stores that ID in mGameID and starts a
 * GameDetails task, which sends it with the coupon ID and shows the formatted result in an
 * AlertDialog. The coupon ID and date come from the launching Intent's extras. Both tasks share
 * intTextSize, which the zoom buttons change and onRefresh carries into the restarted activity.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity that also hosts fragment_ad, so it implements that fragment's listener interface.
 */
public class LiveBasket extends ActionBarActivity
        implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Font size for every row and the details dialog. Zoom moves it in steps of 2, so starting
     * from 14 it stays even and within 6 to 24.
     */
    private int intTextSize=14;
    /**
     * Task that loads the coupon's games. It is created and run in onCreate, cancelled in
     * onDestroy, and its status is checked by the zoom handlers.
     */
    private Connection mConnection;
	/**
	 * One listener shared by every row view; it tells games apart by the view's tag.
	 */
	View.OnClickListener onclicklistener;
	/**
	 * ID of the last tapped game, with -1 meaning none. GameDetails reads it on its worker thread
	 * when it builds the request.
	 */
	private int mGameID = -1;

    /**
     * Encodes HTML special characters so server text is shown literally inside the markup given to
     * Html.fromHtml. A null input is returned as null.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }
	
    /**
     * Grows the size by 2 while below 24. If the list task has finished, its onPostExecute is
     * called again on the UI thread, which rebuilds the table from the response it already holds
     * without a new request. If the task is still running, it uses the new size when it completes.
     */
    public void onZoomIn(View v) {
        if(intTextSize<24) {
            intTextSize+=2;
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    /**
     * Shrinks the size by 2 while above 7, so from 14 the steps are 12, 10, 8, 6, and 6 is the
     * smallest even size reached.
     */
    public void onZoomOut(View v) {
        if(intTextSize>7) {
            intTextSize-=2;
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }
    /**
     * Required by fragment_ad.OnFragmentInteractionListener; fragment events are ignored.
     */
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Reloads by finishing this instance and starting a new one with the same Intent. ID and Date
     * are copied over, and TextSize is added so the new instance keeps the current zoom. The
     * no-animation flag hides the swap. Missing extras would throw here.
     */
    public void onRefresh(View v) {
        Intent intent = this.getIntent();
        int mCouponID = getIntent().getExtras().getInt("ID");
        String mDate = getIntent().getExtras().getString("Date");
        finish();
        intent.removeExtra("ID");
        intent.removeExtra("Date");
        intent.putExtra("ID", mCouponID);
        intent.putExtra("Date", mDate);
        intent.putExtra("TextSize", intTextSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Details task for the last tap. It is replaced on every tap and kept so onDestroy can cancel
     * it.
     */
    private GameDetails mGameDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_basket);

        // Expects the Intent to carry extras with a Date string, which is shown in the title.
        String mDate = getIntent().getExtras().getString("Date");
        setTitle("LIVE "+mDate);

		// A tag that is missing or not an Integer throws inside the cast or unboxing and is turned
		// into -1, so no request is sent.
		onclicklistener = new View.OnClickListener() {
			public void onClick(View v) {
				try
				{
					mGameID = (Integer)v.getTag();
				}
				catch (Exception e)
				{
					mGameID = -1;
				}
				if (mGameID != -1)
				{
					// A new task is made for each tap because an AsyncTask instance can run only
					// once.
					mGameDetails = new GameDetails();
					mGameDetails.execute();				
				}
			}
		};
        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
        // onPostExecute, so no table or dialog is built after the activity is gone.
        mConnection.cancel(true);
        if (mGameDetails != null) mGameDetails.cancel(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_basket, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads all games of the coupon once and keeps the response in xmlResult, so onPostExecute can
     * be replayed for zooming.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {

        /**
         * The SOAP action is the namespace followed by the method name, the form an ASMX service
         * matches requests on.
         */
        private static final String
                SOAP_ACTION = "http://tempuri.org/GetCouponDetails",
                METHOD_NAME = "GetCouponDetails",
                NAMESPACE = "http://tempuri.org/",
                URL = "http://www.livescores.example/CMS_WS/MobileWS.asmx";

        SoapObject xmlResult;
        /**
         * An empty value means success. It is set only when the background call returns null.
         */
        String errorResult = "";
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog builder is made on the UI thread before any background work starts.
            alertDialog = new AlertDialog.Builder(LiveBasket.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the worker thread. Any transport or parsing failure comes back as null.
            xmlResult = getCouponDetails();
            if(xmlResult==null)
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";

            // The result value is not read; the zoom handlers also pass 0.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A non-empty error shows a dialog instead of a table, and the table keeps its earlier
            // rows.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                // Passes the size on from onRefresh. While the size is still 14 (or 0), the
                // TextSize extra is read and then removed, so a later redraw at 14 does not apply
                // it again. If the key is missing, getInt gives 0, which the next check turns into
                // 14. If extras are missing, the catch sets 14.
                if(intTextSize==14|intTextSize==0) {
                    try
                    {
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                        getIntent().removeExtra("TextSize");
                    }
                    catch(Exception e)
                    {
                        intTextSize = 14;
                    }
                }
                if(intTextSize<=0)
                    intTextSize=14;

                // Clearing first makes a replay from zooming redraw the rows instead of adding
                // them again.
                final TableLayout tbl = (TableLayout) findViewById(R.id.tblLive);
                tbl.removeAllViews();
                tbl.setScrollBarStyle(TableLayout.SCROLLBARS_OUTSIDE_OVERLAY);

                // A non-empty mErrorStr from the service leaves the table empty and shows no
                // dialog.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                if (strErrorStr.equals("")) {
                    // Each child of the result element is one game.
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsResult");

                    for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++) {
                        // Each row has its own try. A game with a missing or non-numeric integer
                        // field is skipped without notice, and the rest are still shown.
                        try {
                            SoapObject curGameInfo = (SoapObject) objGetCouponsResult.getProperty(i);

                            int mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            int mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            int mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            int mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());
                            // Text fields are escaped because they are placed inside an HTML
                            // string.
                            String mTime = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mTime"));
                            String mHome = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mHome"));
                            String mAway = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mAway"));
                            String mScor = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mScor"));
                            String mFirst = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mFirst"));
                            String mHalf = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mHalf"));
                            String mThird = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mThird"));
                            MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            String mResult = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mResult"));
                            // mEE is not escaped because it is only compared, never shown.
                            String mEE = MainActivity.GetPropertyStr(curGameInfo, "mEE");

                            TextView tv = new TextView(getBaseContext());
                            String tmpText = "";
                            String strMinute = String.valueOf(mMinute);
                            // mEE picks the icon on the left: "1" gives red01, "2" gives yellow02,
                            // "3" gives green03, and any other value gives small0.
                            if(mEE.equals("1"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red01,0,0,0);
                            else
                            if(mEE.equals("2"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow02,0,0,0);
                            else
                            if(mEE.equals("3"))
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green03,0,0,0);
                            else
                                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.small0,0,0,0);

                            // First line: mOPAPID and time, then the teams in dark gray. After the
                            // break comes the score in blue, if there is one.
                            tmpText+=mOPAPID+" "+mTime+
                                    " <font color=\"darkgray\">"+mHome+" - "+mAway+
                                    "</font><BR>";
                            if (!mScor.equals(""))
                                tmpText+="<font color=\"blue\">"+mScor+"</font>";
                            // Status codes 2 to 8 add a label. Codes 5, 6 and 7 also blank the
                            // minute so none is shown later. Any other code adds nothing.
                            switch (mStatus)
                            {
                                case 2: // Διακοπή Ημιχρόνου (Διάλλειμα)
                                    tmpText+=" Διακοπή Ημίχρ";
                                    break;
                                case 3:
                                    tmpText+="Πέναλντι Γηπ";
                                    break;
                                case 4:
                                    tmpText+=" Πέναλντι Φιλ";
                                    break;
                                case 5:
                                    tmpText+=" Άνευ Αγώνα";
                                    strMinute="";
                                    break;
                                case 6:
                                    tmpText+=" Αναβλήθηκε";
                                    strMinute="";
                                    break;
                                case 7: // Διακοπή
                                    tmpText+=" Διεκόπη";
                                    strMinute="";
                                    break;
                                case 8: // Τελικό
                                    tmpText+=" Τελικό";
                                    break;
                            }
                            // The period scores are wrapped in parentheses only when at least one
                            // is present. Example: mFirst "20-18" with the others empty gives " (
                            // 1ο: 20-18) ".
                            if (!mFirst.equals("") || !mHalf.equals("") || !mThird.equals("")) tmpText+=" (";
                            if (!mFirst.equals("")) tmpText+=" 1ο: "+mFirst;
                            if (!mHalf.equals(""))
                                tmpText+=" ΗΜ: "+mHalf;
                            if (!mThird.equals("")) tmpText+=" 3ο: "+mThird;
                            if (!mFirst.equals("") || !mHalf.equals("") || !mThird.equals("")) tmpText+=") ";

                            // A result, when present, is shown in bold instead of the minute.
                            // Otherwise the minute is added with an apostrophe only if it is
                            // neither blank nor "0" and the status is non-zero or a score exists.
                            // Example: status 0, no score, minute 12 adds nothing; status 1,
                            // minute 12 adds " 12'".
                            if(mResult.equals("")) {
                                if(!strMinute.equals("") && !strMinute.equals("0")
                                        && (mStatus != 0 || !mScor.equals(""))) tmpText+=" "+strMinute+"'";
                            }
                            else {
                                tmpText+=" <b>"+mResult+"</b>";
                            }

                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            // The tag carries the game ID that the click listener reads.
                            tv.setTag(mID);
                            // Html.fromHtml turns the font, b and BR tags into styled text.
                            tv.setText(Html.fromHtml(tmpText));

                            tv.setOnClickListener(onclicklistener);

                            tbl.addView(tv);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }


        /**
         * Builds the GetCouponDetails request. UserID comes from Installation.id. PassCode is
         * "android_user|" plus the app's versionName, which is empty if the lookup fails. Game
         * type is "Basket", and the coupon ID comes from the extras. Returns the response body, or
         * null if the call throws or the body is not a SoapObject.
         */
        private SoapObject getCouponDetails() {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));

            String AppVersion = "";
            try {
                AppVersion = getApplicationContext().getPackageManager()
                        .getPackageInfo(
                                getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            request.addProperty("PassCode", "android_user|"+AppVersion);
            request.addProperty("mGame_type", "Basket");
            request.addProperty("mCouponID", getIntent().getExtras().getInt("ID"));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request the way .NET services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            SoapObject response = null;
            try {
                transport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception c) {
            }

            return response;
        }
    }

    /**
     * Fetches one game, the one whose ID is in mGameID, and shows its details in a dialog instead
     * of a table.
     */
    private class GameDetails extends AsyncTask<Void, Void, Integer> {

        private static final String
                SOAP_ACTION = "http://tempuri.org/GetCouponDetailsGame",
                METHOD_NAME = "GetCouponDetailsGame",
                NAMESPACE = "http://tempuri.org/",
                URL = "http://www.livescores.example/CMS_WS/MobileWS.asmx";

        SoapObject xmlResult;
        String errorResult = "";
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(LiveBasket.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on the worker thread. A null response becomes the connection error shown in
            // onPostExecute.
            xmlResult = getGameDetails();
            if(xmlResult==null)
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                // Same size fallback as the list task, but here the TextSize extra is read and
                // left in place.
                if(intTextSize==14|intTextSize==0) {
                    try
                    {
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                    }
                    catch(Exception e)
                    {
                        intTextSize = 14;
                    }
                }
                if(intTextSize<=0)
                    intTextSize=14;

                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                if (strErrorStr.equals("")) {
                    // Each child of GetCouponDetailsGameResult leads to its own dialog, so a
                    // result with several children shows several dialogs.
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsGameResult");

                    for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++) {
                        try {
                            SoapObject curGameInfo = (SoapObject) objGetCouponsResult.getProperty(i);

                            int mID = Integer.parseInt(curGameInfo.getProperty("mID").toString());
                            int mOPAPID = Integer.parseInt(curGameInfo.getProperty("mOPAPID").toString());
                            int mStatus = Integer.parseInt(curGameInfo.getProperty("mStatus").toString());
                            int mMinute = Integer.parseInt(curGameInfo.getProperty("mMinute").toString());
                            String mTime = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mTime"));
                            String mHome = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mHome"));
                            String mAway = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mAway"));
                            String mScor = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mScor"));
                            String mFirst = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mFirst"));
                            String mHalf = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mHalf"));
                            String mThird = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mThird"));
                            MainActivity.GetPropertyStr(curGameInfo, "mFinal");
                            String mResult = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mResult"));
                            MainActivity.GetPropertyStr(curGameInfo, "mEE");
                            MainActivity.GetPropertyStr(curGameInfo, "m1");
                            MainActivity.GetPropertyStr(curGameInfo, "mX");
                            MainActivity.GetPropertyStr(curGameInfo, "m2");
                            String mGoal = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mGoal"));
                            String mNoGoal = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mNoGoal"));
                            String mLine = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mLine"));
                            String mOver = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mOver"));
                            String mUnder = escapeHtml(MainActivity.GetPropertyStr(curGameInfo, "mUnder"));
                            MainActivity.GetPropertyStr(curGameInfo, "mRedHome");
                            MainActivity.GetPropertyStr(curGameInfo, "mRedAway");

                            TextView tv = new TextView(getBaseContext());
                            String tmpText = "";
                            String strMinute = String.valueOf(mMinute);

                            // The details block shows the code, the time and the teams in bold on
                            // separate lines, then the same score and status text as a list row.
                            tmpText+="<div style=\"border: 1px solid black;\">Κωδικός ΟΠΑΠ: "+mOPAPID+
                                    "<BR>Ωρα: "+mTime+
                                    "<BR><font color=\"darkgray\"><B>"+mHome+" - "+mAway+
                                    "</B></font><BR>";
                            if (!mScor.equals(""))
                                tmpText+="<font color=\"blue\">"+mScor+"</font>";
                            switch (mStatus)
                            {
                                case 2: // Διακοπή Ημιχρόνου (Διάλλειμα)
                                    tmpText+=" Διακοπή Ημίχρ";
                                    break;
                                case 3:
                                    tmpText+="Πέναλντι Γηπ";
                                    break;
                                case 4:
                                    tmpText+=" Πέναλντι Φιλ";
                                    break;
                                case 5:
                                    tmpText+=" Άνευ Αγώνα";
                                    strMinute="";
                                    break;
                                case 6:
                                    tmpText+=" Αναβλήθηκε";
                                    strMinute="";
                                    break;
                                case 7: // Διακοπή
                                    tmpText+=" Διεκόπη";
                                    strMinute="";
                                    break;
                                case 8: // Τελικό
                                    tmpText+=" Τελικό";
                                    break;
                            }
                            if (!mFirst.equals("") || !mHalf.equals("") || !mThird.equals("")) tmpText+=" (";
                            if (!mFirst.equals("")) tmpText+=" 1ο: "+mFirst;
                            if (!mHalf.equals(""))
                                tmpText+=" ΗΜ: "+mHalf;
                            if (!mThird.equals("")) tmpText+=" 3ο: "+mThird;
                            if (!mFirst.equals("") || !mHalf.equals("") || !mThird.equals("")) tmpText+=") ";

                            if(mResult.equals("")) {
                                if(!strMinute.equals("") && !strMinute.equals("0")
                                        && (mStatus != 0 || !mScor.equals(""))) tmpText+=" "+strMinute+"'";
                            }
                            else {
                                tmpText+=" <b>"+mResult+"</b>";
                            }
                            // The break keeps the odds lines below the score line.
                            tmpText+="<br>";

                            // The U/O line appears when either value is present, with the line
                            // value in parentheses if given. Example: under "1.85", over "1.90",
                            // line "160.5" gives "Απόδοση U/O: 1.85 - 1.90 (160.5)".
                            if(!mUnder.equals("") || !mOver.equals((""))) {
                                tmpText += "Απόδοση U/O: " + mUnder + " - " + mOver;
                                if (!mLine.equals(""))
                                    tmpText += " (" + mLine + ")";
                                tmpText += "<BR>";
                            }
                            // The G/NG line appears when either value is present.
                            if(!mGoal.equals("") || !mNoGoal.equals("")) {
                                tmpText += "Απόδοση G/NG: " + mGoal + " - " + mNoGoal + "<BR>";
                            }

                            tmpText+="</div>";

                            // The details text is centered, unlike the list rows.
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(intTextSize);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml(tmpText));

                            // The builder made in onPreExecute is reused, with the text view as
                            // the dialog body.
                            alertDialog.setTitle("Πληροφορίες");
                            alertDialog.setView(tv);
                            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                            alertDialog.setNegativeButton("OK", null);
                            alertDialog.show();


                        } catch (Exception e) {
                        }
                    }
                }
            }
        }


        /**
         * Builds the same request as getCouponDetails, adds mGameID, and handles failures the same
         * way, returning null when the call fails.
         */
        private SoapObject getGameDetails() {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));

            String AppVersion = "";
            try {
                AppVersion = getApplicationContext().getPackageManager()
                        .getPackageInfo(
                                getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            request.addProperty("PassCode", "android_user|"+AppVersion);
            request.addProperty("mGame_type", "Basket");
            request.addProperty("mCouponID", getIntent().getExtras().getInt("ID"));
            // The game ID is read from the activity field at request time on the worker thread.
            request.addProperty("mGameID", mGameID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            SoapObject response = null;
            try {
                transport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception c) {
            }

            return response;
        }
	}

}

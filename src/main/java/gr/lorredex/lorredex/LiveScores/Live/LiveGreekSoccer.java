/*
 * Shows live scores of Greek soccer games, fetched from a SOAP web service, as rows grouped under
 * league headings in the tblLive table. The Connection task downloads the data in the background
 * and keeps the response. Its onPostExecute clears the table and redraws it from that response at
 * the current text size. The zoom buttons change the shared intTextSize and call onPostExecute
 * again once the task has finished, so zooming redraws without a new request. Refresh finishes the
 * activity and restarts it with the same intent, which carries the coupon ID and the TextSize
 * extra. The new instance restores the zoom level from that extra.
 */
package gr.lorredex.lorredex.LiveScores.Live;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class LiveGreekSoccer extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {
    /**
     * The same task object is kept after it finishes because the zoom handlers reuse its stored
     * response to redraw.
     */
    private Connection mConnection;
    /**
     * Text size for game rows, with headings two points larger. The zoom handlers keep it even,
     * between 6 and 24, starting from 14. onPostExecute replaces it with a TextSize extra from a
     * refresh.
     */
    private int intTextSize = 14;

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    //********************************
    //On Create called from the system
    //********************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_greek_soccer);

        //Call the connection to get the live games
        mConnection = new Connection();
        // Starts the download as soon as the layout exists, because onPostExecute needs tblLive to
        // be inflated.
        mConnection.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means onPostExecute is not called for a destroyed activity. Passing true also
        // asks for the worker thread to be interrupted.
        mConnection.cancel(true);
    }

    //********************************
    //Zoom In called by the system
    //********************************
    public void onZoomIn(View v){
        // The size grows by 2 only while below 24, so from 14 the steps are 16, 18, 20, 22 and 24,
        // and then it stops.
        if (intTextSize<24) {
            intTextSize=intTextSize+2;
            // Calling onPostExecute directly rebuilds the table from the cached response at the
            // new size. It is only done once the task has FINISHED, so it never races the
            // download, and while loading only the stored size changes.
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }

    //********************************
    //Zoom Out called by the system
    //********************************
    public void onZoomOut(View v){
        // The size shrinks by 2 only while above 7, so from 14 it goes 12, 10, 8, 6 and stops at
        // 6.
        if (intTextSize>7) {
            intTextSize=intTextSize-2;
            if (mConnection.getStatus() == AsyncTask.Status.FINISHED) mConnection.onPostExecute(0);
        }
    }

    //********************************
    //Refresh called by the system
    //********************************
    public void onRefresh(View v){
        // Reuses the intent that started this activity, so the restarted screen gets the same
        // extras plus the updated ones below.
        Intent intent = getIntent();
        int mCouponID = -1;
        try {
            // A missing extras bundle throws here and is caught, so the ID falls back to -1.
            mCouponID = getIntent().getExtras().getInt("ID");
        } catch (Exception e) {
        }

        // finish only schedules this activity's end, so the intent can still be edited and started
        // below.
        finish();

        try {
            intent.removeExtra("ID");
            // Rewriting the ID means a start without an ID is relaunched with -1.
            intent.putExtra("ID", mCouponID);
        } catch (Exception e) {
        }

        // Passes the current zoom so the new instance draws at the same size; onPostExecute reads
        // and removes this extra.
        intent.putExtra("TextSize", intTextSize);
        // Suppresses the transition animation so the restart looks like an in-place refresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    //********************************
    //Create the option menu
    //********************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_greek_soccer, menu);
        return true;
    }

    //********************************
    //Menu selection handler
    //********************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //********************************************************************
    //Class with a AsyncTask to connect to the site web services
    //********************************************************************
    private class Connection extends AsyncTask<Void, Void, Integer> {
        private static final String URL = "http://www.ws-host.example/CMS_WS/MobileWS.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetCouponDetailsGreek";
        private static final String METHOD_NAME = "GetCouponDetailsGreek";
        private static final String NAMESPACE = "http://tempuri.org/";
        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;
        /**
         * Stays empty unless the request failed. Because the zoom handlers call onPostExecute
         * again, an error here shows the dialog again on every zoom click.
         */
        String errorResult = "";

        //******************************
        //Called by the system on start
        //******************************
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The builder is created on the UI thread and shown only from onPostExecute.
            alertDialog = new AlertDialog.Builder(LiveGreekSoccer.this);
        }

        //******************************
        //Called by the system
        //******************************
        @Override
        protected Integer doInBackground(Void... params) {

            // getCouponDetails swallows every exception and returns null, so null is the only
            // failure signal here.
            xmlResult = getCouponDetails();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            }
            return 0;
        }

        //******************************
        //Called by the system on finish
        //******************************
        @Override
        protected void onPostExecute(Integer result) {

            String strErrorStr;

            // Light grey used for the two-pixel separator under each game row.
            final int DEFAULT_COLOR=Color.parseColor("#C0C0C0");

            // A failed download shows only the dialog and leaves the table as it was.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                //Get the previous zoom level
                if ((intTextSize==14)|(intTextSize==0)){
                    try {
                        intTextSize = getIntent().getExtras().getInt("TextSize");
                        // Removing the extra stops later redraws from reapplying the refreshed
                        // size after the user zooms back to 14.
                        getIntent().removeExtra("TextSize");
                    } catch (Exception e) {
                        intTextSize=14;
                    }
                }
                // Catches the 0 that getInt returns when no TextSize was passed, so the first draw
                // uses 14.
                if (intTextSize<=0) {intTextSize=14;}

                //Get the dynamic table from the page
                final TableLayout tbl = (TableLayout)  findViewById(R.id.tblLive);

                //clear the table
                tbl.removeAllViews();

                //Make the table scrollable
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                //Set objects
                String strMinute;
                // Every redraw, including a zoom, starts from an empty table, so without the clear
                // above rows would be duplicated.
                String tmpText;
                int mID;
                int mMinute;
                String mHome;
                String mAway;
                String mScor;
                String mHalf;
                String mFinal;
                String mResult;
                String mTime;
                int mStatus;
                int mCategory;
                // These counters make each league heading appear once, above the first game of its
                // category. Games must arrive grouped by category, or later games of a category
                // sit under another heading.
                int totalA=0;
                int totalB=0;
                int totalC=0;
                int totalOther=0;

                TextView tvTitle;
                TextView tv;
                View tvLine;

                //Get the error string
                strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");

                //If there is no error
                if (strErrorStr.equals(""))
                {
                    //Get the category properties
                    SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponDetailsGreekResult");

                    //Get Objects
                    for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++ )
                    {
                        // A game whose data makes any step throw is skipped from that point on,
                        // and the loop continues with the next one.
                        try
                        {
                            //Get the actual object
                            SoapObject curGameInfo =(SoapObject)objGetCouponsResult.getProperty(i);

                            // The MainActivity helpers read named fields from the game object, and
                            // their results feed the heading, status and minute logic below.
                            mID = MainActivity.GetPropertyInt(curGameInfo,"mID");
                            mCategory = MainActivity.GetPropertyInt(curGameInfo,"mCategory");
                            mStatus = MainActivity.GetPropertyInt(curGameInfo,"mStatus");
                            mMinute = MainActivity.GetPropertyInt(curGameInfo,"mMinute");
                            mTime = MainActivity.GetPropertyStr(curGameInfo,"mTime");
                            mHome = MainActivity.GetPropertyStr(curGameInfo,"mHome");
                            mAway = MainActivity.GetPropertyStr(curGameInfo,"mAway");
                            mScor = MainActivity.GetPropertyStr(curGameInfo,"mScor");
                            mHalf = MainActivity.GetPropertyStr(curGameInfo,"mHalf");
                            mFinal = MainActivity.GetPropertyStr(curGameInfo,"mFinal");
                            mResult = MainActivity.GetPropertyStr(curGameInfo,"mResult");

                            //Build the new dynamic text view for the link
                            tv = new TextView(getBaseContext());
                            tmpText="";
                            // The minute starts from the service value, and the status and
                            // half-time checks below may replace it or cap it.
                            strMinute=String.valueOf(mMinute);

                            //Set the league texts
                            switch (mCategory)
                            {
                                // Categories 1 to 3 get their own headings, and every other value,
                                // including 0 from a missing field, is grouped under the default
                                // heading.
                                case 1:
                                    totalA++;
                                    if (totalA==1) {
                                        tvTitle = new TextView(getBaseContext());
                                        tvTitle.setTextColor(Color.YELLOW);
                                        tvTitle.setBackgroundColor(Color.DKGRAY);
                                        // Headings are drawn two points larger than game rows and
                                        // follow the zoom level.
                                        tvTitle.setTextSize(intTextSize+2);
                                        tvTitle.setText(Html.fromHtml("<b>Α' Εθνική</b>"));
                                        tbl.addView(tvTitle);
                                    }
                                    break;
                                case 2:
                                    totalB++;
                                    if (totalB==1) {
                                        tvTitle = new TextView(getBaseContext());
                                        tvTitle.setTextColor(Color.YELLOW);
                                        tvTitle.setBackgroundColor(Color.DKGRAY);
                                        tvTitle.setTextSize(intTextSize+2);
                                        tvTitle.setText(Html.fromHtml("<b>Β' Εθνική</b>"));
                                        tbl.addView(tvTitle);
                                    }
                                    break;
                                case 3:
                                    totalC++;
                                    if (totalC==1) {
                                        tvTitle = new TextView(getBaseContext());
                                        tvTitle.setTextColor(Color.YELLOW);
                                        tvTitle.setBackgroundColor(Color.DKGRAY);
                                        tvTitle.setTextSize(intTextSize+2);
                                        tvTitle.setText(Html.fromHtml("<b>Γ' Εθνική</b>"));
                                        tbl.addView(tvTitle);
                                    }
                                    break;
                                default:
                                    totalOther++;
                                    if (totalOther==1) {
                                        tvTitle = new TextView(getBaseContext());
                                        tvTitle.setTextColor(Color.YELLOW);
                                        tvTitle.setBackgroundColor(Color.DKGRAY);
                                        tvTitle.setTextSize(intTextSize+2);
                                        tvTitle.setText(Html.fromHtml("<b>Κύπελλο</b>"));
                                        tbl.addView(tvTitle);
                                    }
                                    break;
                            }

                            //Set the time and the teams of the action as text
                            tmpText=tmpText+mTime+" <font color=\"darkgray\">"+mHome+" - "+mAway+"</font><BR>";

                            //If there is score set the score as text
                            if (!mScor.equals("")) {
                                tmpText=tmpText+"<font color=\"blue\">"+mScor+"</font>";
                            }

                            //Set the status of the action as text
                            switch (mStatus)
                            {
                                case 1:
                                    tmpText=tmpText+" Γκολ";
                                    break;
                                case 2:
                                    tmpText=tmpText+" Διακοπή Ημίχρ";
                                    // Status 2 forces the minute to 45, and status 8 below forces
                                    // it to 90. Statuses 5, 6 and 7 blank it, so no minute is
                                    // shown for those games.
                                    strMinute="45";
                                    break;
                                case 3:
                                    tmpText=tmpText+"Πέναλντι Γηπ";
                                    break;
                                case 4:
                                    tmpText=tmpText+" Πέναλντι Φιλ";
                                    break;
                                case 5:
                                    tmpText=tmpText+" Άνευ Αγώνα";
                                    strMinute="";
                                    break;
                                case 6:
                                    tmpText=tmpText+" Αναβλήθηκε";
                                    strMinute="";
                                    break;
                                case 7:
                                    tmpText=tmpText+" Διεκόπη";
                                    strMinute="";
                                    break;
                                case 8:
                                    tmpText=tmpText+" Τελικό";
                                    strMinute="90";
                                    break;
                                default: break;
                            }

                            //Add the half time score and cap the minute
                            if (mHalf.equals("")) {
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>45) {strMinute="45+"; }
                            } else {
                                tmpText=tmpText+" (ΗΜ: "+mHalf+")";
                                if (!strMinute.equals("") && Integer.parseInt(strMinute)>90) {strMinute="90+"; }
                            }


                            //Add the minute or the result as text
                            if (mResult.equals("")) {
                                // A result replaces the minute. Otherwise the minute appears only
                                // if it is not blank or 0 and the game has a status or a score, so
                                // an unstarted game at minute 0 with no score shows none.
                                if ((!strMinute.equals(""))&(!strMinute.equals("0"))&((mStatus!=0)|(!mScor.equals("")))) {
                                    tmpText=tmpText+" "+strMinute+"'";
                                }
                            } else {
                                tmpText=tmpText+" "+mResult;
                            }

                            //Make the text color black
                            tv.setTextColor(Color.BLACK);
                            //Set text size
                            tv.setTextSize(intTextSize);
                            //Save the id
                            tv.setTag(mID);
                            //Set Text
                            tv.setText(Html.fromHtml(tmpText));
                            //Add to the table
                            tbl.addView(tv);

                            //Add row line
                            tvLine = new View(getBaseContext());
                            // A full-width, two-pixel-high view acts as the divider between game
                            // rows.
                            tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
                            tvLine.setBackgroundColor(DEFAULT_COLOR);
                            tbl.addView(tvLine);


                        }
                        catch(Exception ex) {
                        }
                    }

                }
            }
        }

        /**
         * Sends the GetCouponDetailsGreek request with only UserID and PassCode and returns the
         * response body, or null if the call fails. Unlike the coupon list request, no game type
         * is sent.
         */
        private SoapObject getCouponDetails() {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("UserID", Installation.id(getBaseContext()));
            //Get App Version for PassCode
            String AppVersion="";
            // If the version lookup fails, the pass code is sent as android_user| with nothing
            // after the bar.
            try {
                PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                AppVersion = pinfo.versionName;
            } catch (Exception e)
            {
            }
            request.addProperty("PassCode", "android_user|"+AppVersion);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the parameters the way ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(URL);
            SoapObject response = null;

            // Only the network call and the cast are guarded, so a failure in building the request
            // above would escape into doInBackground.
            try {
                ht.call(SOAP_ACTION, envelope);
                // A SOAP fault in bodyIn fails this cast, which the catch turns into a null
                // response and, in doInBackground, the error message.
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception exception){}

            return response;
        }

    }


}

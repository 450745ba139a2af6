/*
 * Shows the match program for one special-report category, fetched from a SOAP web service.
 * onCreate starts the inner Connection task. Its doInBackground calls getProgram on a worker
 * thread and keeps the reply in the task's fields. onPostExecute then runs on the UI thread and
 * either shows an alert or appends each returned match to the table with id tbl, under a heading
 * for its group and day. onDestroy cancels the task so its display step does not run for a
 * finished activity.
 */
package gr.lorredex.lorredex.SpecialReports;

import android.app.AlertDialog;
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

public class SpecialReportsDetailsProgram extends ActionBarActivity
        implements fragment_ad.OnFragmentInteractionListener {

    /**
     * SOAP_ACTION is the namespace followed by the method name, so the action header and the
     * request element always name the same operation.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.sportsnews.example/CMS_WS/MobileWS.asmx";
    private static final String METHOD_NAME = "GetAfieromaProgram";
    private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

    /**
     * Needed by the ad fragment's listener interface; this screen does nothing with fragment
     * events.
     */
    @Override
    public void onFragmentInteraction(Uri uri){
        //you can leave it empty
    }

    /**
     * Builds the GetAfieromaProgram request, sends it and blocks until the reply arrives, so it
     * must run off the UI thread, as Connection.doInBackground does; it returns the reply body, or
     * null when anything in the call fails.
     */
    private SoapObject getProgram() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String ver = "";
        try {
            ver = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionName;
        } catch (Exception e) { ver = ""; }
        // With version name v the pass code is android_user|v; if the version lookup threw, it is
        // just android_user| with nothing after the bar.
        request.addProperty("PassCode",  "android_user|" + ver);
        // Requires the launching intent to carry an extras bundle; Bundle.getInt gives 0 when
        // CategoryID itself is missing.
        request.addProperty("AfieromaID", getIntent().getExtras().getInt("CategoryID"));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Marks the envelope for a .NET asmx service, which changes how ksoap2 encodes the
        // parameters.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject response = null;
        try {
            transport.call(SOAP_ACTION, envelope);
            // When the server returns a fault, bodyIn is a SoapFault rather than a SoapObject, so
            // the cast throws and the result becomes null just like a network failure.
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * Kept as a field so onDestroy can cancel the task started here.
     */
    private Connection mConnection;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_reports_details_program);

        // Every creation of the activity, including a re-creation, starts a fresh download.
        mConnection = new Connection();
        mConnection.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no views are
        // built for a destroyed activity.
        mConnection.cancel(true);
    }


    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_special_reports_details_program, menu);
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
            // Consumes the settings item without doing anything.
            return true;
        }





        return super.onOptionsItemSelected(item);

    }



    // Connection class extends AsyncTask
    private class Connection extends AsyncTask<Void,Void,Integer> {
        /**
         * Empty means success; doInBackground sets a message only for a null reply, and
         * onPostExecute reads it once the worker has finished.
         */
        String errorResult = "";
        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;

        @Override
        protected void onPreExecute() {  //prepare the alert dialog before loading the data
            super.onPreExecute();
            // Created on the UI thread with the activity as context so onPostExecute can fill in
            // and show the dialog.
            alertDialog = new AlertDialog.Builder(SpecialReportsDetailsProgram.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            xmlResult = getProgram();   // gather data from the webservice
            if ( xmlResult==null ) errorResult = "Πρόβλημα στην ανανέωση των αφιερωμάτων!";
            // The returned value is not used; the outcome travels through errorResult and
            // xmlResult instead.
            return 0;
        }

        @Override
        protected  void onPostExecute(Integer result) { //display the data

            // On failure the user gets one OK-only dialog and the table stays empty.
            if (errorResult != "") { //display alert dialog for any errors
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                //if no errors display the data
                TableLayout tbl=(TableLayout)findViewById(R.id.tbl);
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                // One params object is shared by every heading and row: 5 pixels of left margin
                // and 20 of bottom margin.
                llp.setMargins(5, 0, 0, 20); // llp.setMargins(left, top, right, bottom);

                //Retrieve error string if any
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");
                // A non-empty mErrorStr means the server reported an error; in that case nothing
                // is drawn and no dialog is shown.
                if ( strErrorStr.equals("") ) {
                    //If no error found start to parse the contents of xmlResult
                    SoapObject objGetAfieromaProgramResult = (SoapObject) xmlResult.getProperty("GetAfieromaProgramResult");

                    // Leaving some space for temp variables
                    TextView tv;
                    // Group and day of the previous match, so a heading is written only when
                    // either one changes.
                    String LastOmilos = "";
                    String LastDay = "";

                    for ( int i = 0; i < objGetAfieromaProgramResult.getPropertyCount(); i++ ) {
                        try {
                            // If a cast or lookup for one match throws, the empty catch skips the
                            // rest of that match; views already added stay in the table.
                            SoapObject curAfieromaInfo = (SoapObject) objGetAfieromaProgramResult.getProperty(i);
                            // Read all data to generate the nuggets
                            int mOmilosID = MainActivity.GetPropertyInt(curAfieromaInfo, "mOmilosID");
                            String mDescription = MainActivity.GetPropertyStr(curAfieromaInfo, "mDescription");
                            String mCityStadium = MainActivity.GetPropertyStr(curAfieromaInfo, "mCityStadium");
                            String mDay = MainActivity.GetPropertyStr(curAfieromaInfo, "mDay");
                            String mTime = MainActivity.GetPropertyStr(curAfieromaInfo, "mTime");
                            int mTeamIDHome =  MainActivity.GetPropertyInt(curAfieromaInfo, "mTeamIDHome");
                            int mTeamIDAway =  MainActivity.GetPropertyInt(curAfieromaInfo, "mTeamIDAway");
                            //Results
                            String mTeamHome = MainActivity.GetPropertyStr(curAfieromaInfo, "mTeamHome");
                            String mTeamAway = MainActivity.GetPropertyStr(curAfieromaInfo, "mTeamAway");
                            String mHalfTime = MainActivity.GetPropertyStr(curAfieromaInfo, "mHalfTime");
                            String mFullTime = MainActivity.GetPropertyStr(curAfieromaInfo, "mFullTime");


                            // New group title whenever the day or the group changes
                            if ( (!LastDay.equals(mDay)) || (!LastOmilos.equals(mDescription)) ) {
                                LastDay = mDay;
                                LastOmilos = mDescription;

                                // Add title
                                tv = new TextView(SpecialReportsDetailsProgram.this.getBaseContext());
                                tv.setBackgroundColor(Color.BLACK);
                                tv.setTextColor(Color.WHITE);
                                tv.setTextSize(20);
                                tv.setLayoutParams(llp);
                                // The heading shows the group in bold yellow, a colon and a
                                // non-breaking space, then the day in bold red; the values go into
                                // the markup as they are, so any HTML inside them is interpreted
                                // by Html.fromHtml.
                                String tempStr = "<font color=\"yellow\"><b>" + LastOmilos + "</b></font>"
                                        + ":&nbsp;" + "<font color=\"red\"><b>" + LastDay + "</b></font>";
                                tv.setText(Html.fromHtml(tempStr));
                                tbl.addView(tv);
                            }

                            tv = new TextView(SpecialReportsDetailsProgram.this.getBaseContext());
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(18);
                            tv.setLayoutParams(llp);
                            // An empty half-time drops the bracketed part: home X, away Y, full
                            // time 2-1 shows X - Y 2-1, while half time 1-0 adds (ΗΜ: 1-0).
                            if ( mHalfTime.equals("") )
                                tv.setText(Html.fromHtml(mTeamHome + " - " + mTeamAway + " <b>" + mFullTime + "</b>"));
                            else
                                tv.setText(Html.fromHtml(mTeamHome + " - " + mTeamAway + " <b>" + mFullTime
                                        + "</b> (ΗΜ: " + mHalfTime + ")"));
                            tbl.addView(tv);

                            if ( i < (objGetAfieromaProgramResult.getPropertyCount()) ) {
                                //Add line...
                                View tvLine = new View(SpecialReportsDetailsProgram.this.getBaseContext());
                                LinearLayout.LayoutParams paramView1 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.FILL_PARENT, 2);
                                tvLine.setLayoutParams(paramView1);
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }

                        } catch (Exception ex) {}
                    }
                }
            }
        }
    }


}

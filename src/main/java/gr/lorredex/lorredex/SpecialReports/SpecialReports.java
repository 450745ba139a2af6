/*
 * Lists special reports fetched from a SOAP web service and lets the user open each report's
 * details, program or ratings screen. onCreate builds three click listeners and then starts a
 * Connection task, which calls getSpecialReports off the UI thread. Back on the UI thread,
 * onPostExecute either shows an error dialog when no response came back, or adds a block of rows
 * to the layout's table for each report. Every clickable row is tagged with the report id. The
 * shared listeners read that tag to start the matching activity with a CategoryID extra, so they
 * are assigned before the task starts.
 */
package gr.lorredex.lorredex.SpecialReports;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

public class SpecialReports extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {


    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /*
   Soap initializers
    */
    private SoapObject getSpecialReports()
    {
        // Builds the request for the list method, sending the value from Installation.id as UserID
        // and a pass code made of a fixed prefix plus the version name.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        // A failed package lookup is ignored, leaving an empty version after the separator.
        try{AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;}catch(Exception e){}
        request.addProperty("PassCode", "android_user|" + AppVersion);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Uses ksoap2's .NET encoding, which the ASMX endpoint at URL expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject result = null;
        try {
            // Network errors, parse errors and a body that is not a SoapObject all end up here, so
            // the method returns null instead of throwing.
            transport.call(SOAP_ACTION, envelope);
            result = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        }
        return result;
    }

    private static final String SOAP_ACTION = "http://tempuri.org/GetAfieromataList";
    private static final String METHOD_NAME = "GetAfieromataList";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL ="http://www.sportsapp.example/CMS_WS/MobileWS.asmx";

    /**
     * These three listeners are shared by every report row. Each one reads the tapped row's
     * Integer tag to know which report to open.
     */
    View.OnClickListener onclicklistenerNews;
    View.OnClickListener onclicklistenerProgram;
    View.OnClickListener onclicklistenerRatings;


    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_reports);

        onclicklistenerNews = new View.OnClickListener() {
            public void onClick(View v) {
                // The tag is set from mID in onPostExecute. A view without an Integer tag would
                // make this cast throw.
                int mID = (Integer) v.getTag();
                Intent myIntent;
                myIntent = new Intent(SpecialReports.this, SpecialReportsDetails.class);
                // The details screen receives the report id under the key CategoryID.
                myIntent.putExtra("CategoryID", mID);
                startActivity(myIntent);
            }
        };

        onclicklistenerProgram = new View.OnClickListener() {
            public void onClick(View v) {
                int mID = (Integer) v.getTag();
                Intent myIntent;
                // Same flow as the title row, but this opens the program screen for the same
                // report id.
                myIntent = new Intent(SpecialReports.this, SpecialReportsDetailsProgram.class);
                myIntent.putExtra("CategoryID", mID);
                startActivity(myIntent);
            }
        };

        onclicklistenerRatings = new View.OnClickListener() {
            public void onClick(View v) {
                int mID = (Integer) v.getTag();
                Intent myIntent;
                // Same flow again, opening the ratings screen for the tapped report.
                myIntent = new Intent(SpecialReports.this, SpecialReportsDetailsRatings.class);
                myIntent.putExtra("CategoryID", mID);
                startActivity(myIntent);
            }
        };

        mConnection = new Connection();
        // The listeners above are assigned first, so every row built by the task can attach them.
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute and runs onCancelled instead, so no rows are
        // built for a destroyed activity.
        mConnection.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_special_reports, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs the list request in the background. doInBackground fills xmlResult and errorResult, and
     * onPostExecute turns them into either a dialog or the report rows.
     */
    private class Connection extends AsyncTask<Void, Void, Integer>
    {
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;
        String errorResult = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(SpecialReports.this);
        }

        protected Integer doInBackground(Void... params)
        {
            xmlResult = getSpecialReports();
            // Only a null response counts as a connection error here. A service-reported error
            // comes back as a non-empty mErrorStr and is checked in onPostExecute.
            if (xmlResult == null) errorResult = "Πρόβλημα στην ανανέωση των αφιερωμάτων!";
            return 0;
            }

        protected void onPostExecute(Integer result) {
            // Without a response, only the dialog is shown and the table stays empty.
            if (errorResult != "")
            {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else
            {
                TableLayout tbl = (TableLayout)findViewById(R.id.tbl);
                // Draws the scrollbar over the content at the view's outer edge instead of
                // insetting it.
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                // One params object, with a 5-pixel left margin and a 20-pixel bottom margin, is
                // reused for every text row, so editing it changes all of them.
                llp.setMargins(5, 0, 0, 20); // llp.setMargins(left, top, right, bottom);

                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                // A non-empty service error string leaves the table empty with no message.
                if (strErrorStr.equals("")) {
                    SoapObject objGetAfieromataListResult = (SoapObject) xmlResult.getProperty("GetAfieromataListResult");
                    // Each child is one report. Because the try is inside the loop, a malformed
                    // report adds nothing and the loop moves on to the next one.
                    for (int i = 0; i < objGetAfieromataListResult.getPropertyCount(); i++) {
                        try {
                            SoapObject curAfieromaInfo = (SoapObject) objGetAfieromataListResult.getProperty(i);
                            // mID, mSportType and mVisible must parse as integers. A non-numeric
                            // value throws and skips the report before any of its views are added.
                            int mID = Integer.parseInt(curAfieromaInfo.getProperty("mID").toString());
                            String mTitle = curAfieromaInfo.getProperty("mTitle").toString();
                            String mBackGroundPhoto = curAfieromaInfo.getProperty("mBackGroundPhoto").toString();
                            int mSportType = Integer.parseInt(curAfieromaInfo.getProperty("mSportType").toString());
                            int mVisible = Integer.parseInt(curAfieromaInfo.getProperty("mVisible").toString());


                            TextView tv = new TextView(SpecialReports.this.getBaseContext());
                            // Picks the left icon from the sport type. Codes 1, 2, 3, 17, 18 and
                            // 19 each have their own drawable, and any other code gets the default
                            // one.
                            switch (mSportType) {
                                case 1:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_podosfairou, 0, 0, 0);
                                    break;
                                case 2:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_basket, 0, 0, 0);
                                    break;
                                case 3:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_elliniko_protathlima_propo, 0, 0, 0);
                                    break;
                                case 17:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_kynodromies, 0, 0, 0);
                                    break;
                                case 18:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_baseball, 0, 0, 0);
                                    break;
                                case 19:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_hockey, 0, 0, 0);
                                    break;
                                default:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_super_live, 0, 0, 0);
                                    break;
                            }
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(18);
                            // The id is boxed into the tag here, and the listener casts it back to
                            // Integer.
                            tv.setTag(mID);
                            tv.setLayoutParams(llp);
                            // The two leading spaces keep the title text clear of its icon.
                            tv.setText("  " + mTitle);
                            tv.setOnClickListener(onclicklistenerNews);
                            // Rows are added in the order title, program, ratings, separator, so
                            // each report forms a block of four children in the table.
                            tbl.addView(tv);

                            TextView tvProgram = new TextView(SpecialReports.this.getBaseContext());
                            tvProgram.setTextColor(Color.DKGRAY);
                            tvProgram.setTextSize(15);
                            // The program and ratings rows carry the same id as the title, so all
                            // three open screens for the same report.
                            tvProgram.setTag(mID);
                            tvProgram.setLayoutParams(llp);
                            tvProgram.setText("Πρόγραμμα");
                            tvProgram.setOnClickListener(onclicklistenerProgram);
                            tbl.addView(tvProgram);

                            TextView tvRatings = new TextView(SpecialReports.this.getBaseContext());
                            tvRatings.setTextColor(Color.DKGRAY);
                            tvRatings.setTextSize(15);
                            tvRatings.setTag(mID);
                            tvRatings.setLayoutParams(llp);
                            tvRatings.setText("Βαθμολογίες");
                            tvRatings.setOnClickListener(onclicklistenerRatings);
                            tbl.addView(tvRatings);

                            if (i < objGetAfieromataListResult.getPropertyCount()) {
                                View tvLine = new View(SpecialReports.this.getBaseContext());
                                // A full-width rule, 2 pixels high and light grey, closes each
                                // report's block.
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        }
}

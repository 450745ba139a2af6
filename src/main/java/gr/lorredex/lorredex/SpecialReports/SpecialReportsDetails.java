/*
 * Lists the special reports of one category and opens the article a user taps. onCreate builds a
 * shared click listener and starts the Connection task, and onDestroy cancels it. The task runs
 * getNews on a background thread, sending the device id, a passcode carrying the app version and
 * the "CategoryID" intent extra. On the UI thread it then shows an alert if no response arrived,
 * or adds a clickable title row and a grey divider to the table for each entry. Tapping a row
 * starts SpecialReportsDetailsNews with that entry's ID and the same category.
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

public class SpecialReportsDetails extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener{
    private static final String SOAP_ACTION = "http://tempuri.org/GetLastNewsSpecial";
    private static final String METHOD_NAME = "GetLastNewsSpecial";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.sportsnews.example/CMS_WS/MobileWS.asmx";

    /**
     * Every entry row built in onPostExecute shares this listener; onCreate assigns it before the
     * task starts, so it is set when rows are added.
     */
    View.OnClickListener onclicklistener;
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Called from doInBackground, so the blocking network call stays off the UI thread. Any
     * exception from the call or from the cast of the body returns null, and the task treats null
     * as a connection failure.
     */
    private SoapObject getNews() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        // If the version lookup fails, AppVersion stays empty and the passcode is sent as
        // "android_user|" with nothing after the bar.
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {}
        request.addProperty("PassCode", "android_user|" + AppVersion);
        // The category comes from the launch intent, so the caller must supply a "CategoryID"
        // extra; a missing key reads as 0.
        request.addProperty("mCategory", getIntent().getExtras().getInt("CategoryID"));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // ksoap2's .NET mode, which serializes the request in the form an .asmx service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        SoapObject resultRequestSOAP = null;
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            resultRequestSOAP = (SoapObject) envelope.bodyIn;
        } catch (Exception exception) {}
        return resultRequestSOAP;
    }

    /**
     * Kept as a field so onDestroy can cancel the running task.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_reports_details);

        onclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the entry's mID, which onPostExecute stored as a boxed Integer and
                // which is unboxed here.
                int mID = (int) v.getTag();
                Intent myIntent = new Intent(SpecialReportsDetails.this, SpecialReportsDetailsNews.class);
                myIntent.putExtra("ID", mID);
                // The category is forwarded so the article screen can hand it back when the user
                // presses Home.
                myIntent.putExtra("CategoryID", getIntent().getExtras().getInt("CategoryID"));
                startActivity(myIntent);
            }
        };

        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker if it is still running, and a cancelled AsyncTask
        // skips onPostExecute, so no views are added to a destroyed activity.
        mConnection.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_special_reports_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * doInBackground stores the response in xmlResult and any failure text in errorResult, and
     * onPostExecute reads both on the UI thread; the Integer result is always 0.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;
        String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The builder is created here on the UI thread so onPostExecute only has to fill it in
            // and show it.
            alertDialog = new AlertDialog.Builder(SpecialReportsDetails.this);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            xmlResult = getNews();
            if (xmlResult == null) {
                // The message is set only when getNews returned null; otherwise errorResult keeps
                // its initial empty literal.
                errorResult = "Πρόβλημα στην ανανέωση των αφιερωμάτων!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(final Integer dResult) {
            // A set message means no response body, so the alert is shown and no rows are built.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // One LayoutParams object is shared by every entry row: 5 px left margin and 20 px
                // bottom margin, both in pixels.
                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 0, 20);

                // The service reports its own errors in mErrorStr. Rows are built only when it is
                // empty; otherwise the screen stays blank and no alert is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                if (strErrorStr.equals("")) {
                    // The result holds one child SoapObject per report entry, walked by index.
                    SoapObject objGetLastNewsResult = (SoapObject) xmlResult.getProperty("GetLastNewsSpecialResult");
                    for (int i = 0; i < objGetLastNewsResult.getPropertyCount(); i++) {

                        // Each entry has its own try, so an entry with a missing or badly typed
                        // property is skipped and later entries are still shown.
                        try {
                            SoapObject curAfieromaInfo = (SoapObject) objGetLastNewsResult.getProperty(i);
                            int mID = MainActivity.GetPropertyInt(curAfieromaInfo, "mID");
                            // Date, introduction and photo are read, but their values are thrown
                            // away.
                            MainActivity.GetPropertyStr(curAfieromaInfo, "mDateTime");
                            String mTitle = MainActivity.GetPropertyStr(curAfieromaInfo, "mTitle");
                            MainActivity.GetPropertyStr(curAfieromaInfo, "mIntroduction");
                            MainActivity.GetPropertyStr(curAfieromaInfo, "mPhoto");
                            int mSportType = MainActivity.GetPropertyInt(curAfieromaInfo, "mSportType");

                            TextView tv = new TextView(getBaseContext());
                            // Picks the row's left icon from the sport type. For example, 2 gives
                            // the basket icon, and an unlisted value such as 5 gives the default
                            // super-live icon.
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
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(18);
                            tv.setTag(mID);
                            tv.setLayoutParams(llp);
                            // Two leading spaces put a gap between the icon and the title.
                            tv.setText("  " + mTitle);
                            tv.setOnClickListener(onclicklistener);
                            tbl.addView(tv);


                            if (i < objGetLastNewsResult.getPropertyCount()) {
                                View tvLine = new View(getBaseContext());
                                // A full-width divider 2 px high, in light grey.
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }

                        } catch (Exception e) {}
                    }
                }
            }
        }
    }
}

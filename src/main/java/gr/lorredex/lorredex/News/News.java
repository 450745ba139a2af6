/*
 * Shows a list of the latest news headlines fetched from a SOAP web service. onCreate builds one
 * shared click listener and starts a Connection task. The task's doInBackground calls getNews off
 * the UI thread. Its onPostExecute then either shows an error dialog or adds one blue,
 * icon-prefixed TextView and a grey separator per returned record to the tbl table. Each row
 * carries its record ID as a view tag, which the listener reads to open NewsDetails with that ID
 * as the "ID" extra.
 */
package gr.lorredex.lorredex.News;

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
import android.view.WindowManager;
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

public class News extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener{
    private static final String SOAP_ACTION = "http://tempuri.org/GetLastNews";
    private static final String METHOD_NAME = "GetLastNews";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.newsportal.example/CMS_WS/MobileWS.asmx";
    /**
     * Shared by every headline row; it is assigned in onCreate before the task starts, so it
     * already exists when onPostExecute attaches it to each row.
     */
    View.OnClickListener onclicklistener;

    /**
     * Builds a GetLastNews request with UserID and PassCode, posts it over HTTP and returns the
     * response body, or null if anything fails. This is a blocking network call, so it is only
     * called from doInBackground and not on the UI thread.
     */
    private SoapObject getNews() {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", Installation.id(getBaseContext()));

        String AppVersion = "";
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        // With a version name of "1.2" this sends "android_user|1.2"; if the package lookup above
        // threw, it sends "android_user|" with an empty version.
        request.addProperty("PassCode", "android_user|"+AppVersion);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Tells ksoap2 to serialize in the style .NET services expect, for example namespace
        // handling on the parameters.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject result = null;

        // Any exception from the call or from the cast of the response body is swallowed and
        // leaves result as null, which Connection turns into the error dialog.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            result = (SoapObject) envelope.bodyIn;

        } catch (Exception e) {

        }

        return result;

    }

    /**
     * Required by the fragment's listener interface; no interaction from the fragment is acted on
     * here.
     */
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Kept so onDestroy can cancel the running request.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        onclicklistener = new View.OnClickListener() {
            public void onClick(View v) {
                // Relies on every view using this listener having an Integer tag, which
                // onPostExecute sets to the record's mID.
                int mID = (int)v.getTag();
                Intent myIntent = new Intent(News.this, NewsDetails.class);
                myIntent.putExtra("ID", mID);
                startActivity(myIntent);
            }};

        // An AsyncTask instance can run only once, so a fresh task is created each time the
        // activity is created.
        mConnection = new Connection();
        mConnection.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask will not call onPostExecute, so no views or dialog are added
        // to a destroyed activity; passing true also interrupts the blocking network call.
        mConnection.cancel(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news, menu);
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
     * Carries the result from doInBackground to onPostExecute through its fields rather than
     * through the returned Integer, which is always 0.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        String errorResult = "";
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;

        protected void onPreExecute () {

            super.onPreExecute();

            // Created on the UI thread before the background work, so onPostExecute only has to
            // fill it in and show it.
            alertDialog = new AlertDialog.Builder(News.this);

        }

        protected Integer doInBackground(Void... params) {

            xmlResult = getNews();

            if (xmlResult == null) {
                // A null result covers every failure in getNews: network errors, a missing
                // response and a body that is not a SoapObject.
                errorResult = "Πρόβλημα στην ανανέωση των ειδήσεων!";
            }

            return 0;
        }

        protected void onPostExecute (Integer result) {

            // errorResult keeps its initial "" unless the line above set the message, so only a
            // failed fetch takes the dialog branch.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK",null);
                alertDialog.show();
            }
            else {

                TableLayout tbl = (TableLayout)findViewById(R.id.tbl);
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // One LayoutParams instance is shared by every headline row: 5 pixels of left
                // margin and 20 pixels of bottom margin each.
                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 0, 20); // llp.setMargins(left, top, right, bottom);

                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                // Rows are built only when the server reports an empty mErrorStr; any other value
                // leaves the table empty and shows no dialog.
                if (strErrorStr.equals("")) {
                    SoapObject objGetLastNewsResult = (SoapObject) xmlResult.getProperty("GetLastNewsResult");
                    SoapObject objNewsInfo = (SoapObject) objGetLastNewsResult.getProperty("NewsInfo");

                    // Each property of GetLastNewsResult is treated as one news record, so the
                    // number of rows equals the number of returned properties.
                    for (int i=0; i<objGetLastNewsResult.getPropertyCount(); i++)
                    {
                        // The per-record try means a property that is not a SoapObject, or that
                        // lacks a field, is skipped while the remaining records are still shown.
                        try {
                            SoapObject curNewsInfo = (SoapObject) objGetLastNewsResult.getProperty(i);

                            int mID = MainActivity.GetPropertyInt(curNewsInfo, "mID");
                            String mDateTime = MainActivity.GetPropertyStr(curNewsInfo, "mDateTime");
                            String mTitle = MainActivity.GetPropertyStr(curNewsInfo, "mTitle");
                            String mIntroduction = MainActivity.GetPropertyStr(curNewsInfo, "mIntroduction");
                            String mPhoto = MainActivity.GetPropertyStr(curNewsInfo, "mPhoto");
                            int mSportType = MainActivity.GetPropertyInt(curNewsInfo, "mSportType");

                            TextView tv = new TextView(getBaseContext());
                            // mSportType picks the icon drawn left of the title: for example, 2
                            // gives icon_live_basket, while a value not listed, such as 5, falls
                            // to the default icon_live_super_live.
                            switch (mSportType) {
                                case 1:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_podosfairou, 0, 0, 0);
                                    break;
                                case 3:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_elliniko_protathlima_propo, 0, 0, 0);
                                    break;
                                case 2:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_basket, 0, 0, 0);
                                    break;
                                case 18:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_baseball, 0, 0, 0);
                                    break;
                                case 17:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_kynodromies, 0, 0, 0);
                                    break;
                                case 19:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_hockey, 0, 0, 0);
                                    break;
                                default:
                                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_super_live, 0, 0, 0);
                            }
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(18);
                            // The record ID stored here is what the click listener reads back to
                            // open the matching article.
                            tv.setTag(mID);
                            tv.setLayoutParams(llp);
                            tv.setText("  " + mTitle);
                            tv.setOnClickListener(onclicklistener);
                            tbl.addView(tv);


                            // Adds a 2-pixel-high, full-width grey line after the headline to
                            // separate rows.
                            if (i < objGetLastNewsResult.getPropertyCount()) {
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new
                                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }

                        }
                        catch (Exception ex) {

                        }

                    }

                }

            }

        }

    }

}

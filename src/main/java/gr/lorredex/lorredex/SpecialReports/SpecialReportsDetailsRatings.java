/*
 * Shows the ratings for one special-report category, fetched from a SOAP web service. onCreate
 * starts the inner Connection task. Its doInBackground calls getRatings off the UI thread and
 * keeps the reply. onPostExecute then shows either an alert or a table built from nested results:
 * each top-level entry is a group with a title, and its mRatings child holds one row per team.
 * onDestroy cancels the task so the display step is skipped once the activity is gone.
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

public class SpecialReportsDetailsRatings extends ActionBarActivity
        implements fragment_ad.OnFragmentInteractionListener {


    /**
     * The action header is the namespace followed by METHOD_NAME, so the header and the request
     * element name the same operation.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.sportsnews.example/CMS_WS/MobileWS.asmx";
    private static final String METHOD_NAME = "GetAfieromaRatings";
    private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

    /**
     * The ad fragment's listener interface requires this method; fragment events are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri){
        //you can leave it empty
    }

    /**
     * Sends the GetAfieromaRatings request and waits for the reply, so it must not run on the UI
     * thread. It returns the reply body, or null on any failure, including a server fault whose
     * body cannot be cast to SoapObject.
     */
    private SoapObject getRatings() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String ver = "";
        try {
            ver = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionName;
        } catch (Exception e) { ver = ""; }
        // With version name v the pass code is android_user|v, or android_user| if the version
        // lookup threw.
        request.addProperty("PassCode",  "android_user|" + ver);
        // The intent must carry extras; a missing CategoryID key reads as 0.
        request.addProperty("AfieromaID", getIntent().getExtras().getInt("CategoryID"));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Tells ksoap2 to encode the parameters the way .NET asmx services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject response = null;
        try {
            transport.call(SOAP_ACTION, envelope);
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * Held so onDestroy can cancel the task.
     */
    private Connection mConnection;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_special_reports_details_ratings);

        mConnection = new Connection();
        // A new request is made each time the activity is created.
        mConnection.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled rather than onPostExecute, so the table is never
        // built after destruction.
        mConnection.cancel(true);
    }


    @Override
        public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_special_reports_details_ratings, menu);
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



    // Connection class extends AsyncTask
    private class Connection extends AsyncTask<Void,Void,Integer> {
        /**
         * Stays empty on success; only a null reply sets it.
         */
        String errorResult = "";
        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;

        @Override
        protected void onPreExecute() {  //prepare the alert dialog before loading the data
            super.onPreExecute();
            // The builder is created on the UI thread and shown later from onPostExecute.
            alertDialog = new AlertDialog.Builder(SpecialReportsDetailsRatings.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            xmlResult = getRatings();   // gather data from the webservice
            if ( xmlResult==null ) errorResult = "Πρόβλημα στην ανανέωση των αφιερωμάτων!";
            return 0;
        }

        @Override
        protected  void onPostExecute(Integer result) { //display the data

            // Failure shows a single OK-only dialog and adds nothing to the table.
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
                // The same margins, 5 pixels left and 20 bottom, are shared by all titles and
                // rows.
                llp.setMargins(5, 0, 0, 20); // llp.setMargins(left, top, right, bottom);

                //Retrieve error string if any
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");
                // A non-empty mErrorStr from the server leaves the screen blank without any
                // dialog.
                if ( strErrorStr.equals("") ) {
                    //If no error found start to parse the contents of xmlResult
                    SoapObject objGetAfieromaRatingsResult = (SoapObject) xmlResult.getProperty("GetAfieromaRatingsResult");

                    // Leaving some space for temp variables
                    TextView tv;

                    for ( int i = 0; i < objGetAfieromaRatingsResult.getPropertyCount(); i++ ) {
                        try {
                            // Each top-level child is one group of teams.
                            SoapObject curAfieromaInfo = (SoapObject) objGetAfieromaRatingsResult.getProperty(i);
                            // Read all data to generate the nuggets
                            int mIdentify = MainActivity.GetPropertyInt(curAfieromaInfo, "mIdentify");
                            String mDescription = MainActivity.GetPropertyStr(curAfieromaInfo, "mDescription");
                            // The group's title is added only after this cast succeeds. If
                            // mRatings is missing, the whole group is skipped with no title. A
                            // failure inside the inner loop keeps the title and the rows already
                            // drawn, but drops the rest of that group and moves on to the next
                            // group.
                            SoapObject objRatingsDetail = (SoapObject) curAfieromaInfo.getProperty("mRatings");

                            // Add title
                            tv = new TextView(SpecialReportsDetailsRatings.this.getBaseContext());
                            // The title is a black bar with the group description in yellow plain
                            // text, without HTML.
                            tv.setBackgroundColor(Color.BLACK);
                            tv.setTextColor(Color.YELLOW);
                            tv.setTextSize(20);
                            tv.setLayoutParams(llp);
                            tv.setText(mDescription);
                            tbl.addView(tv);

                            // One row per team, in the order the server sent them.
                            for (int y = 0; y < objRatingsDetail.getPropertyCount(); y++) {
                                SoapObject curRatingsDetail = (SoapObject) objRatingsDetail.getProperty(y);

                                // Read all data to generate the nuggets
                                int mIdRatings = MainActivity.GetPropertyInt(curRatingsDetail, "mIdentify");
                                String mTeamName = MainActivity.GetPropertyStr(curRatingsDetail, "mTeamName");
                                int mPoints = MainActivity.GetPropertyInt(curRatingsDetail, "mPoints");
                                int mOffense = MainActivity.GetPropertyInt(curRatingsDetail, "mOffense");
                                int mDefence = MainActivity.GetPropertyInt(curRatingsDetail, "mDefence");
                                int mPosition = MainActivity.GetPropertyInt(curRatingsDetail, "mPosition");
                                int mOrder = MainActivity.GetPropertyInt(curRatingsDetail, "mOrder");
                                int mContainsInfo = MainActivity.GetPropertyInt(curRatingsDetail, "mContainsInfo");
                                int mTotalRosters = MainActivity.GetPropertyInt(curRatingsDetail, "mTotalRosters");

                                tv = new TextView(SpecialReportsDetailsRatings.this.getBaseContext());
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(18);
                                tv.setLayoutParams(llp);
                                // Example: team X with 10 points, 15 and 7 shows X 10β. ΕΠ: 15,
                                // ΑΜ: 7, with the points part in bold; the team name goes into the
                                // markup as it is, so any HTML inside it is interpreted.
                                tv.setText(Html.fromHtml(mTeamName + " <b>" + mPoints +
                                        "β.</b> ΕΠ: " + mOffense + ", ΑΜ: " + mDefence));
                                tbl.addView(tv);

                                if (y < (objRatingsDetail.getPropertyCount())) {
                                    //Add line...
                                    View tvLine = new View(SpecialReportsDetailsRatings.this.getBaseContext());
                                    // A 2-pixel grey divider as wide as the table comes after each
                                    // team row.
                                    LinearLayout.LayoutParams paramView1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                                    tvLine.setLayoutParams(paramView1);
                                    tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                    tbl.addView(tvLine);
                                }


                            }


                        } catch (Exception ex) {}
                    }
                }
            }
        }
    }


}

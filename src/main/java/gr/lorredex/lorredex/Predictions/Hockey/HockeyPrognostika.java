/*
 * Fetches the hockey predictions from a SOAP web service and lists them in the layout's tbl table.
 * onCreate starts the inner GetArticle task. Its background step calls getPredictions to build and
 * send the request. Its UI-thread step then either shows an error dialog or adds one TextView per
 * returned prediction. The task holds the response and the error text in its own fields between
 * those two steps, and onDestroy cancels it so nothing is drawn after the activity ends.
 */
package gr.lorredex.lorredex.Predictions.Hockey;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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

public class HockeyPrognostika extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Required by the ad fragment's listener interface; fragment events are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Called from doInBackground, because it does blocking network I/O and must stay off the UI
     * thread. It returns the response body, or null when anything fails, and the task treats null
     * as a connection error.
     */
    private SoapObject getPredictions() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", Installation.id(this.getBaseContext()));
        String AppVersion = "";
        try {
            // If the version lookup throws, AppVersion stays empty and the PassCode is sent as
            // just the prefix and separator.
            AppVersion = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        request.addProperty("PassCode", "android_user|" + AppVersion);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Serializes the request in the style that ASP.NET .asmx services expect, so the server
        // can read the UserID and PassCode parameters.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject resSoap = null;
        try {
            transport.call(SOAP_ACTION, envelope);
            // Any exception from the call or from this cast is swallowed, which leaves resSoap
            // null.
            resSoap = (SoapObject) envelope.bodyIn;
        } catch (Exception ex) {
        }
        return resSoap;

    }

    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * The method name and the action must match the server operation; the response wrapper read in
     * onPostExecute is this name plus Result.
     */
    private static final String METHOD_NAME = "GetPredictions_Hockey_Prognostika";
    private static final String SOAP_ACTION = "http://tempuri.org/GetPredictions_Hockey_Prognostika";
    private static final String URL = "http://www.predictions-service.example/CMS_WS/MobileWS.asmx";

    /**
     * Created in onCreate and cancelled in onDestroy, which relies on onCreate having set it.
     */
    private GetArticle downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hockey_prognostika);

        downloadTask = new GetArticle();
        downloadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps AsyncTask from calling onPostExecute, so no dialog or views are added
        // to a destroyed activity. Passing true also interrupts the worker thread if it is still
        // in the network call.
        downloadTask.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hockey_prognostika, menu);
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
            // The settings item is consumed without any action; every other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An AsyncTask instance runs only once, so each onCreate makes a new one. The Integer result
     * is always 0, and the outcome travels in errorResult and xmlResult instead.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer> {

        AlertDialog.Builder alertDialog;

        /**
         * Stays empty on success and is set only when getPredictions returns null.
         */
        String errorResult = "";
        SoapObject xmlResult;

        @Override
        protected void onPreExecute() {
            // The dialog builder is made here, on the UI thread and with the activity as context,
            // so that onPostExecute can show it.
            super.onPreExecute();
            //build alert dialog
            alertDialog = new AlertDialog.Builder(HockeyPrognostika.this);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Runs on the worker thread. A null response is the only failure that gets recorded as
            // an error message.
            xmlResult = getPredictions();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των προγνωστικών!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On the error path the dialog shows a connection title and the message, and the table
            // stays empty.
            if (errorResult != "") {
                //something bad happened show the error
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else { // success
                try {
                    int TotalInfo = 0;
                    // tbl comes from activity_hockey_prognostika. If the view is missing, the cast
                    // or addView throws and the outer catch leaves the screen blank.
                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    // Rows are drawn only when the response's mErrorStr is empty. Otherwise
                    // nothing is shown and no dialog appears.
                    if (strErrorStr.equals("")) {

                        try {
                            SoapObject objResult = (SoapObject) xmlResult
                                    .getProperty("GetPredictions_Hockey_PrognostikaResult");

                            // Each child of the result wrapper is one prediction with mTitle and
                            // mText. Both go through Html.fromHtml, so the server may send markup.
                            // An exception partway through ends the loop but keeps the rows
                            // already added.
                            for(int i=0;i<objResult.getPropertyCount();i++) {
                                SoapObject curPredictionInfo = (SoapObject) objResult
                                        .getProperty(i);

                                String mTitle = curPredictionInfo.getProperty("mTitle").toString();
                                String mText = curPredictionInfo.getProperty("mText").toString();
                                // The first item shows a bold title above its text. Later items
                                // put the text first and the bold title after it on the same line.
                                // For example, three items give three TextViews and TotalInfo 3.
                                if(i == 0) {
                                    TextView tvMore = new TextView(getBaseContext());
                                    tvMore.setTextColor(Color.BLACK);
                                    tvMore.setText(Html.fromHtml("<b>" + mTitle +"</font><br>" + mText + "<br>"));
                                    tbl.addView(tvMore);
                                } else {
                                    TextView tvMore = new TextView(getBaseContext());
                                    tvMore.setTextColor(Color.BLACK);
                                    tvMore.setText(Html.fromHtml(mText + "&nbsp;&nbsp;<b>" + mTitle + "</b>"));
                                    tbl.addView(tvMore);
                                }
                                TotalInfo += 1;

                            }
                        } catch (Exception ex) {
                        }
                        // Zero means either an empty result or a failure before the first row,
                        // such as a missing wrapper property; the red notice then stands in for
                        // the list.
                        if(TotalInfo == 0) {
                            TextView tvNone = new TextView(getBaseContext());
                            tvNone.setTextColor(Color.RED);
                            tvNone.setText("Δεν υπάρχουν προγνωστικά χόκεϊ !");
                            tbl.addView(tvNone);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

}

/*
 * Fetches the Paixtis soccer predictions from a SOAP web service and shows a main dated text block
 * followed by titled entries in the tbl table. onCreate starts GetArticle, whose worker-thread
 * step calls getPredictions. Its UI-thread step shows an error dialog when no response came back.
 * Otherwise it reads mMainDate and mMainText from the response, then adds one TextView per child
 * of PredictionInfoPaixtis. The task keeps the response and error text in its fields between
 * steps, and onDestroy cancels it.
 */
package gr.lorredex.lorredex.Predictions.Soccer;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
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

public class SoccerPaixtis extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Part of the ad fragment's listener contract; it does nothing with fragment events.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Blocking SOAP request, run only on the worker thread from doInBackground; it returns the
     * body or null when anything fails.
     */
    private SoapObject getPredictions() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", Installation.id(this.getBaseContext()));
        String AppVersion = "";
        try {
            AppVersion = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        // If the package lookup threw, the PassCode carries the prefix with an empty version.
        request.addProperty("PassCode", "android_user|" + AppVersion);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Selects .NET-compatible serialization for the .asmx endpoint.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject resSoap = null;
        try {
            transport.call(SOAP_ACTION, envelope);
            resSoap = (SoapObject) envelope.bodyIn;
        } catch (Exception ex) {
        }
        // Null here means the call or the cast failed. The exception itself is dropped, so only
        // the fixed message reaches the user.
        return resSoap;

    }

    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * The name must match the server operation that returns the mainDate, mainText and
     * PredictionInfoPaixtis data read in onPostExecute.
     */
    private static final String METHOD_NAME = "GetPredictions_Soccer_Paixtis";
    private static final String SOAP_ACTION = "http://tempuri.org/GetPredictions_Soccer_Paixtis";
    private static final String URL = "http://www.predictions-service.example/CMS_WS/MobileWS.asmx";

    /**
     * Assigned in onCreate and cancelled in onDestroy; onDestroy assumes it is non-null.
     */
    private GetArticle downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_paixtis);

        downloadTask = new GetArticle();
        downloadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling prevents onPostExecute from running against a destroyed activity. True also
        // interrupts a network call still in flight.
        downloadTask.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_soccer_paixtis, menu);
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
            // The settings item is consumed with no effect; other items get the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One-shot AsyncTask. Its Integer result is always 0, and the real outcome is left in
     * errorResult and xmlResult.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer> {

        AlertDialog.Builder alertDialog;

        /**
         * Only a null response sets this, so a server-side error string does not raise the dialog.
         */
        String errorResult = "";
        SoapObject xmlResult;

        @Override
        protected void onPreExecute() {
            // Builds the dialog builder on the UI thread with the activity as context for later
            // use on the error path.
            super.onPreExecute();
            //build alert dialog
            alertDialog = new AlertDialog.Builder(SoccerPaixtis.this);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Worker thread: performs the blocking request and records the single failure case.
            xmlResult = getPredictions();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση του Παίχτη!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Error path: shows the connection dialog and adds nothing to the table.
            if (errorResult != "") {
                //something bad happened show the error
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else { // success
                try {
                    // Taken from activity_soccer_paixtis. A failure anywhere below is swallowed by
                    // the outer catch, leaving whatever views were already added.
                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    // Content is drawn only when the response's mErrorStr is empty.
                    if (strErrorStr.equals("")) {

                                // Read with the same helper as mErrorStr, directly from the
                                // response rather than from a nested wrapper.
                                String mMainDate = MainActivity.GetPropertyStr(xmlResult, "mMainDate");
                                String mMainText = MainActivity.GetPropertyStr(xmlResult, "mMainText");


                                TextView tv = new TextView(getBaseContext());
                                tv.setTextColor(Color.BLACK);
                                tv.setText(mMainDate);
                                tbl.addView(tv);

                                TextView tvDetails = new TextView(getBaseContext());
                                tvDetails.setTextColor(Color.BLACK);
                                // An empty main text is replaced with a fixed notice, so the date
                                // line always has a body under it.
                                if(mMainText.equals("")) {
                                    tvDetails.setText(Html.fromHtml("Δεν υπάρχουν προγνωστικά από τον Παίχτη"));
                                } else {
                                    tvDetails.setText(Html.fromHtml(mMainText));
                                }
                                // Caps the view at 20 visible lines, and ScrollingMovementMethod
                                // lets the reader scroll the rest inside the view.
                                tvDetails.setMaxLines(20);
                                tvDetails.setMovementMethod(new ScrollingMovementMethod());
                                tbl.addView(tvDetails);

                            // Read after the main block is added. If this lookup or cast throws,
                            // the date and main text stay on screen with no entries.
                            SoapObject objPredictionInfo = (SoapObject) xmlResult
                                    .getProperty("PredictionInfoPaixtis");

                            // One TextView per child. There is no empty-list notice, so zero
                            // children leaves only the main block.
                            for(int i=0;i<objPredictionInfo.getPropertyCount();i++) {
                                SoapObject property = (SoapObject) objPredictionInfo
                                        .getProperty(i);
                                String mTitle = property
                                        .getProperty("mTitle").toString();
                                String mText = property
                                        .getProperty("mText").toString();

                                TextView tvMore = new TextView(getBaseContext());
                                tvMore.setTextColor(Color.BLACK);
                                // The title goes on the first line. String concatenation turns the
                                // Spanned from Html.fromHtml into plain text, so the tags are
                                // stripped and no styling from mText is kept.
                                tvMore.setText(mTitle + "\n" + Html.fromHtml(mText));
                                tbl.addView(tvMore);
                            }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

}

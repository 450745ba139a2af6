/*
 * Shows a list of soccer predictions fetched from a SOAP web service. onCreate starts a GetArticle
 * background task, whose doInBackground calls getPredictions off the UI thread. Back on the UI
 * thread, onPostExecute either shows a connection-error dialog or adds to the layout's table a
 * dated header, an HTML text block and one formatted row per prediction. The fields xmlResult and
 * errorResult carry the outcome from the background step to the UI step, and onDestroy cancels the
 * task.
 */
package gr.lorredex.lorredex.Predictions.Soccer;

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

public class SoccerTsimpidas extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /*
    Soap initializers
     */
    private SoapObject getPredictions()
    {
        // Builds the request for the service method, passing the value from Installation.id and a
        // pass code that carries the app's version name.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        // If the package lookup fails, the exception is swallowed and AppVersion stays empty, so
        // the pass code is sent with nothing after the separator.
        try{AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;}catch(Exception e){}
        request.addProperty("PassCode", "android_user|" + AppVersion);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Puts ksoap2 in .NET mode, which encodes the request the way an ASMX service like the one
        // at URL expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE transport = new HttpTransportSE(URL);
        SoapObject result = null;
        try {
            // Any network or parse failure is caught and leaves result null, and so does a
            // response body that is not a SoapObject, because the cast throws. A null return is
            // the only failure signal callers get.
            transport.call(SOAP_ACTION, envelope);
            result = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        }
        return result;
    }
    private static final String SOAP_ACTION = "http://tempuri.org/GetPredictions_Soccer_Papadakis";
    private static final String METHOD_NAME = "GetPredictions_Soccer_Papadakis";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL ="http://www.sportsapp.example/CMS_WS/MobileWS.asmx";

    /**
     * Kept in a field so onDestroy can cancel the fetch that is running.
     */
    private GetArticle Get;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_tsimpidas);

        Get = new GetArticle();
        Get.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no views are added
        // after the activity is destroyed.
        Get.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_soccer_tsimpidas, menu);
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
     * Moves the fetch off the UI thread. doInBackground stores the response and any error text in
     * the fields below, and onPostExecute reads them on the UI thread.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer>
    {
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;
        String errorResult = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The builder is created on the UI thread before the background work starts, and it is
            // only shown in onPostExecute.
            alertDialog = new AlertDialog.Builder(SoccerTsimpidas.this);
        }

        protected Integer doInBackground(Void... params)
        {
            xmlResult = getPredictions();
            // Only a null response sets this error. A response that carries its own mErrorStr is
            // checked later, in onPostExecute.
            if (xmlResult == null) errorResult = "Πρόβλημα στην ανανέωση του Παπαδάκη!";
            return 0;
        }

        protected void onPostExecute(Integer result) {
            // When the call returned nothing, only the dialog is shown and the table is left
            // untouched.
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
                // Counts the header plus the rows added. It stays 0 only if reading mMainDate or
                // mMainText, or building the header, throws.
                int TotalInfo = 0;
                try {
                    String strErrorStr;

                    TableLayout tbl = (TableLayout)findViewById(R.id.tbl);

                    strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    // A non-empty error string from the service leaves the table empty with no
                    // notice.
                    if (strErrorStr.equals("")) {
                        try {

                            String mMainDate = xmlResult.getProperty("mMainDate").toString();
                            String mMainText = xmlResult.getProperty("mMainText").toString();

                            TextView tv = new TextView(SoccerTsimpidas.this.getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setText(mMainDate);
                            tbl.addView(tv);

                            TextView tvDetails = new TextView(SoccerTsimpidas.this.getBaseContext());
                            tvDetails.setTextColor(Color.BLACK);
                            tvDetails.setText(Html.fromHtml(mMainText));
                            tbl.addView(tvDetails);

                            TotalInfo++;

                            // Each child of the result is one prediction. A missing field, or a
                            // child that is not a SoapObject, throws and ends the loop, and the
                            // rows already added stay.
                            SoapObject objResult = (SoapObject)xmlResult.getProperty("GetPredictions_Soccer_PapadakisResult");
                            for (int i = 0; i < objResult.getPropertyCount(); i++)
                            {
                                SoapObject curPredictionInfo = (SoapObject)objResult.getProperty(i);

                                String mRate = curPredictionInfo.getProperty("mRate").toString();
                                String mCode = curPredictionInfo.getProperty("mCode").toString();
                                String mMatch = curPredictionInfo.getProperty("mMatch").toString();
                                String mPrediction = curPredictionInfo.getProperty("mPrediction").toString();

                                TextView tvMore = new TextView(SoccerTsimpidas.this.getBaseContext());
                                tvMore.setTextColor(Color.BLACK);
                                // For example, mCode 101, mMatch A - B, mPrediction 1 and mRate
                                // 1.80 render as a red bold 101, then the match, a bold 1 and
                                // (1.80), separated by non-breaking spaces.
                                tvMore.setText(Html.fromHtml("<font color=\"red\"><b>" + mCode + "</b></font>&nbsp;" + mMatch + "&nbsp;&nbsp;<b>" + mPrediction + "</b> (" + mRate + ")"));
                                tbl.addView(tvMore);
                                TotalInfo++;
                            }

                        }catch(Exception e){}

                        // Reached only when the header failed, so the user sees a no-predictions
                        // notice instead of an empty table. Once the header is shown, an empty
                        // list adds no notice.
                        if (TotalInfo == 0)
                        {
                            TextView tv = new TextView(SoccerTsimpidas.this.getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setText("Δεν υπάρχουν προγνωστικά από το Παπαδάκη");
                            tbl.addView(tv);
                        }
                    }
                }catch(Exception e){}

            }
        }
    }
}

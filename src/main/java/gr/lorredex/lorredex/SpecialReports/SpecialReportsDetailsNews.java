/*
 * Shows one article whose ID comes from the "ID" intent extra. onCreate starts the GetArticle task
 * and onDestroy cancels it. getNewsDetails sends the device id, a versioned passcode and the
 * article ID to the service on a background thread. onPostExecute shows an alert if no response
 * arrived; otherwise it adds the bold title, a divider, a WebView with the article HTML and the
 * view count to the table. The Home action returns the "CategoryID" extra to the caller as the
 * result and closes the screen.
 */
package gr.lorredex.lorredex.SpecialReports;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class SpecialReportsDetailsNews extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener{
    private static final String SOAP_ACTION = "http://tempuri.org/GetArticle";
    private static final String METHOD_NAME = "GetArticle";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.sportsnews.example/CMS_WS/MobileWS.asmx";

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Follows the same request pattern as the list screen, but asks for a single article. It
     * returns null when the call or the body cast throws.
     */
    private SoapObject getNewsDetails() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {}
        request.addProperty("PassCode", "android_user|" + AppVersion);
        // The article ID is the tag of the row tapped on the list screen, passed in as the "ID"
        // extra.
        request.addProperty("mArticleID", getIntent().getExtras().getInt("ID"));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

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
     * Kept as a field so onDestroy can cancel it; a cancelled task skips onPostExecute.
     */
    private GetArticle mGetArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_reports_details_news);

        mGetArticle = new GetArticle();
        mGetArticle.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGetArticle.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_special_reports_details_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home returns the category to the caller.
        int id = item.getItemId();

        // Home sends back RESULT_OK with the category the screen was opened with, then finishes.
        // The settings item is consumed without doing anything, and every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            Intent myIntent = new Intent();
            myIntent.putExtra("CategoryID", getIntent().getExtras().getInt("CategoryID"));
            setResult(RESULT_OK, myIntent);
            super.finish();
        } else if (id != R.id.action_settings) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * It carries the response and the failure text from the worker thread to the UI thread, in the
     * same way as the list screen's task.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer> {
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;
        String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(SpecialReportsDetailsNews.this);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            xmlResult = getNewsDetails();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των ειδήσεων!";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(final Integer dResult) {
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                // All view building shares one try, so an exception stops the remaining views from
                // being added while any already added stay on screen.
                try {
                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);

                    // The article fields sit directly on the response body, not in a nested result
                    // object.
                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    if (strErrorStr.equals("")) {
                        //-------fill in the row by info--------
                        String mArticleTitle = MainActivity.GetPropertyStr(xmlResult, "mArticleTitle");
                        String mArticle = MainActivity.GetPropertyStr(xmlResult, "mArticle");
                        // Sport type, photo and timestamp are read, but their values are not used.
                        MainActivity.GetPropertyInt(xmlResult, "mSportType");
                        MainActivity.GetPropertyStr(xmlResult, "mPhoto");
                        int mViews = MainActivity.GetPropertyInt(xmlResult, "mViews");
                        MainActivity.GetPropertyStr(xmlResult, "mUTimeStamp");
                        TextView tvTitle = new TextView(getBaseContext());
                        tvTitle.setTextSize(16);
                        tvTitle.setTextColor(Color.BLACK);
                        // The title is placed between bold tags as-is, so any markup in it is also
                        // interpreted by Html.fromHtml.
                        tvTitle.setText(Html.fromHtml("<b>" + mArticleTitle + "</b><br>"));
                        tbl.addView(tvTitle);

                        View tvLine = new View(getBaseContext());
                        tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
                        tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                        tbl.addView(tvLine);

                        // The service returns an HTML fragment, and this wraps it in a complete
                        // document before it is loaded.
                        mArticle = "<html><body>" + mArticle + "</body></html>";
                        WebView tvArticle = new WebView(getBaseContext());
                        tvArticle.setBackgroundColor(Color.WHITE);
                        tvArticle.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        tvArticle.getSettings().setBuiltInZoomControls(true);
                        WebSettings settings = tvArticle.getSettings();
                        settings.setSupportZoom(true);
                        settings.setDefaultTextEncodingName("utf-8");
                        // android.util.Base64 first appeared in Froyo (API 8). Base64-encoding the
                        // bytes, which are UTF-8 by Android's default charset, keeps non-ASCII
                        // text such as Greek intact through loadData. Older versions get the raw
                        // string with an XML declaration in front instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            final String encodedHtml = Base64.encodeToString(mArticle.getBytes(), Base64.DEFAULT);
                            tvArticle.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
                        } else {
                            String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
                            tvArticle.loadData(header+mArticle, "text/html; charset=UTF-8", null);
                        }
                        tbl.addView(tvArticle);

                        TextView tvViews = new TextView(getBaseContext());
                        tvViews.setTextSize(14);
                        tvViews.setTextColor(Color.GRAY);
                        // The view count is shown as a plain number in smaller grey text below the
                        // article.
                        tvViews.setText(String.valueOf(mViews));
                        tbl.addView(tvViews);
                    }
                } catch (Exception e) {}
            }
        }
    }
}

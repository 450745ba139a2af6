/*
 * Shows one article, identified by the int "ID" extra of the starting intent, fetched from the
 * same SOAP service with a GetArticle call. onCreate starts a GetArticle task whose doInBackground
 * runs getNewsDetails off the UI thread. onPostExecute then either shows an error dialog or fills
 * the tbl table. It adds a bold title, a grey divider, a WebView holding the article HTML and a
 * grey view count. onDestroy cancels the task so no views are added after the activity is gone.
 */
package gr.lorredex.lorredex.News;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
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

public class NewsDetails extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener{
    private static final String SOAP_ACTION = "http://tempuri.org/GetArticle";
    private static final String METHOD_NAME = "GetArticle";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.newsportal.example/CMS_WS/MobileWS.asmx";

    /**
     * Builds the GetArticle request from UserID, PassCode and the article ID, posts it over HTTP
     * and returns the response body. It returns null when the call or the cast of the response
     * throws. It blocks on the network, so it only runs inside doInBackground.
     */
    private SoapObject getNewsDetails() {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", Installation.id(getBaseContext()));

        String AppVersion = "";
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        request.addProperty("PassCode", "android_user|"+AppVersion);

        // The ID comes from the "ID" int extra that the News list puts on the intent when a
        // headline is tapped.
        int mArticleID = getIntent().getExtras().getInt("ID");
        request.addProperty("mArticleID", mArticleID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject result = null;

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            result = (SoapObject) envelope.bodyIn;
        }
        catch(Exception e) {

        }

        return result;

    }

    /**
     * Kept so onDestroy can cancel the request.
     */
    private GetArticle mGetArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // A new task per onCreate, since an AsyncTask instance can execute only once.
        mGetArticle = new GetArticle();
        mGetArticle.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cancellation AsyncTask skips onPostExecute, and passing true interrupts the
        // blocking network call.
        mGetArticle.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_details, menu);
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

    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Passes the response and any error message from doInBackground to onPostExecute through its
     * fields; the returned Integer is always 0.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer> {
        String errorResult = "";
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;

        protected void onPreExecute () {

            super.onPreExecute();

            // Built on the UI thread in advance so onPostExecute only fills and shows it.
            alertDialog = new AlertDialog.Builder(NewsDetails.this);

        }

        protected Integer doInBackground(Void... params) {

            xmlResult = getNewsDetails();

            // Any null response, whatever the cause inside getNewsDetails, leads to the same
            // message.
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των ειδήσεων!";
            }

            return 0;
        }

        protected void onPostExecute (Integer result) {

            // errorResult stays at its initial "" unless doInBackground set the message, so only a
            // failed fetch shows the dialog.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK",null);
                alertDialog.show();
            }
            else {
                // The whole build is wrapped so a missing property or a bad number leaves the
                // screen without content instead of crashing.
                try {

                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);

                    // Content is shown only when mErrorStr is empty; otherwise the table stays
                    // empty and no dialog appears.
                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    if (strErrorStr.equals("")) {
                        // All fields are read before any view is added, so if getProperty throws
                        // for a missing name, nothing at all is added to the table.
                        String mArticleTitle = xmlResult.getProperty("mArticleTitle").toString();
                        String mArticle = xmlResult.getProperty("mArticle").toString();
                        // parseInt throws on a non-numeric value such as "" or "abc", which also
                        // aborts the whole build through the outer catch.
                        Integer mSportType = Integer.parseInt(xmlResult.getProperty("mSportType").toString());
                        String mPhoto = xmlResult.getProperty("mPhoto").toString();
                        Integer mViews = Integer.parseInt(xmlResult.getProperty("mViews").toString());
                        String mUTimeStamp = xmlResult.getProperty("mUTimeStamp").toString();

                        TextView tvTitle = new TextView(getBaseContext());
                        tvTitle.setTextSize(16);
                        tvTitle.setTextColor(Color.BLACK);
                        // The title is inserted into HTML markup, so any tags inside the title
                        // text are rendered rather than shown literally.
                        tvTitle.setText(Html.fromHtml("<b>"+mArticleTitle+"</b><br>"));
                        tbl.addView(tvTitle);

                        // A full-width, 2-pixel grey divider between the title and the article
                        // body.
                        View tvLine = new View(getBaseContext());
                        tvLine.setLayoutParams(new
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                        tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                        tbl.addView(tvLine);


                        String header = "";
                        String prefix = "<html><body>";
                        String suffix = "</body></html>";

                        // The article text is wrapped into a complete HTML document before it is
                        // loaded into the WebView.
                        mArticle = prefix + mArticle + suffix;

                        RelativeLayout.LayoutParams WVlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        WebView tvArticle = new WebView(getBaseContext());

                        tvArticle.setBackgroundColor(Color.WHITE);
                        tvArticle.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        tvArticle.setLayoutParams(WVlayoutParams);

                        WebSettings settings = tvArticle.getSettings();
                        // Zoom with built-in controls is enabled, and the single-column layout
                        // reflows the text to the screen width.
                        settings.setSupportZoom(true);
                        settings.setBuiltInZoomControls(true);
                        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        settings.setDefaultTextEncodingName("utf-8");

                        // android.util.Base64 exists from API level 8, so newer devices send the
                        // HTML base64-encoded. This stops the WebView from treating characters
                        // such as '#' or '%' in raw data as URL syntax.
                        if (Build.VERSION.SDK_INT >= 8) {
                            // getBytes uses the platform default charset, which on Android is
                            // UTF-8, matching the charset declared in the MIME type.
                            String base64 = Base64.encodeToString(mArticle.getBytes(), Base64.DEFAULT);
                            tvArticle.loadData(base64, "text/html; charset=utf-8", "base64");
                        }
                        else {
                            // On older devices the HTML is passed unencoded, with an XML
                            // declaration naming UTF-8 placed before it.
                            header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
                            tvArticle.loadData(header+mArticle, "text/html; charset=UTF-8", null);
                        }

                        // The WebView goes below the divider and above the view count, in the
                        // order the views are added to the table.
                        tbl.addView(tvArticle);

                        TextView tvViews = new TextView(getBaseContext());
                        tvViews.setTextSize(14);
                        tvViews.setTextColor(Color.GRAY);
                        // The view count appears as a bare number in grey below the article.
                        tvViews.setText(String.valueOf(mViews));
                        tbl.addView(tvViews);
                    }

                }
                catch (Exception ex) {

                }

            }

        }

    }

}

/*
 * Fetches and shows the details of one tip, whose ID Tipsters passes as the "ID" intent extra.
 * onCreate starts GetArticle. Its doInBackground calls getTipstersDetails off the UI thread, and
 * onPostExecute either shows an alert or appends views to the table in this order: the title, a
 * divider, the tip body as HTML, match lines grouped under date headers, and finally the
 * timestamp. onDestroy cancels the task.
 */
package gr.lorredex.lorredex.Tipsters;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Gravity;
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

public class TipstersDetails extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener
{

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }

    private static final String URL = "http://ws.example/CMS_WS/MobileWS.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetTipstersBettingTipExtra";
    /**
     * Same endpoint and namespace as Tipsters, but a different service method.
     */
    private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

    /**
     * Sends UserID, PassCode and mTipID, and blocks on the network, so it is called only from
     * GetArticle.doInBackground. It returns the body, or null when the call throws or the body is
     * not a SoapObject.
     */
    private SoapObject getTipstersDetails()
    {

        String AppVersion="";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("UserID", Installation.id(getBaseContext()));

        try
        {
            // If the lookup throws, the pass code is sent as "android_user|" with no version.
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {

        }

        request.addProperty("PassCode",  "android_user|"+AppVersion);
        // getExtras() is null for an intent without extras, so this relies on the activity being
        // started with the "ID" extra, as Tipsters does; getInt gives 0 if the key is absent.
        request.addProperty("mTipID", getIntent().getExtras().getInt("ID"));

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject response = null;

        try
        {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            response = (SoapObject) envelope.bodyIn;
        }
        catch (Exception e)
        {

        }

        return response;

    }

    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    private GetArticle mGetArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipsters_details);

        mGetArticle = new GetArticle();
        mGetArticle.execute();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Interrupts a running fetch, and AsyncTask then skips onPostExecute on the destroyed
        // activity.
        mGetArticle.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tipsters_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same pattern as Tipsters.Connection: errorResult left empty means the call returned a
     * SoapObject.
     */
    private class GetArticle extends AsyncTask<Void, Void, Integer>
    {
        SoapObject xmlResult;
        String errorResult = "";

        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            alertDialog = new AlertDialog.Builder(TipstersDetails.this);

        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            xmlResult = getTipstersDetails();

            if(xmlResult == null)
            {
                // A null body is the only case that sets the error message.
                errorResult = "Πρόβλημα στην ανανέωση των tipsters!";
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Shows the fixed connection error dialog with one OK button that only dismisses it.
            if(errorResult != "")
            {
                //error
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else
            {
                // Any exception while building the views, such as a missing result property, ends
                // the build silently; views already added stay in the table.
                try
                {
                    //ok
                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);

                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                    // Views are added only when the service error string is empty.
                    if (strErrorStr.equals(""))
                    {
                        //mTipTitle, mTip, mSportType, mUTimeStamp, mViews, mBooker1, mBooker2

                        String mTipTitle = MainActivity.GetPropertyStr(xmlResult, "mTipTitle");
                        String mTip = MainActivity.GetPropertyStr(xmlResult, "mTip");
                        int mSportType = MainActivity.GetPropertyInt(xmlResult, "mSportType");
                        String mUTimeStamp = MainActivity.GetPropertyStr(xmlResult, "mUTimeStamp");
                        int mViews = MainActivity.GetPropertyInt(xmlResult, "mViews");
                        String mBooker1 = MainActivity.GetPropertyStr(xmlResult, "mBooker1");
                        String mBooker2 = MainActivity.GetPropertyStr(xmlResult, "mBooker2");

                        TextView tvTitle = new TextView(getBaseContext());
                        tvTitle.setTextSize(16);
                        tvTitle.setTextColor(Color.BLACK);
                        // The trailing break leaves a blank line under the bold title.
                        tvTitle.setText(Html.fromHtml("<b>"+mTipTitle+"</b><br>"));

                        tbl.addView(tvTitle);

                        //line
                        View tvLine = new View(getBaseContext());
                        tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                        tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));

                        tbl.addView(tvLine);

                        TextView tvDetails = new TextView(getBaseContext());
                        tvDetails.setTextColor(Color.BLACK);
                        // The tip body is rendered as HTML, so markup sent by the service is
                        // formatted rather than shown as text.
                        tvDetails.setText(Html.fromHtml(mTip));

                        tbl.addView(tvDetails);

                        // Each child of this property is one match record belonging to the tip.
                        SoapObject objGetTipstersBettingTipExtraResult  = (SoapObject)xmlResult.getProperty("GetTipstersBettingTipExtraResult");

                        // With no children the match section is skipped, and only the date footer
                        // follows the tip body.
                        if(objGetTipstersBettingTipExtraResult.getPropertyCount() != 0)
                        {
                            // Holds the previous record's date so that a header is inserted only
                            // when the date changes. For dates A, A, B this gives header A, two
                            // match lines, then header B and one line; a date that shows up again
                            // later, not next to its earlier records, gets another header.
                            String mLastMatchDate="";

                            for (int i = 0; i < objGetTipstersBettingTipExtraResult.getPropertyCount(); i++)
                            {
                                try
                                {
                                    // A record that fails to cast is caught below and skipped
                                    // without stopping the loop.
                                    SoapObject curTipstersInfoExtra = (SoapObject) objGetTipstersBettingTipExtraResult.getProperty(i);

                                    String mMatchDate = MainActivity.GetPropertyStr(curTipstersInfoExtra,"mMatchDate");
                                    String mMatch = MainActivity.GetPropertyStr(curTipstersInfoExtra,"mMatch");
                                    String mPrediction = MainActivity.GetPropertyStr(curTipstersInfoExtra,"mPrediction");
                                    String mOpap_Percentage = MainActivity.GetPropertyStr(curTipstersInfoExtra,"mOpap_Percentage");
                                    String mStoiximan_Percentage = MainActivity.GetPropertyStr(curTipstersInfoExtra,"mStoiximan_Percentage");
                                    int mCountryID = MainActivity.GetPropertyInt(curTipstersInfoExtra,"mCountryID");
                                    int mTipsterID = MainActivity.GetPropertyInt(curTipstersInfoExtra,"mTipsterID");

                                    //Check if it is the same with previous day
                                    if(!mLastMatchDate.equals(mMatchDate))
                                    {
                                        mLastMatchDate = mMatchDate;

                                        //line
                                        View tvLine2 = new View(getBaseContext());
                                        tvLine2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                        tvLine2.setBackgroundColor(Color.parseColor("#C0C0C0"));

                                        tbl.addView(tvLine2);

                                        TextView tvDetailDate = new TextView(getBaseContext());
                                        tvDetailDate.setTextSize(16);
                                        tvDetailDate.setGravity(Gravity.CENTER);
                                        tvDetailDate.setBackgroundColor(Color.BLACK);
                                        tvDetailDate.setTextColor(Color.YELLOW);
                                        tvDetailDate.setText(Html.fromHtml("<b>"+ mMatchDate + "<b>"));
                                        tbl.addView(tvDetailDate);
                                    }

                                    TextView tvDetail = new TextView(getBaseContext());
                                    tvDetail.setTextSize(16);
                                    tvDetail.setTextColor(Color.BLACK);
                                    // One line per match: the match text, the prediction in bold,
                                    // then the two percentages separated by " - ".
                                    tvDetail.setText(Html.fromHtml(mMatch + "&nbsp;<b>" + mPrediction + "</b>&nbsp;" + mOpap_Percentage + " - " + mStoiximan_Percentage));
                                    tbl.addView(tvDetail);
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        }

                        //empty row
                        //Add Ημερομηνία
                        TextView tvDate = new TextView(getBaseContext());
                        tvDate.setTextColor(Color.DKGRAY);
                        // Footer with the tip's timestamp, padded by a blank line above and below.
                        tvDate.setText(Html.fromHtml("<br>"+"Ημερομηνία: " + mUTimeStamp + "<br>"));

                        tbl.addView(tvDate);

                    }
                }
                catch (Exception e)
                {

                }

            }
        }
    }
}

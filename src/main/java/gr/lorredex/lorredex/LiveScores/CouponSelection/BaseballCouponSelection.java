/*
 * Fetches the baseball coupon list from a SOAP GetCoupons call and opens a live view for the
 * coupon the user taps. onCreate sets up a shared click listener and then starts the Connection
 * task. That task builds its dialog builder on the UI thread, fetches the response in the
 * background, and then shows either an error dialog or one coloured TextView per coupon in the
 * table. Each row carries an "ID|Date" tag, and the listener parses that tag back into the ID and
 * Date extras it sends to LiveBaseball.
 */
package gr.lorredex.lorredex.LiveScores.CouponSelection;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.lorredex.lorredex.Installation;
import gr.lorredex.lorredex.LiveScores.Live.LiveBaseball;
import gr.lorredex.lorredex.MainActivity;
import gr.lorredex.lorredex.R;
import gr.lorredex.lorredex.fragment_ad;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BaseballCouponSelection extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {
    /**
     * Shared by every coupon row. It is assigned in onCreate before the task starts, so
     * onPostExecute never attaches a null listener.
     */
    View.OnClickListener onclicklistener;
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseball_coupon_selection);

        onclicklistener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag has the form "ID|Date"
                String [] mTagInfo = v.getTag().toString().split("\\|");

                // split takes a regex, so the pipe is escaped. A tag "42|D" gives mID 42 and mDate
                // "D", and the first part always parses because onPostExecute builds it from an
                // int.
                int mID = Integer.parseInt(mTagInfo[0]);
                String mDate = mTagInfo[1];

                Intent myIntent = new Intent(BaseballCouponSelection.this, LiveBaseball.class);
                myIntent.putExtra("ID", mID);
                myIntent.putExtra("Date", mDate);
                startActivity(myIntent);
            }
        };

        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread if it is still running. A cancelled
        // AsyncTask gets no onPostExecute, so no rows or dialog reach the finished activity.
        mConnection.cancel(true);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_baseball_coupon_selection, menu);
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
     * Runs the SOAP call off the UI thread. It hands the outcome to onPostExecute through its
     * fields, because the Integer result is always 0 and is never read.
     */
    private class Connection extends AsyncTask<Void, Void, Integer>
    {
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.coupon-service.example/CMS_WS/MobileWS.asmx";

        private static final String SOAP_ACTION = "http://tempuri.org/GetCoupons";
        private static final String METHOD_NAME = "GetCoupons";

        AlertDialog.Builder alertDialog;
        String errorResult;
        SoapObject xmlResult;


        public Connection() {
            errorResult="";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built here on the UI thread from the activity, so onPostExecute only has to fill it
            // in and show it.
            alertDialog = new AlertDialog.Builder(BaseballCouponSelection.this);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // getCoupons swallows every failure and returns null, so null is the only error signal
            // that reaches onPostExecute.
            xmlResult = getCoupons();

            if(xmlResult==null)
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // A non-empty errorResult means no response arrived. In that case the dialog with the
            // fixed message is shown and no rows are built.
            if(errorResult!="") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else {
                try {
                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                    tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                    // The service can report its own error in mErrorStr. Rows are added only when
                    // that value is empty.
                    String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");
                    TableLayout.LayoutParams llp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(5, 0, 0, 20);

                    if (strErrorStr.equals("")) {
                        SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponsResult");

                        SoapObject Coupon_Menu = (SoapObject) objGetCouponsResult.getProperty("Coupon_Menu");
                        for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++) {
                            // Each coupon has its own try. A child that is not a complex object,
                            // lacks mID, mKind, mDate or mType, or has a non-numeric mID or mType
                            // is skipped, and the remaining coupons still show.
                            try {
                                SoapObject curCouponInfo = (SoapObject) objGetCouponsResult.getProperty(i);

                                int mID = Integer.parseInt(curCouponInfo.getProperty("mID").toString());
                                String mKind = curCouponInfo.getProperty("mKind").toString();
                                String mDate = curCouponInfo.getProperty("mDate").toString();

                                int mType = Integer.parseInt(curCouponInfo.getProperty("mType").toString());

                                TextView tv = new TextView(getBaseContext());

                                String tmpText="";
                                if(mKind.equals("NEW"))
                                    tmpText+="<font color=\"red\">";
                                else
                                    tmpText+="<font color=\"black\">";

                                tmpText += mDate;
                                tmpText+="</font>";

                                // mType picks the label that follows the date, and any value other
                                // than 1, 2 or 3 gets the default label. For example, mKind "OLD"
                                // with mType 3 gives a black date followed by a red LIVE.
                                switch (mType)
                                {
                                    case 1:
                                        tmpText+=" Παλιό";
                                        break;
                                    case 2:
                                        tmpText+=" Τρέχον Κουπόνι";
                                        break;
                                    case 3:
                                        tmpText+=" <font color=\"red\">LIVE</font>";
                                        break;
                                    default:
                                        tmpText+=" Αρχείο";
                                }

                                // This colour applies only to text outside the font spans, so the
                                // labels for mType 1, 2 and the default case appear black.
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(18);
                                tv.setLayoutParams(llp);
                                // Must match the "ID|Date" format that onClick splits. ID 42 with
                                // date D gives the tag "42|D".
                                tv.setTag(mID+"|"+mDate);
                                tv.setText(Html.fromHtml(tmpText));
                                tv.setOnClickListener(onclicklistener);

                                tbl.addView(tv);


                            } catch (Exception e) {
                            }
                        }
                    }
                }
                catch (Exception ex) {
                }
            }
        }

        private SoapObject getCoupons() {
            SoapObject response = null;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("UserID", Installation.id(getBaseContext()));

            String AppVersion = "";
            try {
                // If the version lookup fails, the name stays empty and the pass code becomes
                // "android_user|".
                AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (Exception ex) {
            }

            request.addProperty("PassCode","android_user|"+AppVersion);
            request.addProperty("mGame_type", "Baseball");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE se = new HttpTransportSE(URL);

            try {
                se.call(SOAP_ACTION, envelope);
                // A transport or parse failure, or a body that is not a SoapObject, throws here
                // and is swallowed, which leaves response null.
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception ex) {
            }

            return response;
        }
    }
}

/*
 * Downloads the soccer coupon list from a SOAP web service on a background task and shows one
 * tappable row per coupon in the tbl table. Connection runs getCoupons off the UI thread and keeps
 * the parsed response, or an error text, in its fields. onPostExecute then reads those fields on
 * the UI thread and either shows an error dialog or builds the rows. Each row carries an id|date
 * tag, which the shared click listener splits to open LiveSoccer for that coupon.
 */
package gr.lorredex.lorredex.LiveScores.CouponSelection;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import gr.lorredex.lorredex.LiveScores.Live.LiveSoccer;
import gr.lorredex.lorredex.MainActivity;
import gr.lorredex.lorredex.R;
import gr.lorredex.lorredex.fragment_ad;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoccerCouponSelection extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * One listener is shared by every coupon row built in onPostExecute, so it learns which coupon
     * was tapped only from the row's tag.
     */
    View.OnClickListener onclicklistener;

    /**
     * Required by the ad fragment's listener interface; this activity ignores those interactions.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Kept in a field so that onDestroy can cancel the download if the activity closes before it
     * finishes.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_coupon_selection);

        //Build the dynamic control onclick event connection
        onclicklistener =  new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The bar is escaped because split takes a regular expression. A tag of 42|x gives
                // ID 42 and Date x. A tag with no bar, or with a non-numeric id, throws here, so
                // rows must keep the format set in onPostExecute.
                String[] mTagInfo = ((String) v.getTag()).split("\\|");

                int mID = Integer.parseInt(mTagInfo[0]);
                String mDate = mTagInfo[1];

                Intent myIntent;
                myIntent = new Intent(SoccerCouponSelection.this, LiveSoccer.class);
                myIntent.putExtra("ID",mID);
                myIntent.putExtra("Date",mDate);
                SoccerCouponSelection.this.startActivity(myIntent);
            }
        };

        // The task starts only after the listener is assigned, because onPostExecute attaches that
        // field to every row it creates.
        mConnection = new Connection();
        mConnection.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no rows are added to a destroyed
        // activity. Passing true also asks for the background thread to be interrupted.
        mConnection.cancel(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_soccer_coupon_selection, menu);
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
     * Fetches the coupons on a worker thread and renders them on the UI thread. xmlResult and
     * errorResult carry the outcome from doInBackground to onPostExecute.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        private static final String URL = "http://www.ws-host.example/CMS_WS/MobileWS.asmx";
        private static final String SOAP_ACTION = "http://tempuri.org/GetCoupons";
        private static final String METHOD_NAME = "GetCoupons";
        private static final String NAMESPACE = "http://tempuri.org/";
        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;
        /**
         * Stays empty unless doInBackground got no response. onPostExecute uses it to choose
         * between the error dialog and the table.
         */
        String errorResult = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The builder is made here on the UI thread, and the dialog is shown later from
            // onPostExecute, which also runs on the UI thread.
            alertDialog = new AlertDialog.Builder(SoccerCouponSelection.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // getCoupons swallows every exception and returns null, so null is the only failure
            // signal that reaches this method.
            xmlResult = getCoupons();
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση των κουπονιών!";
            }
            // The returned value is not read by onPostExecute, which works only from the fields.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            String strErrorStr;
            // A non-empty error text means no response was received, so only the dialog is shown
            // and the table stays untouched.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                // Any exception while reading the response, such as a missing GetCouponsResult,
                // ends the table building silently. Rows already added stay in place and no dialog
                // appears.
                try
                {
                    //Get the dynamic table from the page
                    final TableLayout tbl = (TableLayout)  findViewById(R.id.tbl);

                    //Make the table scrollable
                    tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                    //Build the table layout for the dynamic links
                    final TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);

                    //The links margin = left:5 px , right:0 px , top:0 px , bottom:20 px
                    llp.setMargins(5, 0, 0, 20);

                    //Get the error string
                    strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");

                    //If there is no error
                    if (strErrorStr.equals(""))
                    {
                        //Get the category properties
                        SoapObject objGetCouponsResult = (SoapObject) xmlResult.getProperty("GetCouponsResult");
                        SoapObject property = (SoapObject) objGetCouponsResult.getProperty("Coupon_Menu");

                        // Walks every child of the result and treats each one as a coupon carrying
                        // mID, mKind, mDate and mType.
                        for (int i = 0; i < objGetCouponsResult.getPropertyCount(); i++ )
                        {
                            // A child that is not a coupon, lacks a field or has a non-numeric id
                            // or type throws inside this try. Only that entry is skipped, and the
                            // loop goes on.
                            try
                            {
                                //Get the actual category
                                SoapObject curCouponInfo =(SoapObject)objGetCouponsResult.getProperty(i);

                                //get the coupon id
                                int mID = Integer.parseInt(curCouponInfo.getProperty("mID").toString());

                                //get the kind
                                String mKind = curCouponInfo.getProperty("mKind").toString();

                                //get the date
                                String mDate = curCouponInfo.getProperty("mDate").toString();

                                //get the type
                                int mType = Integer.parseInt(curCouponInfo.getProperty("mType").toString());

                                //Build the new dynamic text view for the link
                                final TextView tv = new TextView(getBaseContext());

                                String tmpText="";
                                // A kind of exactly NEW colours the date red; any other kind,
                                // including an empty one, gives black.
                                if (mKind.equals("NEW")){tmpText="<font color=\"red\">";} else {tmpText="<font color=\"black\">";}
                                tmpText=tmpText+mDate+"</font>";
                                // Types 1 to 3 add the ended, today and live labels, and every
                                // other value falls to the archive label. For example, kind NEW
                                // with type 3 yields a red date followed by a red LIVE.
                                switch (mType)
                                {
                                    //Type Ended
                                    case 1:
                                        tmpText=tmpText+" Παλιό";
                                        break;
                                    //Type Today
                                    case 2:
                                        tmpText=tmpText+" Τρέχον Κουπόνι";
                                        break;
                                    //Type Live
                                    case 3:
                                        tmpText=tmpText+" <font color=\"red\">LIVE</font>";
                                        break;
                                    //Type Archive
                                    default: tmpText=tmpText+" Αρχείο";
                                }


                                // Black applies only to text outside font tags, because the font
                                // colours set above override it.
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(18);
                                tv.setLayoutParams(llp);
                                // This must stay in the id|date form, because the click listener
                                // splits on the bar and parses the first part as an integer.
                                tv.setTag(mID+"|"+mDate);
                                tv.setText(Html.fromHtml(tmpText));
                                tv.setOnClickListener(onclicklistener);
                                tbl.addView(tv);
                            }
                            catch(Exception ex) {
                            }
                        }

                    }

                } catch (Exception e) {
                }
            }
        }

        /**
         * Builds and sends the GetCoupons request and returns the response body. Any failure gives
         * null, which doInBackground turns into the error message.
         */
        private SoapObject getCoupons() {
            SoapObject response = null;
            try{

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("UserID",Installation.id(getBaseContext()));
                //Get App Version for PassCode
                String AppVersion="";
                // If the version lookup fails, AppVersion stays empty and the pass code is sent as
                // android_user| with nothing after the bar.
                try {
                    PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                    AppVersion = pinfo.versionName;
                } catch (Exception e)
                {
                }
                request.addProperty("PassCode", "android_user|"+AppVersion);
                request.addProperty("mGame_type","Soccer");
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // With dotNet set, ksoap2 serializes the request in the style that ASP.NET web
                // services expect for namespaced parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE ht = new HttpTransportSE(URL);
                // This is a blocking network call, so it must only run from doInBackground and
                // never on the UI thread.
                ht.call(SOAP_ACTION, envelope);
                // A SOAP fault leaves a fault object in bodyIn. The cast then throws, the outer
                // catch handles it, and response stays null.
                response = (SoapObject) envelope.bodyIn;
            } catch (Exception exception){}

            return response;
        }

    }
}

/*
 * Shows one Kino draw fetched from a SOAP web service, chosen by the "ID" extra of the launching
 * Intent: a positive ID asks for that draw, and zero or below asks for the latest one. onCreate
 * starts the Connection task, which calls getKino off the UI thread, then either shows an error
 * dialog or adds an HTML-formatted TextView to the table. The previous/next handlers relaunch the
 * activity with the ID shifted by one, and onDestroy cancels a pending task. onPostExecute writes
 * the returned draw number back into the same "ID" extra, so navigation steps from the draw
 * actually shown.
 */
package gr.lorredex.lorredex.LiveScores.Live;

import android.app.AlertDialog;
import android.content.Intent;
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

public class LiveKino extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {
    View.OnClickListener onclicklistener;
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
    /**
     * Task started in onCreate, kept so onDestroy can cancel it.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_kino);
        mConnection = new Connection();
        mConnection.execute();

   }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling interrupts the background call and makes AsyncTask skip onPostExecute, so a
        // closed activity never touches its views or shows the dialog.
        mConnection.cancel(true);
    }
    /**
     * Relaunches with the previous draw, e.g. ID 1500 becomes 1499; ID 1 becomes 0, which requests
     * the latest draw instead. Needs the Intent to carry extras, or getExtras() returns null here.
     */
    public void onPreviousKlirosi(View v)
    {
        Intent intent = this.getIntent(); // get the current Intent
        int mID = this.getIntent().getExtras().getInt("ID");
        this.finish(); // finish (close/destroy) the current Activity
        mID--;

        intent.removeExtra("ID");
        intent.putExtra("ID", mID);
        // Suppresses the transition so the finish-and-restart looks like an in-place page change.
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent); // start the new Activity

    }
    /**
     * Same relaunch as onPreviousKlirosi but one draw forward, e.g. 1500 becomes 1501.
     */
    public void onNextKlirosi(View v)
    {
        Intent intent = this.getIntent(); // get the current Intent
        int mID = this.getIntent().getExtras().getInt("ID");
        this.finish(); // finish (close/destroy) the current Activity
        mID++;
        intent.removeExtra("ID");
        intent.putExtra("ID", mID);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent); // start the new Activity

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_kino, menu);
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
     * The Integer result is always 0; the outcome travels through the errorResult and xmlResult
     * fields, written in doInBackground and read on the UI thread in onPostExecute.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {

        /**
         * Stays empty unless getKino returned null.
         */
        String errorResult = "";

        private static final String SOAP_ACTION_LAST = "http://tempuri.org/GetLastKino";
        private static final String METHOD_NAME_LAST = "GetLastKino";
        private static final String SOAP_ACTION = "http://tempuri.org/GetSpecificKino";
        private static final String METHOD_NAME = "GetSpecificKino";
        private static final String NAMESPACE = "http://tempuri.org/";
        private static final String URL = "http://www.betting-service.example/CMS_WS/MobileWS.asmx";

        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here on the UI thread so onPostExecute only has to fill it in and show it.
            alertDialog = new AlertDialog.Builder(LiveKino.this);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            xmlResult = getKino();
            // Null covers any failure inside getKino, whether network, SOAP or cast.
            if (xmlResult == null) {
                errorResult = "Πρόβλημα στην ανανέωση του Κίνο !";
            }
            return 0;
        }

        @Override
        protected void onPostExecute(final Integer success) {

            String tmpText ="";


            // A transport failure shows a dialog and leaves the table empty.
            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {

                try
                {

                    TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                    tbl.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

                    Integer mLottery;
                    String mMainDate,  mTime, GetSpecificKinoResult,GetLastKinoResult, mErrorStr;

                     // A non-empty mErrorStr is an error reported by the service itself; the table
                     // then stays empty and no dialog is shown.
                     mErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");

                    if (mErrorStr.equals(""))
                    {

                        mLottery = MainActivity.GetPropertyInt(xmlResult,"mLottery");
                        mMainDate = MainActivity.GetPropertyStr(xmlResult,"mMainDate");
                        mTime = MainActivity.GetPropertyStr(xmlResult,"mTime");
                        int mID = getIntent().getExtras().getInt("ID");

                        if (mID >0) // Kino Specific
                            GetSpecificKinoResult = MainActivity.GetPropertyStr(xmlResult,"GetSpecificKinoResult");
                        else    // Kino Latest
                            GetLastKinoResult = MainActivity.GetPropertyStr(xmlResult,"GetLastKinoResult");

                        // Nested object with one child per drawn number, in service order.
                        SoapObject objNumbers = (SoapObject) xmlResult.getProperty("mNumbers");

                        tmpText = "Κλήρωση: "+ mLottery + "<br>Ημερομηνία: " + mMainDate + " " + mTime + "<br>Αριθμοί:";
                        // Writes the returned draw number back, so after the latest draw (ID 0)
                        // comes back as 1500, Next requests 1501.
                        getIntent().putExtra("ID", mLottery);

                       // Formats each number as bold HTML: zz 0, 10, 20… start a new line, so 20
                       // numbers give two rows of ten; odd positions are blue and even ones black;
                       // a space goes before one-digit numbers.
                       for (int zz = 0; zz< objNumbers.getPropertyCount(); zz++) {
                           // A number that fails to format is dropped, and the loop carries on
                           // with the rest.
                           try {

                                String mNumber = objNumbers.getProperty(zz).toString();
                                if (zz%10 == 0) // new row

                                    tmpText += "<br>";

                                if (mNumber.length()<2)
                                    tmpText+=" ";

                               if (zz%2 == 1) // alternate colours
                                   tmpText+= "<font color=\"blue\">";
                               else
                                   tmpText+="<font color=\"black\">";

                               tmpText +=" <b>" + mNumber + "</b></font>";

                            } catch (Exception e) {
                           }
                       }

                        TextView tv = new TextView(getBaseContext());
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(16);
                        tv.setText(Html.fromHtml(tmpText));

                        tv.setOnClickListener(onclicklistener);

                        tv.setGravity(Gravity.CENTER);

                        tbl.addView(tv);

                    }

                }
                catch(Exception e)
                {

                }


            }
        }

        /**
         * Builds a request for the draw chosen by the "ID" extra, sends it, and returns the
         * response body, or null on any exception.
         */
        private SoapObject getKino() {
            try {
                SoapObject request=null;

                int mID = getIntent().getExtras().getInt("ID");

                // The method name here and the SOAPAction picked below must agree, so both branch
                // on the same mID test.
                if (mID >0)
                {
                     request = new SoapObject(NAMESPACE, METHOD_NAME);
                }
                else
                {
                    request = new SoapObject(NAMESPACE, METHOD_NAME_LAST);
                }

                // UserID comes from Installation.id, and PassCode is a fixed prefix joined to the
                // app's versionName.
                request.addProperty("UserID", Installation.id(getBaseContext()));
                String AppVersion ="";
                // If the version lookup fails, PassCode ends with an empty version rather than the
                // request being abandoned.
                try {
                    AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                } catch (Exception e) { }
                request.addProperty("PassCode", "android_user|"+AppVersion);

                // Only a specific-draw request carries the draw number.
                if (mID > 0)
                    request.addProperty("mLottery",mID);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // Set for the ASP.NET (.asmx) service, which expects ksoap2's .NET-style encoding.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                if (mID > 0)
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                else
                    androidHttpTransport.call(SOAP_ACTION_LAST, envelope);
                // A body that is not a SoapObject fails this cast and ends in the catch, returning
                // null.
                SoapObject object = (SoapObject) envelope.bodyIn;

                return object;

            } catch (Exception e) {
                return null;
            }
        }
    }
}

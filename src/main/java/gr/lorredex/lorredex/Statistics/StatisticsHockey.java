/*
 * Shows ice hockey countries and their championships fetched from a SOAP web service, and opens a
 * ratings screen for the championship the user taps. onCreate builds one shared click listener,
 * then starts a background Connection task. That task calls getCountries off the UI thread and,
 * back on the UI thread, either shows an error dialog or fills the table R.id.tbl with a country
 * heading, one row per championship and a grey separator for each country. Each championship row
 * carries a ChampionShipInfo tag, which the click listener turns into Intent extras for
 * StatisticsHockeyRatings.
 */
package gr.lorredex.lorredex.Statistics;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

/**
 * Implements the ad fragment's listener so that fragment can be hosted here; the callback does
 * nothing.
 */
public class StatisticsHockey extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * SOAP_ACTION must equal NAMESPACE plus METHOD_NAME for the service to route the call.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetCountriesHockey";
    private static final String URL = "http://ws.example/CMS_WS/MobileWS.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetCountriesHockey";

    /**
     * Built once in onCreate and attached to every championship image and text view. It must be
     * assigned before the task's onPostExecute reads it, which holds because the task starts after
     * it is set.
     */
    View.OnClickListener onclicklistener;

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }

    /**
     * Runs a blocking network call, so it is only called from doInBackground. It returns the SOAP
     * body, or null if the call or the cast fails for any reason.
     */
    private SoapObject getCountries() {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Identifies the device with the value from Installation.id together with the passcode
        // below.
        request.addProperty("UserID", Installation.id(getBaseContext()));
        String AppVersion = "";
        try {
            // If the package lookup throws, the version stays empty and the passcode is sent as
            // "android_user|" with nothing after the bar.
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        request.addProperty("PassCode", "android_user|" + AppVersion);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE se = new HttpTransportSE(URL);

        // Stays null on any exception; Connection treats null as the only failure signal.
        SoapObject response = null;
        try {
            se.call(SOAP_ACTION, envelope);
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {

        }
        return response;
    }


    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    private Connection mConnection;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics_basket);

        // Every clickable view gets a ChampionShipInfo tag, so this cast holds for them; the
        // country heading has an Integer tag but no listener, so it never reaches here.
        onclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ChampionShipInfo championShipInfo = (ChampionShipInfo) v.getTag();
                Intent myIntent = new Intent(StatisticsHockey.this, StatisticsHockeyRatings.class);
                myIntent.putExtra("CountryID", championShipInfo.mCountryID);
                myIntent.putExtra("ChampionshipID", championShipInfo.mChampionshipID);
                myIntent.putExtra("ChampionshipName", championShipInfo.mChampionshipName);
                startActivity(myIntent);
            }
        };

        // The task runs once per activity creation; nothing here refreshes it later.
        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With cancel(true) AsyncTask skips onPostExecute, so no views are added and no dialog is
        // shown after the activity is gone.
        mConnection.cancel(true);
    }


    /**
     * The Integer result is always 0 and unused; success or failure is carried by errorResult
     * instead.
     */
    private class Connection extends AsyncTask<Void, Void, Integer> {
        SoapObject xmlResult;
        AlertDialog.Builder alertDialog;
        /**
         * Stays empty on success; doInBackground sets a message only when getCountries returns
         * null.
         */
        String errorResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute because that runs on the UI thread, before the background
            // work.
            alertDialog = new AlertDialog.Builder(
                    StatisticsHockey.this);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            xmlResult = getCountries();
            if (xmlResult == null)
                errorResult = "Πρόβλημα στην ανανέωση των στατιστικων !";
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // A non-empty message means the service could not be reached, so a dialog replaces the
            // table.
            if (errorResult != "") {

                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            } else {
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 0, 20);// left, top, right, bottom
                // The service can also report an error in the mErrorStr field; then nothing is
                // drawn and no dialog is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");
                if (strErrorStr.equals("")) {
                    SoapObject objGetCountriesResult = (SoapObject) xmlResult.getProperty("GetCountriesHockeyResult");
                    for (int i = 0; i < objGetCountriesResult.getPropertyCount(); i++) {
                        try {
                            // Any failure reading a country, such as a missing field or a
                            // non-numeric ID, jumps to the catch below and skips the rest of that
                            // country; the remaining countries are still drawn.
                            SoapObject curCountryInfo = (SoapObject) objGetCountriesResult.getProperty(i);
                            int mID = Integer.parseInt(curCountryInfo.getProperty("ID").toString());
                            String mCountryName = MainActivity.GetPropertyStr(curCountryInfo,"CountryName");
                            String mFlag = MainActivity.GetPropertyStr(curCountryInfo,"Flag");
                            int mTotal = Integer.parseInt(curCountryInfo.getProperty("Total").toString());
                            // Countries with no championships get no heading, no rows and no
                            // separator.
                            if (mTotal==0)
                              continue;
                            TextView tv = new TextView(getBaseContext());
                            tv.setLayoutParams(llp);
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundColor(Color.WHITE);
                            tv.setTextSize(18.0f);
                            // The country ID is stored on the heading but never read by the click
                            // listener.
                            tv.setTag(mID);
                            tv.setText(mCountryName);
                            tbl.addView(tv);
                            SoapObject curChampionShips = (SoapObject) curCountryInfo.getProperty("ChampionShips");
                            // Reads exactly Total championships by index. If the list holds fewer,
                            // getProperty throws and the outer catch drops the remaining rows and
                            // the separator for this country.
                            for (int y = 0; y < mTotal; y++) {
                                SoapObject curChampionShip = (SoapObject) curChampionShips.getProperty(y);
                                int mCountryID = Integer.parseInt(curChampionShip.getProperty("CountryID").toString());
                                int  mChampionshipID = Integer.parseInt(curChampionShip.getProperty("ChampionshipID").toString());
                                String mChampionshipName = MainActivity.GetPropertyStr(curChampionShip,"ChampionshipName");
                                RelativeLayout rl = new RelativeLayout(getBaseContext());
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                // Records whether the flag loaded, so the text can be indented to
                                // sit past the image.
                                boolean AddedImage = false;
                                final ChampionShipInfo championShipInfo = new ChampionShipInfo();
                                championShipInfo.mCountryID = mCountryID;
                                championShipInfo.mChampionshipID = mChampionshipID;
                                championShipInfo.mChampionshipName = mChampionshipName;
                                try {
                                    ImageView iv = new ImageView(getBaseContext());
                                    // The asset name is the Flag value plus "2.gif" under flags/;
                                    // a missing file throws and the row falls back to text only.
                                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("flags/" + mFlag + "2.gif"));
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    // Sizes come from physical density, not pixels; for example
                                    // with ydpi 320 and xdpi 320, iHeight is round(44.8) = 45 and
                                    // iWidth is round(28.8) = 29. The bitmap is then scaled to
                                    // iHeight pixels wide and iWidth pixels tall.
                                    int iHeight = (int) Math.round(metrics.ydpi * 0.14);
                                    int iWidth = (int) Math.round(metrics.xdpi * 0.09);
                                    iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, iHeight, iWidth, false));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.gravity = Gravity.LEFT;
                                    iv.setPadding(0, 5, 0, 0);
                                    iv.setLayoutParams(params);
                                    iv.setTag(championShipInfo);
                                    iv.setOnClickListener(onclicklistener);
                                    rl.addView(iv);
                                    AddedImage = true;
                                } catch (Exception ignored) {
                                }
                                TextView tvChampionShip = new TextView(getBaseContext());
                                tvChampionShip.setLayoutParams(llp);
                                tvChampionShip.setTextColor(Color.BLACK);
                                tvChampionShip.setTextSize(18.0f);
                                tvChampionShip.setTag(championShipInfo);
                                // Six non-breaking spaces push the name right so it does not
                                // overlap the flag in the RelativeLayout. Html.fromHtml also
                                // renders any markup in the name itself.
                                if (AddedImage)
                                    tvChampionShip.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + mChampionshipName));
                                else
                                    tvChampionShip.setText(Html.fromHtml(mChampionshipName));
                                tvChampionShip.setOnClickListener(onclicklistener);
                                rl.addView(tvChampionShip);
                                tbl.addView(rl);
                            }
                            // Inside the loop i is below the count, so this adds a separator after
                            // each country that was drawn without an exception.
                            if (i<objGetCountriesResult.getPropertyCount()) {
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }
                        } catch (Exception e) {
                            // Skips only the country whose data failed.
                            continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries the three values a championship row hands to StatisticsHockeyRatings as Intent
     * extras; one instance is shared by the image and text of the same row.
     */
    static class ChampionShipInfo {
        public int mChampionshipID;
        public String mChampionshipName;
        public int mCountryID;
    }

    /**
     * Returning true shows the menu inflated from menu_statistics.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistics, menu);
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
            // The settings item is consumed here and does nothing else; any other item goes to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

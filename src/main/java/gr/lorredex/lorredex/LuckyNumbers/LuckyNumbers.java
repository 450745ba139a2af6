/*
 * Shows the latest results for several lottery games fetched from a SOAP web service. When the
 * activity is created it starts a Connection task, which calls getLuckyNumbers on a background
 * thread and receives the SOAP response object or null. Back on the UI thread, onPostExecute
 * either shows an error dialog or appends to the table one section per game, in a fixed order: a
 * red title, one row per draw, a fallback line when no row could be built, then a gray separator.
 * The task is cancelled in onDestroy so it does not finish after the activity is gone.
 */
package gr.lorredex.lorredex.LuckyNumbers;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.lorredex.lorredex.MainActivity;
import gr.lorredex.lorredex.R;
import gr.lorredex.lorredex.fragment_ad;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LuckyNumbers extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * The SOAP action below must equal this namespace followed by METHOD_NAME, so these constants
     * have to change together.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://www.lottery-service.example/CMS_WS/MobileWS.asmx";
    private static final String METHOD_NAME = "GetLastLuckyNumbers";
    private static final String SOAP_ACTION = "http://tempuri.org/GetLastLuckyNumbers";

    /**
     * Required by fragment_ad.OnFragmentInteractionListener; this activity ignores any interaction
     * from that fragment.
     */
    public void onFragmentInteraction(Uri uri)
    {}

    /**
     * Builds and sends one blocking SOAP request, so it must only run off the main thread;
     * Connection.doInBackground is its caller. Returns the response body, or null when the call or
     * the cast of the body throws, and callers treat null as a failed refresh.
     */
    private SoapObject getLuckyNumbers()
    {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // ------ add parameters to send ---------
        // UserID:
        request.addProperty("UserID" , gr.lorredex.lorredex.Installation.id(getBaseContext()));
        // PassCode:
        String AppVersion = "";
        // If the package lookup throws, AppVersion stays empty and the pass code is sent as just
        // the prefix with a trailing bar.
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch(Exception e) {
            // get version failed
        }
        // Pass code format is the fixed prefix, a bar, then the version name; for version name 1.2
        // the value sent is android_user|1.2.
        request.addProperty("PassCode","android_user|"+ AppVersion);
        // ----------------------------------------------

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The ksoap2 dotNet flag adjusts serialization for .NET ASMX services such as the one at
        // URL.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject responseSOAP = null;
        try {
            // Network and parse errors are swallowed here, so responseSOAP stays null and the
            // caller's null check is the only failure signal.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            responseSOAP = (SoapObject)envelope.bodyIn;
        } catch (Exception e) {
            // you can catch more detailed exception here
        }
        // May be null; see the check in Connection.doInBackground.
        return responseSOAP;
    }
    // ------------------- End Web Service -------------------

    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the table with id tbl, since onPostExecute looks it up and adds
        // every result row to it.
        setContentView(R.layout.activity_lucky_numbers);

        // AsyncTask - get news
        mConnection = new Connection();
        // Starts the request as soon as the screen opens; the results table is filled only when
        // the task finishes.
        mConnection.execute();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling means AsyncTask will not deliver onPostExecute, so no views or dialogs are
        // built for a destroyed activity; true also interrupts the background thread if it is
        // running.
        mConnection.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lucky_numbers, menu);
        // Returning true makes the inflated menu visible.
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
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // class to access internet - Connection
    private class Connection extends AsyncTask<Void, Void, Integer>
    {
        /**
         * Stays the empty literal unless the request fails, in which case it holds the message
         * shown in the dialog.
         */
        String errorResult = "";
        SoapObject xmlResult;
        /**
         * Created in onPreExecute, on the UI thread, because the builder needs the activity as its
         * context.
         */
        AlertDialog.Builder alertDialog;

        protected void onPreExecute()
        {
            super.onPreExecute();

            alertDialog = new AlertDialog.Builder(LuckyNumbers.this);
        }

        /**
         * The returned 0 carries no meaning; success or failure is passed through the fields.
         */
        protected Integer doInBackground(Void...params)
        {
            xmlResult = getLuckyNumbers();
            // A null result covers every failure of getLuckyNumbers, from no network to an
            // unexpected response body.
            if (xmlResult == null)
                errorResult = "Πρόβλημα στην ανανέωση των νικήτριων στηλών!";
            return 0;
        }

        protected void onPostExecute(Integer results)
        {
            // The dialog branch is taken when doInBackground stored the failure message; otherwise
            // the response is assumed present.
            if (errorResult != "")
            {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                // A null listener means OK only dismisses the dialog.
                alertDialog.setNegativeButton("OK",null);
                alertDialog.show();
            }
            else
            {
                // Every section below is appended to this table, so views appear in exactly the
                // order they are added.
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                tbl.setScrollBarStyle(TableLayout.SCROLLBARS_OUTSIDE_OVERLAY);

                // -- check for errors from server --
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult ,"mErrorStr");
                // When the server reports a non-empty mErrorStr, no sections are built and no
                // dialog is shown, leaving the table as the layout defines it.
                if (strErrorStr.equals(""))
                {
                    // ----- Super3 ------
                    Integer totalSuper3 = 0;
                    // The section is a list of draw objects; each child property is read by index
                    // in the loop.
                    SoapObject objGetSuper3 = (SoapObject) xmlResult.getProperty("mSuper3");

                    // Super3 title
                    TextView tvSuper3 = new TextView(getBaseContext());
                    tvSuper3.setTextColor(Color.RED);
                    tvSuper3.setTextSize(18);
                    tvSuper3.setText("Σούπερ 3");
                    tbl.addView(tvSuper3);

                    // Each draw gets its own try block, so a bad entry skips only that row; the
                    // title has already been added above.
                    for (int i = 0; i < (objGetSuper3.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetSuper3.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = curDrawInfo.getProperty("mDateTime").toString();

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            // Keeps the draw id on the row view.
                            tv.setTag(mID);
                            // The date is wrapped in a black font tag while the numbers keep the
                            // view's blue color; for date D and numbers 1 5 9 the row reads D in
                            // black, then 1 5 9 in blue.
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers));
                            tbl.addView(tv);

                            // Incremented only after addView, so a failed row is not counted; with
                            // three draws and one bad mID, two rows appear and the total is 2.
                            ++totalSuper3;
                        } catch (Exception e) {
                        }
                    }
                    // ok - no results
                    if (totalSuper3 == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν κληρώσεις Σούπερ 3");
                        tbl.addView(tvError);
                    }

                    // ----- Separator line -----
                    View tvLine = new View(getBaseContext());
                    // Height 2 is in pixels, giving a thin full-width line; the same separator
                    // follows every section except the last.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine.setLayoutParams(layoutParams);
                    tvLine.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine);

                    // ----- Extra5 ------
                    Integer totalExtra5 = 0;
                    // Same pattern as the first section: title, rows, fallback line, separator.
                    SoapObject objGetExtra5 = (SoapObject) xmlResult.getProperty("mExtra5");

                    // Extra5 title
                    TextView tvExtra5 = new TextView(getBaseContext());
                    tvExtra5.setTextColor(Color.RED);
                    tvExtra5.setTextSize(18);
                    tvExtra5.setText("Έξτρα 5");
                    tbl.addView(tvExtra5);
                    for (int i = 0; i < (objGetExtra5.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetExtra5.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = MainActivity.GetPropertyStr(curDrawInfo, "mDateTime");

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers));
                            tbl.addView(tv);

                            // Counts only rows that reached addView, as in the other sections.
                            ++totalExtra5;
                        } catch (Exception e) {
                        }
                    }
                    // ok - no results
                    if (totalExtra5 == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν κληρώσεις Έξτρα 5");
                        tbl.addView(tvError);
                    }

                    // ----- Separator line -----
                    View tvLine1 = new View(getBaseContext());
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine1.setLayoutParams(layoutParams1);
                    tvLine1.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine1);

                    // ----- Tzoker ------
                    Integer totalTzoker = 0;
                    // Tzoker rows also carry an extra number, appended after the main numbers.
                    SoapObject objGetTzoker = (SoapObject) xmlResult.getProperty("mTzoker");

                    // tzoker title
                    TextView tvTzoker = new TextView(getBaseContext());
                    tvTzoker.setTextColor(Color.RED);
                    tvTzoker.setTextSize(18);
                    tvTzoker.setText("Τζόκερ");
                    tbl.addView(tvTzoker);
                    for (int i = 0; i < (objGetTzoker.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetTzoker.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = curDrawInfo.getProperty("mDateTime").toString();

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");

                            // --- extra numbers ---
                            String mExtraNumber =  MainActivity.GetPropertyStr(curDrawInfo, "mExtraNumber");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            // Row text is the black date, the numbers, a plus sign, then the extra
                            // number in bold; for numbers 3 14 22 and extra 7 it reads date, 3 14
                            // 22 + 7 with 7 in bold.
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers + " + <b>" + mExtraNumber + "</b>"));
                            tbl.addView(tv);

                            // Incremented only after the row was added.
                            ++totalTzoker;
                        } catch (Exception e) {
                        }
                    }
                    // ok - no results
                    if (totalTzoker == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν κληρώσεις Τζόκερ");
                        tbl.addView(tvError);
                    }

                    // ----- Separator line -----
                    View tvLine2 = new View(getBaseContext());
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine2.setLayoutParams(layoutParams2);
                    tvLine2.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine2);

                    // ----- lotto ------
                    Integer totalLotto = 0;
                    // Lotto rows use the same layout as Tzoker, with the extra number in bold
                    // after a plus sign.
                    SoapObject objGetLotto = (SoapObject) xmlResult.getProperty("mLotto");

                    // lotto title
                    TextView tvLotto = new TextView(getBaseContext());
                    tvLotto.setTextColor(Color.RED);
                    tvLotto.setTextSize(18);
                    tvLotto.setText("ΛΟΤΤΟ");
                    tbl.addView(tvLotto);
                    for (int i = 0; i < (objGetLotto.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetLotto.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = curDrawInfo.getProperty("mDateTime").toString();

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");

                            // --- extra numbers ---
                            String mExtraNumber =  MainActivity.GetPropertyStr(curDrawInfo, "mExtraNumber");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            // Same format as the Tzoker rows: black date, numbers, then a plus
                            // sign and the bold extra number.
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers + " + <b>" + mExtraNumber + "</b>"));
                            tbl.addView(tv);

                            ++totalLotto;
                        } catch (Exception e) {
                        }
                    }
                    // ok - no results
                    if (totalLotto == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν κληρώσεις ΛΟΤΤΟ");
                        tbl.addView(tvError);
                    }


                    // ----- Separator line -----
                    View tvLine3 = new View(getBaseContext());
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine3.setLayoutParams(layoutParams3);
                    tvLine3.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine3);


                    // ----- proto ------
                    Integer totalProto = 0;
                    // Proto rows show only the date and the numbers, like the first section.
                    SoapObject objGetProto = (SoapObject) xmlResult.getProperty("mProto");

                    // proto title
                    TextView tvProto = new TextView(getBaseContext());
                    tvProto.setTextColor(Color.RED);
                    tvProto.setTextSize(18);
                    tvProto.setText("ΠΡΟΤΟ");
                    tbl.addView(tvProto);
                    for (int i = 0; i < (objGetProto.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetProto.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = curDrawInfo.getProperty("mDateTime").toString();

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");


                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers));
                            tbl.addView(tv);

                            ++totalProto;
                        } catch (Exception e) {
                        }
                    }
                    // ok - no results
                    if (totalProto == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν κληρώσεις ΠΡΟΤΟ");
                        tbl.addView(tvError);
                    }


                    // ----- Separator line -----
                    View tvLine4 = new View(getBaseContext());
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine4.setLayoutParams(layoutParams4);
                    tvLine4.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine4);


                    // ----- Pro-Po ------
                    Integer totalProPo = 0;
                    // Pro-Po entries carry mNikitria in place of mNumbers, and that value is what
                    // each row displays.
                    SoapObject objGetProPo = (SoapObject) xmlResult.getProperty("mProPo");

                    // Pro-Po title
                    TextView tvProPo = new TextView(getBaseContext());
                    tvProPo.setTextColor(Color.RED);
                    tvProPo.setTextSize(18);
                    tvProPo.setText("ΠΡΟ-ΠΟ");
                    tbl.addView(tvProPo);
                    for (int i = 0; i < (objGetProPo.getPropertyCount() ); i++)
                    {
                        try
                        {
                            SoapObject curDrawInfo = (SoapObject) objGetProPo.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = MainActivity.GetPropertyStr(curDrawInfo, "mDateTime");

                            // --- nikitria ---
                            String mNikitria =  MainActivity.GetPropertyStr(curDrawInfo, "mNikitria");

                            // mKind is read but not used in the row text; if GetPropertyStr throws
                            // here, the row is skipped like any other failure.
                            String mKind =  MainActivity.GetPropertyStr(curDrawInfo, "mKind");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            // Shows the black date followed by mNikitria in the view's blue color.
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNikitria));
                            tbl.addView(tv);

                            ++totalProPo;
                        } catch (Exception e) {
                        }
                    }

                    // ok - no results
                    if (totalProPo == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν νικήτριες ΠΡΟ-ΠΟ");
                        tbl.addView(tvError);
                    }

                    // ----- Separator line -----
                    View tvLine5 = new View(getBaseContext());
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 2 );
                    tvLine5.setLayoutParams(layoutParams5);
                    tvLine5.setBackgroundColor( Color.parseColor("#C0C0C0"));
                    tbl.addView(tvLine5);


                    // ----- Pro-Po Goal ------
                    Integer totalProPoGoal = 0;
                    // Last section; unlike the others, no separator follows it.
                    SoapObject objGetProPoGoal = (SoapObject) xmlResult.getProperty("mProPoGoal");

                    // Pro-Po Goal title
                    TextView tvProPoGoal = new TextView(getBaseContext());
                    tvProPoGoal.setTextColor(Color.RED);
                    tvProPoGoal.setTextSize(18);
                    tvProPoGoal.setText("ΠΡΟ-ΠΟ Γκόλ");
                    tbl.addView(tvProPoGoal);
                    for (int i = 0; i < (objGetProPoGoal.getPropertyCount() ); i++)
                    {
                        try
                        {
                            // A non-numeric mID or a failing property read below skips this row
                            // and leaves the count unchanged.
                            SoapObject curDrawInfo = (SoapObject) objGetProPoGoal.getProperty(i);

                            // --- result ID ---
                            int mID = Integer.parseInt(curDrawInfo.getProperty("mID").toString());

                            // --- datetime ---
                            String mDateTime = curDrawInfo.getProperty("mDateTime").toString();

                            // --- numbers ---
                            String mNumbers =  MainActivity.GetPropertyStr(curDrawInfo, "mNumbers");

                            // add result row
                            TextView tv = new TextView(getBaseContext());
                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(16);
                            tv.setTag(mID);
                            tv.setText(Html.fromHtml("<font color=\"black\">"+ mDateTime + "</font> " + mNumbers));
                            tbl.addView(tv);

                            // Counts only rows added to the table, so a section whose entries all
                            // fail still gets the fallback line.
                            ++totalProPoGoal;

                        } catch (Exception e) {
                        }
                    }

                    // ok - no results
                    if (totalProPoGoal == 0)
                    {
                        TextView tvError = new TextView(getBaseContext());
                        tvError.setTextColor(Color.BLUE);
                        tvError.setTextSize(18);
                        tvError.setText("Δεν υπάρχουν νικήτριες ΠΡΟ-ΠΟ Γκόλ");
                        tbl.addView(tvError);
                    }
                }
            }
        }
    }
}

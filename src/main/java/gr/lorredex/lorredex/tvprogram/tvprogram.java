/*
 * Fetches a TV sports schedule from a SOAP web service and draws it as rows in a table on screen.
 * onCreate starts the inner Connection task, whose background step calls getTVProgram. The task
 * keeps the response and an error message in its own fields and passes them to onPostExecute on
 * the UI thread. That step either shows an alert dialog or builds a date header, an entry row with
 * an optional channel logo, and a grey separator for each entry. onDestroy cancels the task so no
 * rows are built for a destroyed activity.
 */
package gr.lorredex.lorredex.tvprogram;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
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

public class tvprogram extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    private static final String SOAP_ACTION = "http://tempuri.org/GetTVProgram";
    private static final String METHOD_NAME = "GetTVProgram";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://ws.example/CMS_WS/MobileWS.asmx";

    /**
     * Makes one blocking SOAP call, so it must run off the UI thread. Every failure, including a
     * fault body that cannot be cast to SoapObject, returns null, which Connection treats as a
     * refresh error.
     */
    private SoapObject getTVProgram(){
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("UserID", Installation.id(getBaseContext()));
        // The app version name stays empty if the package lookup throws, so the pass code is then
        // sent with nothing after the bar.
        String AppVersion = "";
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception ex){
        }
        request.addProperty("PassCode","android_user|" + AppVersion);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET serialization style that ASMX services expect for their
        // parameters.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        SoapObject response = null;

        try
        {
            httpTransport.call(SOAP_ACTION, envelope);
            response = (SoapObject)envelope.bodyIn;

        } catch (Exception e) { }
        return response;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Kept in a field so onDestroy can cancel the running fetch.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvprogram);

        mConnection = new Connection();
        mConnection.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so the table is
        // not filled after the activity is gone.
        mConnection.cancel(true);
    }

    /**
     * Carries the result from the background thread to the UI thread through its fields.
     * doInBackground sets xmlResult and errorResult, and onPostExecute reads them.
     */
    private class Connection extends AsyncTask<Void, Void, Integer>
    {
        String errorResult = "";
        AlertDialog.Builder alertDialog;
        SoapObject xmlResult;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog builder is made on the UI thread with the activity as context, before the
            // background work starts.
            alertDialog = new AlertDialog.Builder(tvprogram.this);
        }

        protected Integer doInBackground(Void... input)
        {
            xmlResult = getTVProgram();

            if (xmlResult == null)
                errorResult = "Πρόβλημα στην ανανέωση του προγράμματος!";

            // The return value is not read. Success or failure is signalled only through
            // errorResult.
            return 0;
        }

        protected void onPostExecute(Integer result)
        {

            if (errorResult != "") {
                alertDialog.setTitle("Σύνδεση");
                alertDialog.setMessage(errorResult);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setNegativeButton("OK", null);
                alertDialog.show();
            }
            else
            {
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);
                tbl.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // These layout params are shared by the date headers and entry text views: 5 px
                // left margin and 20 px bottom margin.
                TableLayout.LayoutParams llp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(5, 0, 0, 20);

                // A non-empty service error string means nothing is added to the table and no
                // dialog is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult,"mErrorStr");

                if (strErrorStr.equals(""))
                {
                    // Each child of this object is one schedule entry with date, time, match,
                    // channel name and logo file name.
                    SoapObject objGetTVProgramResult = (SoapObject)xmlResult.getProperty("GetTVProgramResult");

                    String curDate = "";

                    for (int i=0;i< objGetTVProgramResult.getPropertyCount();i++)
                    {
                        // The try is per entry, so one bad entry is skipped and later entries
                        // still render. Views already added for that entry stay in the table.
                        try {
                            SoapObject curProgramInfo = (SoapObject) objGetTVProgramResult.getProperty(i);

                            String mDate = MainActivity.GetPropertyStr(curProgramInfo,"mDate");
                            String mTime = MainActivity.GetPropertyStr(curProgramInfo,"mTime");
                            String mMatch = MainActivity.GetPropertyStr(curProgramInfo,"mMatch");
                            String mChannelName = MainActivity.GetPropertyStr(curProgramInfo,"mChannelName");
                            String mLogo = MainActivity.GetPropertyStr(curProgramInfo,"mLogo");

                            // A header is added whenever the date differs from the previous
                            // entry's date. For example, dates A, A, B give headers before the
                            // first and third entries, while A, B, A would give three headers.
                            if (!curDate.equals(mDate))
                            {
                                curDate = mDate;
                                TextView tvTitle = new TextView(getBaseContext());
                                tvTitle.setBackgroundColor(Color.BLACK);
                                tvTitle.setTextColor(Color.YELLOW);
                                tvTitle.setTextSize(16);
                                tvTitle.setGravity(Gravity.CENTER);
                                tvTitle.setLayoutParams(llp);
                                tvTitle.setText(Html.fromHtml("<b>" + mDate + "<b>"));
                                tbl.addView(tvTitle);
                            }

                            boolean AddedImage = false;

                            RelativeLayout rl = new RelativeLayout(getBaseContext());
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Logos are read from the app's assets under channels/. If the file is
                            // missing or cannot be decoded, the exception is swallowed and the row
                            // falls back to text only.
                            if (!mLogo.equals("")) {
                                try {
                                ImageView iv = new ImageView(getBaseContext());

                                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("channels/" + mLogo));

                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                                    // The logo is scaled to one fifth of an inch by screen
                                    // density. For example, at 320 dpi, 320 × 0.2 gives 64 px.
                                    int iHeight = (int)Math.round(metrics.ydpi * 0.2);
                                    int iWidth = (int)Math.round(metrics.xdpi * 0.2);

                                    iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, iHeight, iWidth, false));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.gravity = Gravity.LEFT;
                                    iv.setPadding(0, 5, 0, 0);
                                    iv.setLayoutParams(params);
                                    rl.addView(iv);
                                    AddedImage = true;
                                }
                                catch (Exception ex)
                                {
                                }
                            }

                            TextView tv = new TextView(getBaseContext());

                            tv.setTextColor(Color.BLUE);
                            tv.setTextSize(15);
                            tv.setLayoutParams(llp);
                            // The image and text sit in the same RelativeLayout with no position
                            // rules between them. The run of non-breaking spaces on both lines
                            // pushes the text right so it clears the logo.
                            if (AddedImage) {
                                tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + mTime + "&nbsp;<b>" + mChannelName + "</b><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + mMatch));
                            }
                            else
                            {
                                tv.setText(Html.fromHtml(mTime + "&nbsp;<b>" + mChannelName + "</b><BR>" + mMatch));
                            }
                            // Two lines fit the time and channel line plus the match line built
                            // above.
                            tv.setMaxLines(2);

                            rl.addView(tv);


                            tbl.addView(rl);

                            // Adds a 2 px silver rule under the entry row to separate it from the
                            // next.
                            if (i < objGetTVProgramResult.getPropertyCount()) {
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));

                                tbl.addView(tvLine);
                            }
                        }
                        catch(Exception ex)
                        {  }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tvprogram, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item is reported as handled without any other action. Every other item goes
        // to the default handling, which includes Home/Up.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

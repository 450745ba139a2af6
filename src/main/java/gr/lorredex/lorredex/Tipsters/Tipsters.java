/*
 * Loads a list of tips from a SOAP web service on a background thread and shows each one as a
 * clickable row in the layout's table; tapping a row opens TipstersDetails for that tip. onCreate
 * builds one shared click listener and then starts the Connection task. The task's doInBackground
 * calls getTipsters off the UI thread, and its onPostExecute either shows an alert or turns the
 * response into rows. The listener reads the Integer tag set on each row's views, so every
 * clickable view must carry an Integer tag. onDestroy cancels the task.
 */
package gr.lorredex.lorredex.Tipsters;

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

public class Tipsters extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener
{

    /**
     * Shared by every text and image view built in onPostExecute; it is assigned in onCreate
     * before the task is started, so it already exists when rows get their listeners.
     */
    View.OnClickListener onclicklistener;

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }

    private static final String URL = "http://ws.example/CMS_WS/MobileWS.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetTipsters";
    /**
     * The action is the namespace followed by the method name, as the request's namespace and name
     * below also use.
     */
    private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

    /**
     * Builds and sends the request synchronously and blocks on the network, so it is called only
     * from Connection.doInBackground. It returns the response body, or null when the call throws
     * or the body is not a SoapObject; Connection treats null as its error case.
     */
    private SoapObject getTipsters()
    {

        String AppVersion="";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Identifies this installation to the service through Installation.id.
        request.addProperty("UserID",Installation.id(getBaseContext()));

        try
        {
            // If the package lookup throws, AppVersion stays empty and the pass code sent is just
            // "android_user|".
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {

        }

        request.addProperty("PassCode","android_user|"+AppVersion);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the request in the style that .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        SoapObject response = null;

        try
        {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A body of another type, such as a fault, fails this cast and is caught, so response
            // stays null.
            response = (SoapObject) envelope.bodyIn;
        }
        catch (Exception e)
        {

        }

        return response;
    }

    /**
     * Kept in a field so that onDestroy can cancel the running task.
     */
    private Connection mConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipsters);

        //onClick Listener
        onclicklistener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is the mTipID set on the row's views; it is sent as the "ID" extra,
                // which TipstersDetails reads with getInt.
                int mID = (Integer) v.getTag();
                Intent myIntent = new Intent(Tipsters.this, TipstersDetails.class);
                myIntent.putExtra("ID", mID);
                startActivity(myIntent);
            }
        };

        mConnection = new Connection();
        mConnection.execute();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // If the task is still running, cancel(true) interrupts the background thread, and
        // AsyncTask then skips onPostExecute, so no views are added to a destroyed activity.
        mConnection.cancel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tipsters, menu);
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
     * One-shot task. errorResult is written on the background thread and read in onPostExecute; if
     * it is still empty, the call returned a SoapObject.
     */
    private class Connection extends AsyncTask<Void, Void, Integer>
    {
        SoapObject xmlResult;
        String errorResult = "";

        AlertDialog.Builder alertDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The builder is created on the UI thread with the activity as its context, ready for
            // the error dialog.
            alertDialog = new AlertDialog.Builder(Tipsters.this);
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            xmlResult = getTipsters();

            // Only a null response sets the message; otherwise errorResult stays "".
            if(xmlResult == null)
            {
                errorResult = "Πρόβλημα στην ανανέωση των tipsters!";
            }

            // The returned value is not used by onPostExecute.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {

            // Shows the fixed connection error dialog, with a single OK button that only dismisses
            // it.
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
                //ok
                TableLayout tbl = (TableLayout) findViewById(R.id.tbl);

                // A non-empty service error string means no rows are added and no dialog is shown.
                String strErrorStr = MainActivity.GetPropertyStr(xmlResult, "mErrorStr");

                if(strErrorStr.equals(""))
                {
                    SoapObject objGetTipstersResult = (SoapObject)xmlResult.getProperty("GetTipstersResult");
                    SoapObject objTipstersInfo = (SoapObject)objGetTipstersResult.getProperty("TipstersInfo");

                    // Each child of GetTipstersResult is read as one tip record. A child that
                    // fails to cast or parse throws into the catch below, so only its own row is
                    // dropped and the loop moves on.
                    for (int i = 0; i<objGetTipstersResult.getPropertyCount(); i++)
                    {
                        try
                        {
                            SoapObject curTipstersInfo = (SoapObject) objGetTipstersResult.getProperty(i);
                            int mID = Integer.parseInt(curTipstersInfo.getProperty("mID").toString());
                            String mName = curTipstersInfo.getProperty("mName").toString();
                            String mPhoto = curTipstersInfo.getProperty("mPhoto").toString();
                            int mTipID  = Integer.parseInt(curTipstersInfo.getProperty("mTipID").toString());
                            String mUTimeStamp = curTipstersInfo.getProperty("mUTimeStamp").toString();
                            String mTipTitle = curTipstersInfo.getProperty("mTipTitle").toString();
                            int mSportType = Integer.parseInt(curTipstersInfo.getProperty("mSportType").toString());

                            //Tip title and tipster name
                            TextView tv = new TextView(getBaseContext());
                            // The tip ID goes on both the text and the image, so a tap on either
                            // opens the same tip.
                            tv.setTag(mTipID);

                            RelativeLayout rl = new RelativeLayout(getBaseContext());
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            //load image in assets
                            boolean AddedImage = false;
                            try
                            {
                                ImageView iv = new ImageView(getBaseContext());
                                // Loads assets/tipsters/<mPhoto>; a missing file or a decode
                                // failure is caught, AddedImage stays false, and the row is text
                                // only.
                                Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("tipsters/" + mPhoto));

                                int iHeight = 0;
                                int iWidth = 0;

                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                                // Sizes the picture to 0.20 inch from the display density, for
                                // example round(320 × 0.20) = 64 px at 320 dpi.
                                iHeight = (int) Math.round(metrics.ydpi * 0.20);
                                iWidth = (int) Math.round(metrics.xdpi * 0.20);

                                iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, iHeight, iWidth, false));

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.LEFT;
                                iv.setPadding(0, 5, 0, 0);

                                iv.setLayoutParams(params);
                                iv.setTag(mTipID);
                                // Gives the picture the same click behaviour as the text.
                                iv.setOnClickListener(onclicklistener);

                                rl.addView(iv);

                                AddedImage = true;

                            }
                            catch (Exception e)
                            {

                            }

                            // With a picture, both children sit at the RelativeLayout's top-left,
                            // so eleven non-breaking spaces on each line push the title and the
                            // name to the right of the image.
                            if(AddedImage)
                            {
                                tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color =\"black\">" + mTipTitle + "</font><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"darkgray\">" + mName + "</font>"));
                            }
                            else
                            {
                                tv.setText(Html.fromHtml("<font color =\"black\">" + mTipTitle + "</font><br><font color=\"darkgray\">" + mName + "</font>"));
                            }

                            // Two lines: the tip title in black above the tipster name in dark
                            // gray.
                            tv.setMaxLines(2);
                            tv.setOnClickListener(onclicklistener);

                            rl.addView(tv);
                            tbl.addView(rl);

                            if (i < objGetTipstersResult.getPropertyCount())
                            {
                                // Adds a 2-pixel light-gray divider to the table below the row.
                                View tvLine = new View(getBaseContext());
                                tvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                                tvLine.setBackgroundColor(Color.parseColor("#C0C0C0"));
                                tbl.addView(tvLine);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
            }

        }


    }
}

/*
 * Fetches basketball predictions from the GetPredictions_Basket_Paixtis SOAP operation off the UI
 * thread and shows them in the tbl table. onCreate sets the layout and starts GetArticle, whose
 * background step calls getPredictions. Its UI-thread step shows either an error dialog or, in
 * order, a date header, a scrollable main text and one row per PredictionInfoPaixtis entry.
 */
package gr.lorredex.lorredex.Predictions.Basket;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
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

public class BasketPaixtis extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {
    
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
	
	private static final String URL = "http://www.betting-tips.example/CMS_WS/MobileWS.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetPredictions_Basket_Paixtis";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	
	/**
	 * Builds the request with the install's user id and an "android_user|" passcode plus the app
	 * version. It then returns the response body, or null when the call or the cast throws.
	 */
	private SoapObject getPredictions()
    {
    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		request.addProperty("UserID",Installation.id(getBaseContext()));
		String AppVersion = "";
		try {
			AppVersion = getApplicationContext().getPackageManager().getPackageInfo
					(getApplicationContext().getPackageName(), 0).versionName;
		} catch(Exception e) {}
		request.addProperty("PassCode","android_user|" + AppVersion);
		
	    //using SOAP ver.1.1
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true;	    
	    envelope.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
        SoapObject xmlResult = null;
		
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			xmlResult = (SoapObject)  envelope.bodyIn;
		} catch (Exception e) {}
		return xmlResult;
    }
	
	private GetArticle mGetArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basket_paixtis);
		
		 // The task starts once per onCreate; its result is applied to the layout set just above.
		 mGetArticle = new GetArticle();
		 mGetArticle.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt keeps onPostExecute from touching a destroyed activity.
		mGetArticle.cancel(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_basket_paixtis, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs getPredictions on a worker thread. onPreExecute and onPostExecute run on the UI thread,
	 * so the dialog builder and the views are made there.
	 */
	private class GetArticle extends AsyncTask<Void, Void, Integer>
	{
		SoapObject xmlResult;
		String errorResult = "";
		AlertDialog.Builder alertDialog;
		
		@Override
	  	protected void onPreExecute() {
	    	  super.onPreExecute();
	    	  alertDialog = new AlertDialog.Builder(BasketPaixtis.this);
	    } 
		
		@Override
	  	protected Integer doInBackground(Void... params) {
			xmlResult = getPredictions();
			// A null body is the only failure this task reports to the user.
			if(xmlResult == null)
	    	{
				errorResult = "Πρόβλημα στην ανανέωση του Παίχτη!";
	    	}
	        return 0;
	    }
	    
	    @Override
	    protected void onPostExecute(Integer result) 
	    {
	    	// True only after doInBackground set the message; the dialog is shown and nothing is
	    	// added to the table.
	    	if(errorResult != "")
	    	{
	    		alertDialog.setTitle("Σύνδεση");
		    	alertDialog.setMessage(errorResult);
		    	alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		    	alertDialog.setNegativeButton("OK", null);
		    	alertDialog.show();
	    	}
	    	else
	    	{
	    		
	    		try	    		
    		    {
	    			//Where these will be displayed
	    			TableLayout tbl=(TableLayout)findViewById(R.id.tbl);
	    			
	    			// Everything below runs only when mErrorStr reads as empty; otherwise nothing
	    			// is shown and no dialog appears.
	    			if(MainActivity.GetPropertyStr(xmlResult, "mErrorStr").equals("")) //ok
	    			{
	    				String mMainDate = MainActivity.GetPropertyStr(xmlResult, "mMainDate");
	    				String mMainText = MainActivity.GetPropertyStr(xmlResult, "mMainText");
	        			TextView tv = new TextView(getBaseContext());
		    			tv.setTextColor(Color.BLUE);
		    			tv.setText(mMainDate);
		    			tbl.addView(tv);
		    			    			
		    			TextView tvDetails = new TextView(getBaseContext());
		    			tvDetails.setTextColor(Color.BLACK);
		    			tvDetails.setText(Html.fromHtml(mMainText));
		    			// Caps the main text at 20 visible lines; the scrolling movement method
		    			// lets longer text scroll inside the view.
		    			tvDetails.setMaxLines(20);
		    			tvDetails.setMovementMethod(new ScrollingMovementMethod());
		    			tbl.addView(tvDetails);	    			
		    			
		    			//////////////////////////////////////Show mTitle - mText/////////////////////////////////////////
		    			 
	    				SoapObject objPredictionInfo = (SoapObject) xmlResult.getProperty("PredictionInfoPaixtis");
	    				// There is no per-entry catch: an exception in any entry stops the rest,
	    				// keeping the header and rows already added. An empty list adds no
	    				// placeholder.
	    				for(int i = 0; i < objPredictionInfo.getPropertyCount(); i++) {
	    				SoapObject property = (SoapObject) objPredictionInfo.getProperty(i);
	    				String mTitle = property.getProperty("mTitle").toString();
						String mText = property.getProperty("mText").toString();
						
						TextView tvMore = new TextView(getBaseContext());
		    			tvMore.setTextColor(Color.BLACK);
		    			// The concatenation turns the fromHtml result into its plain text, so the
		    			// row shows mText without tags or styling.
		    			tvMore.setText(mTitle + "\n" + Html.fromHtml(mText));				    			
		    			tbl.addView(tvMore);
	    					
		    			}
	    			}
    		    }
    		    catch(Exception e)
    		    {}
	    	}
	    }
	}
}

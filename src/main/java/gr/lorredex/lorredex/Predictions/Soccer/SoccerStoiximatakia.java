/*
 * Fetches a list of title-and-text entries from a SOAP web service and adds one paragraph with a
 * bold title per entry to the activity's table. onCreate starts GetArticle. Its doInBackground
 * calls getPredictions, which sends the installation id and a pass code holding the app version,
 * and returns the response body or null. onPostExecute, on the UI thread, shows a connection
 * dialog for null. Otherwise it renders the entries when mErrorStr is empty, and a placeholder
 * when none were added. onDestroy cancels the task.
 */
package gr.lorredex.lorredex.Predictions.Soccer;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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

public class SoccerStoiximatakia extends ActionBarActivity implements
		fragment_ad.OnFragmentInteractionListener {

	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, naming the one operation called at URL.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GetPredictions_Soccer_Stoiximatakia";
	private static final String METHOD_NAME = "GetPredictions_Soccer_Stoiximatakia";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://ws.predictions.example/CMS_WS/MobileWS.asmx";

	@Override
	public void onFragmentInteraction(Uri uri) {
		// You can leave this method empty
	}

	// Takes the info from the web service and them into a SoapObject
	private SoapObject getPredictions() {
		// Create request
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Property which holds input parameters
		request.addProperty("UserID", Installation.id(getBaseContext()));

		// AppVersion stays empty when the package lookup throws, so the pass code then ends at the
		// pipe.
		String AppVersion = "";
		try {
			AppVersion = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {

		}
		
		// Version name 1.0 gives "android_user|1.0".
		request.addProperty("PassCode", "android_user|" + AppVersion);

		// Create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 write parameters in the namespace-qualified form an ASP.NET .asmx
		// service reads.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(URL);
		SoapObject soapResult = null;
		// Any exception from the call or the cast leaves soapResult null, which the task reports
		// as a connection failure.
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			soapResult = (SoapObject) envelope.bodyIn;
		} catch (Exception exception) {

		}
		return soapResult;
	}

	/**
	 * The field keeps the running task so that onDestroy can cancel it.
	 */
	private GetArticle mGetArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soccer_stoiximatakia);

		mGetArticle = new GetArticle();
		// An AsyncTask runs once, so each activity creation builds and starts a new one.
		mGetArticle.execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task cancelled before it finishes gets onCancelled instead of onPostExecute, so views
		// of a destroyed activity are not touched.
		mGetArticle.cancel(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_soccer_stoiximatakia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Marks the settings item as consumed instead of passing it to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fields written in doInBackground are read in onPostExecute. The Integer result is always 0
	 * and is ignored.
	 */
	private class GetArticle extends AsyncTask<Void, Void, Integer> {
		SoapObject xmlResult;
		AlertDialog.Builder alertDialog;
		String errorResult = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The builder is made on the UI thread with the activity as its context.
			alertDialog = new AlertDialog.Builder(SoccerStoiximatakia.this);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			xmlResult = getPredictions();

			if (xmlResult == null) {
				errorResult = "Πρόβλημα στην ανανέωση των προγννωστικών !";
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// When the fetch returned nothing, only the dialog is shown and the table stays empty.
			if (errorResult != "") {
				alertDialog.setTitle("Σύνδεση");
				alertDialog.setMessage(errorResult);
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				alertDialog.setNegativeButton("OK", null);
				alertDialog.show();
			} else {
				try {
					int TotalInfo = 0;
					TableLayout tbl = (TableLayout) findViewById(R.id.tbl);

					String strErrorStr;
					strErrorStr = MainActivity.GetPropertyStr(xmlResult,
							"mErrorStr");
					// A non-empty mErrorStr skips both the entries and the placeholder.
					if (strErrorStr.equals("")) {

						try {
							SoapObject objResult = (SoapObject) xmlResult
									.getProperty("GetPredictions_Soccer_StoiximatakiaResult");

							// Each child of the result element is one entry, and a child that is
							// not a SoapObject ends the loop in the inner catch. If the second of
							// four children fails the cast, only one paragraph is added.
							for (int i = 0; i < objResult.getPropertyCount(); i++) {
								SoapObject curPredictionInfo = (SoapObject) objResult
										.getProperty(i);
								String mTitle = MainActivity.GetPropertyStr(
										curPredictionInfo, "mTitle");
								String mText = MainActivity.GetPropertyStr(
										curPredictionInfo, "mText");

								TextView tvMore;
								tvMore = new TextView(getBaseContext());
								tvMore.setTextColor(Color.BLACK);
								// Title and text are inserted into the HTML unescaped, and the two
								// trailing breaks leave a blank line between entries.
								tvMore.setText(Html.fromHtml("<b>" + mTitle
										+ "</b><br>" + mText + "<br>" + "<br>"));
								tbl.addView(tvMore);

								TotalInfo++;
							}
						} catch (Exception e1) {
						}

						// TotalInfo counts the paragraphs actually added, so the placeholder shows
						// only when the list was empty or the first entry failed.
						if (TotalInfo == 0) {
							TextView tvNone;
							tvNone = new TextView(getBaseContext());
							tvNone.setTextColor(Color.BLUE);
							tvNone.setText("Δεν υπάρχουν προγνωστικά για τα Στοιχηματάκια");
							tbl.addView(tvNone);
						}
					}

				} catch (Exception e) {

				}
			}
		}

	}
}

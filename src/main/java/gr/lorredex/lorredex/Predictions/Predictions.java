/*
 * Shows the predictions menu and opens one prediction screen per tap. Each of the ten public
 * handlers takes a View, as a layout click handler does, and starts its screen with an explicit
 * Intent. The activity keeps no state and passes no extras.
 */
package gr.lorredex.lorredex.Predictions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import gr.lorredex.lorredex.Predictions.Baseball.BaseballPrognostika;
import gr.lorredex.lorredex.Predictions.Basket.BasketPaixtis;
import gr.lorredex.lorredex.Predictions.Basket.BasketPrinToPraktoreio;
import gr.lorredex.lorredex.Predictions.Hockey.HockeyPrognostika;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerLavrakias;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerPaixtis;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerPrinToPraktoreio;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerPrognostika;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerStoiximatakia;
import gr.lorredex.lorredex.Predictions.Soccer.SoccerTsimpidas;
import gr.lorredex.lorredex.R;
import gr.lorredex.lorredex.fragment_ad;

public class Predictions extends ActionBarActivity implements fragment_ad.OnFragmentInteractionListener {

    /**
     * Interactions from the ad fragment are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set; navigation happens through the click handlers below.
		setContentView(R.layout.activity_predictions);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_predictions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed and does nothing; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The View argument is not used. Renaming this method or changing its public void (View)
	 * signature would break any layout onClick attribute that names it, and the same holds for
	 * every handler below.
	 */
	public void onSoccerPaixtis(View v) 
	{
		Intent myIntent = new Intent(this, SoccerPaixtis.class);
        startActivity(myIntent);
	}
	
	public void onSoccerLavrakias(View v) 
	{
		Intent myIntent = new Intent(this, SoccerLavrakias.class);
        startActivity(myIntent);
	}
	
	public void onSoccerTsimpidas(View v) 
	{
		Intent myIntent = new Intent(this, SoccerTsimpidas.class);
        startActivity(myIntent);
	}

	public void onSoccerPrinToPraktoreio(View v) 
	{
		Intent myIntent = new Intent(this, SoccerPrinToPraktoreio.class);
        startActivity(myIntent);
	}	
	public void onSoccerStoiximatakia(View v) 
	{
		Intent myIntent = new Intent(this, SoccerStoiximatakia.class);
        startActivity(myIntent);
	}

	public void onSoccerPrognostika(View v) 
	{
		Intent myIntent = new Intent(this, SoccerPrognostika.class);
        startActivity(myIntent);
	}

	/**
	 * The basketball screens, whose activities live in the Basket package.
	 */
	public void onBasketPaixtis(View v) 
	{
		Intent myIntent = new Intent(this, BasketPaixtis.class);
        startActivity(myIntent);
	}

	public void onBasketPrinToPraktoreio(View v) 
	{
		Intent myIntent = new Intent(this, BasketPrinToPraktoreio.class);
        startActivity(myIntent);
	}

	public void onHockeyPrognostika(View v) 
	{
		Intent myIntent = new Intent(this, HockeyPrognostika.class);
        startActivity(myIntent);
	}

	/**
	 * Starts BaseballPrognostika, which begins loading its predictions as soon as it is created.
	 */
	public void onBaseballPrognostika(View v) 
	{
		Intent myIntent = new Intent(this, BaseballPrognostika.class);
        startActivity(myIntent);
	}
}

/*
 * Hosts the settings screen, with a preference fragment over a background fragment, a tinted
 * status bar and an up action that leads back to the main screen.
 */
package com.evdator.mbooru.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evdator.mbooru.MainActivity;
import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.UiUtils;

public class SettingsActivity extends FragmentActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		final View root = findViewById(R.id.settings_root);

		UiUtils.setInsets(this, root);

		setupActionBar();
		// Fragments are added only on first creation. After recreation the fragment managers
		// restore them, and adding them again would stack duplicates.
		if(savedInstanceState == null)
		{
			// Two managers are needed: SettingsFragment is a framework PreferenceFragment, while
			// BackgroundFragment goes through the support manager.
			getFragmentManager().beginTransaction().replace(R.id.settings_root, new SettingsFragment()).commit();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_background, BackgroundFragment.newInstance()).commit();
		}
	}
	
	private void setupActionBar() 
	{
		final ActionBar actionBar = getActionBar();
		
		if (actionBar != null) 
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		
        // Tinting is applied only from API 14 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
            SystemBarTintManager tintManager = new SystemBarTintManager(this); 
            // enable status bar tint 
            tintManager.setStatusBarTintEnabled(true); 
            // set a custom tint color for status bar. 
            tintManager.setStatusBarTintResource(R.color.theme_primary_dark); 
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
			{
				Intent intent = new Intent(this, MainActivity.class);
				// These flags bring an existing MainActivity forward and close the activities
				// above it, instead of starting a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				return true;
			}
    	} 
		// Other items return false without calling super.
		return false;
	}
}

/*
 * Two-pane screen for managing sites, where a sliding layout holds the site list and the details
 * of the chosen site. The list fragment reports choices through OnSelectedSiteChange. A chosen
 * site fills the details pane and slides it into view, and a null choice slides back to the list.
 * The up button first returns to the list when the layout is slideable and the pane is closed;
 * otherwise it goes back to MainActivity.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evdator.mbooru.MainActivity;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.ui.widget.SlidingPaneLayout;

public class SiteActivity extends FragmentActivity implements SiteListFragment.OnSelectedSiteChangeListener
{
	public static final String EXTRA_FINISH_INTENT = "extra_finish_intent";
	
	public SlidingPaneLayout mSlidingPaneLayout;
	public SiteListFragment mSiteListFragment;
	public SiteDetailsFragment mSiteDetailsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.activity_site); 
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
            SystemBarTintManager tintManager = new SystemBarTintManager(this); 
            // enable status bar tint 
            tintManager.setStatusBarTintEnabled(true); 
            // set a custom tint color for status bar. 
            tintManager.setStatusBarTintResource(R.color.theme_primary_dark); 
        }
		
		mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_site);
		mSlidingPaneLayout.setPanelSlideListener(new SitePanelSlideListener(this));

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		
		// On first creation the three fragments are added. After recreation the managers restore
		// them, so only the references are looked up again by container id.
		if(savedInstanceState == null)
		{
			// The launching intent's extras pass straight to the list fragment.
			mSiteListFragment = SiteListFragment.newInstance(getIntent().getExtras());
			mSiteDetailsFragment = new SiteDetailsFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.pane_site_list, mSiteListFragment)
					.add(R.id.pane_site_details, mSiteDetailsFragment)
					.add(R.id.fragment_background, BackgroundFragment.newInstance())
					.commit();
		} 
		else 
		{
			mSiteListFragment = (SiteListFragment) getSupportFragmentManager().findFragmentById(R.id.pane_site_list);
			mSiteDetailsFragment = (SiteDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.pane_site_details);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				// For example, with the layout slideable and the details showing, up reopens the
				// list; in every other case it leaves for MainActivity.
				if (mSlidingPaneLayout.isSlideable() && !mSlidingPaneLayout.isOpen()) 
				{
					mSlidingPaneLayout.openPane();
				}
				else
				{
					Intent intent = new Intent(this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void OnSelectedSiteChange(SiteBean site) 
	{
		Log.e("OnSelectedSiteChange");
		if(site != null) {
			// showSiteDetails must run before setMenuVisibility(true), because the details
			// fragment keeps its menu hidden while it holds no site.
			mSiteDetailsFragment.showSiteDetails(site);
			mSiteDetailsFragment.setMenuVisibility(true);
			mSlidingPaneLayout.closePane();
		} 
		else 
		{
			mSlidingPaneLayout.openPane();
			mSiteDetailsFragment.setMenuVisibility(false);
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Analytics session tracking is paired across onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Implemented by SiteDetailsFragment; it lets a site be pushed into the details pane.
	 */
	public interface showSiteDetailsCallbacks
	{
		public void showSiteDetails(SiteBean site);
	}

}

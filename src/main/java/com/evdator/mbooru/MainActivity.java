/*
 * Hosts a screen with a left navigation drawer and a right search drawer around a central
 * container. On a fresh start it adds navigation, search and background fragments; after
 * recreation it finds the first two again in the fragment manager and restores the title from the
 * saved bundle. The title is the shared state: when the navigation fragment reports a selection
 * through onSelectedFragmentChange, setTitle stores it, and the search menu item and right drawer
 * are enabled only while it equals "Posts". onCreateOptionsMenu applies the same rule when the
 * menu is built. Leaving takes two back presses.
 */
package com.evdator.mbooru;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.ui.BackgroundFragment;
import com.evdator.mbooru.ui.NavigationFragment;
import com.evdator.mbooru.ui.SearchFragment;
import com.evdator.mbooru.ui.SettingsFragment;

public class MainActivity extends FragmentActivity implements NavigationFragment.OnSelectedFragmentChangeListener {
	/**
	 * title is the action bar title and is saved under "mTitle"; subTitle is saved next to it
	 * under "mSubTitle".
	 */
	private CharSequence title,subTitle;
	/**
	 * defaultTitle comes from app_name, while originalTitle is the activity's own title read at
	 * creation; other classes reach both through the static getters.
	 */
	private CharSequence defaultTitle;
	private CharSequence originalTitle;
	private DrawerLayout drawerLayout;
	private FrameLayout leftDrawer,rightDrawer;
	private ActionBarDrawerToggle drawerToggle;
	
	private NavigationFragment navigationFragment;
	private SearchFragment searchFragment;

	private MenuItem searchMenuItem;
	
	/**
	 * Set by the first back press; onBackPressed finishes only while it is true.
	 */
	private boolean backPressedOnce = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		originalTitle = getTitle();
		// A fresh start uses the activity's own title, and a recreated one uses the title saved by
		// onSaveInstanceState.
		if(savedInstanceState == null){
			title = originalTitle;
		}else{
			title = savedInstanceState.getCharSequence("mTitle");
		}
		defaultTitle = getResources().getString(R.string.app_name);
		// initView creates drawerToggle, which onPostCreate and onConfigurationChanged call later,
		// so it has to run during onCreate.
		initView();
		initFragment(savedInstanceState);
		showChangelogIfNeeded();
	}
	private void showChangelogIfNeeded(){
		if (Utils.shouldShowChangelog(this)) 
			SettingsFragment.ChangelogDialog.showDialog(this);
	}
	public void initView(){
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);
		leftDrawer = (FrameLayout) findViewById(R.id.panel_navigation_drawer);
		rightDrawer = (FrameLayout) findViewById(R.id.panel_search_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// From API 14 on, both drawers get margins equal to the system bar insets, with the top
		// inset including the action bar, so their content sits below the tinted status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			DrawerLayout.LayoutParams leftParams = (DrawerLayout.LayoutParams) leftDrawer.getLayoutParams();
			DrawerLayout.LayoutParams rightParams = (DrawerLayout.LayoutParams) rightDrawer.getLayoutParams();
			SystemBarTintManager mTintManager= new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = mTintManager.getConfig();
			// Margins and tint are applied only when both drawers carry layout params.
			if(leftParams!=null && rightParams!=null){
			    leftParams.setMargins(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
			    rightParams.setMargins(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
			    leftDrawer.setLayoutParams(leftParams);
			    rightDrawer.setLayoutParams(rightParams);
				mTintManager.setStatusBarTintEnabled(true);
				mTintManager.setStatusBarTintResource(R.color.statusbar_tint);//通知栏所需颜色
			}
		}
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
		}
		// The toggle puts the drawer icon on the home button. Registering it as the drawer
		// listener lets it follow drawer slides.
		drawerToggle = new MainDrawerToggle(
				this,														/*host Activity*/ 
				drawerLayout,												/*DrawLayout object*/
				R.drawable.ic_navigation_drawer,					/*nav drawer image to replace "home as up" indicator"*/
				R.string.nav_open,										/*"open nav drawer" description for accessibility*/
				R.string.nav_close										/*"close nav drawer" description  for accessibility*/
				);
		drawerLayout.setDrawerListener(drawerToggle);
		
	}
	public void initFragment(Bundle savedInstanceState){
		// Fragments are added only on a fresh start. After recreation the fragment manager has
		// already restored them, and adding them again would stack duplicates in the same
		// containers.
		if(savedInstanceState==null){
			navigationFragment = NavigationFragment.newInstance();
			searchFragment = SearchFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
			.add(R.id.panel_navigation_drawer, navigationFragment)
			.add(R.id.panel_search_drawer, searchFragment)
			.add(R.id.container, BackgroundFragment.newInstance())
			.commit();
		}else{
			// Restored fragments are found again by the id of the container they were added to.
			navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.panel_navigation_drawer);
			searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.panel_search_drawer);
		}
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the state is restored, so the drawer indicator matches whether the drawer is
		// actually open.
		drawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		searchMenuItem = menu.findItem(R.id.menu_search);
		// For example, a restored title of "Posts" shows the search item as soon as the menu is
		// rebuilt after rotation; any other title hides it.
		if(title.toString().equals("Posts")){
			searchMenuItem.setVisible(true);
		}else{
			searchMenuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Home-button taps that open or close the drawer are consumed here and return true at
		// once.
		if(drawerToggle.onOptionsItemSelected(item))//如果点击了home来打开和关闭drawer
			return true;
		switch (item.getItemId()) {
			case R.id.menu_search:
				// The search item opens the right drawer, then still passes through to super.
				drawerLayout.openDrawer(rightDrawer);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSelectedFragmentChange(CharSequence title) {
		setTitle(title);
		// A selection always closes the left drawer. Locking the right drawer closed when the page
		// is not "Posts" also stops it from being swiped open.
		drawerLayout.closeDrawer(leftDrawer); 	
		if(title.toString().equals("Posts")){
			searchMenuItem.setVisible(true);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
		}else{
			searchMenuItem.setVisible(false);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
		}
	}
	@Override
	public void setTitle(CharSequence inputTitle){
		title = inputTitle;
		getActionBar().setTitle(title);
	}
	public void closeLeftDrawer(){
		// Posts a LeftDrawerCloser to the drawer layout's queue to run 200 ms later, rather than
		// closing the drawer right away.
		drawerLayout.postDelayed(new LeftDrawerCloser(this), 200);
	}
	public void closeRightDrawer(){
		drawerLayout.postDelayed(new RightDrawerCloser(this), 200);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("mTitle",title);
		outState.putCharSequence("mSubTitle",subTitle);
	}
	
	@Override
	public void onBackPressed() {
		// A second press while the flag is set goes to super. The first press sets the flag, shows
		// a toast and posts an ExitConfirmResetter to run 2000 ms later.
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		} else {
			backPressedOnce = true;
			MyApplication.getInstance().showToast("Press once again to exit");
			Handler handler = new Handler();
			handler.postDelayed(new ExitConfirmResetter(this),2000);
		}
	}

	//start getter & setter
	public static CharSequence getTitleText(MainActivity activity) {
		return activity.title;
	}
	public static void setBackPressedOnce(MainActivity activity, boolean value) {
		activity.backPressedOnce = value;
	}
	public static FrameLayout getLeftDrawer(MainActivity activity) {
		return activity.leftDrawer;
	}
	public static NavigationFragment getNavigationFragment(MainActivity activity) {
		return activity.navigationFragment;
	}
	public static SearchFragment getSearchFragment(MainActivity activity) {
		return activity.searchFragment;
	}
	public static CharSequence getOriginalTitle(MainActivity activity) {
		return activity.originalTitle;
	}
	public static CharSequence getDefaultTitle(MainActivity activity) {
		return activity.defaultTitle;
	}
	public static FrameLayout getRightDrawer(MainActivity activity) {
		return activity.rightDrawer;
	}
	public static DrawerLayout getDrawerLayout(MainActivity activity) {
		return activity.drawerLayout;
	}
}

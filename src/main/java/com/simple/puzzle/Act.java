/*
 * Hosts a single page container. On creation it registers itself as the current activity, wires
 * the size cover to a cell listener, creates the shared image loader and shows the level list.
 * showPage first refreshes App's screen size and landscape flag, then replaces the container's
 * child with the new page's view. Screen size is cached per orientation in the "screenPref"
 * preferences under keys prefixed L or P: saveScreenSize writes it at most once per orientation,
 * and loadScreenSize falls back to the display metrics. Pause, configuration and back-press events
 * are forwarded to the current page.
 */
package com.simple.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class Act extends Activity {

	ListScreen page;
	boolean resumed = false;
	
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(LayoutIds.main);

        // Held weakly so App.currentActivity can reach this activity without keeping it alive once
        // it is gone.
        App.activityRef = new WeakReference<Act>(this);
        
        ViewCover viewCover = (ViewCover)findViewById(ViewIds.sizeCover);
        viewCover.setListener(new ActivityCellListener(this));
        
        // A new loader is made on each creation, and onDestroy cancels its work.
        App.imageLoader = new ImageLoader(); 
        
		// On a new instance page is still null at this point, so the level list is shown on every
		// creation.
		if(page == null)
			showDefaultPage();

    }

    @Override
    protected void onDestroy() {

        App.imageLoader.cancelAll();
    	
    	super.onDestroy();
    }
    
    public final void showDefaultPage() {

		showPage(new LevelListFragment());
    }
    
    private void showPage(ListScreen pageToShow) {
    	
    	page = pageToShow;
    	
		// Refreshes App.screenSize and App.landscape before the new page's view is created.
		Act activity = App.currentActivity();
		activity.loadScreenSize(App.screenSize);
		App.landscape = activity.getResources().getBoolean(BoolResources.landscapeFlag);
    	
    	ViewGroup container = (ViewGroup)findViewById(ViewIds.pageContainer);
    	
    	// The container holds only one page view at a time.
    	container.removeAllViews();
   	
    	View page = pageToShow.createView(getLayoutInflater(), container);
    	container.addView(page);
    	
    	if(resumed) {
    	}
    }

    /**
     * Stores the first nonzero size reported for the current orientation. Later calls leave it
     * unchanged because the width key already exists. After a save, App.screenSize is reloaded so
     * it holds the stored size.
     */
    final void saveScreenSize(final int width, final int height) {
		
		if(width != 0 && height != 0) {

			boolean landscapeMode = getResources().getBoolean(BoolResources.landscapeFlag); 
			
			String prefix;
			
			if(landscapeMode) {
				prefix = "L";
			} else {
				prefix = "P";
			}
			
			SharedPreferences savedScreenSize = getSharedPreferences("screenPref", MODE_PRIVATE);
			
			if(!savedScreenSize.contains(prefix + "w")) {
				
				savedScreenSize.edit().putInt(prefix + "w", width).putInt(prefix + "h", height).commit();
				
				loadScreenSize(App.screenSize);
			}
		}
	}
	
    /**
     * Fills screenSize with the stored size for the current orientation. If either stored value is
     * missing or zero, it uses the display size less 50 pixels on each axis, so a 1080 by 1920
     * portrait display gives 1030 by 1870.
     */
    public final void loadScreenSize(final CellSize screenSize) {

		boolean landscapeMode = getResources().getBoolean(BoolResources.landscapeFlag); 
		
		String prefix;
		
		if(landscapeMode) {
			prefix = "L";
		} else {
			prefix = "P";
		}
		
		SharedPreferences savedScreenSize = getSharedPreferences("screenPref", MODE_PRIVATE);

		screenSize.width = savedScreenSize.getInt(prefix + "w", 0);
		screenSize.height = savedScreenSize.getInt(prefix + "h", 0);
		
		if(screenSize.width == 0 || screenSize.height == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenSize.width = metrics.widthPixels - 50;
			screenSize.height = metrics.heightPixels - 50;
		}
    }
    
    @Override
    protected void onResume() {

    	super.onResume();

        resumed = true;
        
        if(page != null) {
        }
    }

    @Override
    protected void onPause() {

    	super.onPause();

    	if(page != null) {
        	// The page is paused after the activity's own pause.
        	page.onPause();
        }
        
        resumed = false;
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
        super.onConfigurationChanged(newConfig);
        
        if(page != null) {
        	// The page reloads its settings whenever this activity receives a configuration
        	// change.
        	page.loadSettings();
        } 
    }

    @Override
	public void onBackPressed() {
		
    	// A page that handles the back press consumes it, and the activity stays open.
    	if(page != null && page.onBackPressed())
    		return;
    	
    	// When the three stored difficulty values sum to zero, an external view intent is started
    	// before the activity closes. Any failure to start it is ignored.
    	if(AchievementStore.getDifficulty(0) + AchievementStore.getDifficulty(1) + AchievementStore.getDifficulty(2) == 0) {
    		try {
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			i.setData(Uri.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID"));
    			// NEW_TASK is needed because the intent is started from the application context,
    			// not from this activity.
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			App.instance.startActivity(i);
    		} catch(Exception e) {
    					
    		}
    	}
    	
    	super.onBackPressed();
	}

    /**
     * A null puzzle is ignored. If initBoard fails, a toast is shown and the current page stays on
     * screen.
     */
    public final void openPuzzle(PuzzleItem puzzle) {
  
    	if(puzzle != null) {
  
    		PuzzleFragment puzzleScreen = new PuzzleFragment(puzzle);
    		
    		if(!puzzleScreen.initBoard()) {
    			
    			Toast.makeText(this, "Can't open puzzle. Error.", Toast.LENGTH_LONG).show();
    			
    		} else
    			showPage(puzzleScreen);
    	}
    }
    
    
}

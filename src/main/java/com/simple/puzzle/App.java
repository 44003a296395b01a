/*
 * Holds process-wide state that the activity and its pages share: the application instance, image
 * loader, current activity, device flags, screen size and level groups. onCreate builds three
 * level groups and may add one more entry.
 */
package com.simple.puzzle;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class App extends Application {

    @Override
	public void onCreate() {

        super.onCreate();
        
        App.instance = this;

        App.tablet = getResources().getBoolean(BoolResources.tabletFlag);

        App.levels = new ArrayList<StageGroup>();
        
        // Each group is inserted at index 0, so the final order is Level 1, Level 2, Level 3.
        App.levels.add(0, new StageGroup(2, "Level 3"));
        App.levels.add(0, new StageGroup(1, "Level 2"));
        App.levels.add(0, new StageGroup(0, "Level 1"));

        addFullVersionEntry();
    }
    
    public static App instance;
    
    public static ImageLoader imageLoader; 
    public static WeakReference activityRef; 
    static boolean easyLayout = false;

    public static boolean tablet;
    public static boolean landscape;
    
    public static CellSize screenSize = new CellSize();

    static ArrayList levels;

    // game states
    static int listPosition; 
    
    static Act currentActivity() {

    	if(activityRef != null)
    		return (Act)activityRef.get();
    	
    	return null;
    }

    /**
     * The extra group is added only when the difficulties sum to at least 3 and exactly three
     * groups exist, so a repeat call does not add it twice.
     */
    static void addFullVersionEntry() {

		if(AchievementStore.getDifficulty(0) + AchievementStore.getDifficulty(1) + AchievementStore.getDifficulty(2) >= 3 && levels.size() == 3) {
			
			levels.add(new FlatGroup("Get Full Version"));
		}
    }
}

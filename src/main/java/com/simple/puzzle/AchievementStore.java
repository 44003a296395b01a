/*
 * Reads a per-level difficulty integer from the private "achiv" preferences, or 0 when none is
 * stored.
 */
package com.simple.puzzle;

import android.content.Context;
import android.content.SharedPreferences;

public final class AchievementStore {

	static int getDifficulty(int level) {
    	
		SharedPreferences achiv = App.instance.getSharedPreferences("achiv", Context.MODE_PRIVATE);
		
		return achiv.getInt("difficulty" + level, 0);
	}
}

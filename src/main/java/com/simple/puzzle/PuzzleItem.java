package com.simple.puzzle;

import android.graphics.Bitmap;

/**
 * Describes a puzzle level. 
 */
public abstract class PuzzleItem {
    // User rating for this level
    float rating;
    
    // Level category
    int level;

    // Percentage complete, -1 when nothing is saved
    int percent;

    // Saved "Rate" value
    int rate;
    
    // Selector used to get the rating for this level
    int rateSet;

    // Fills the item details (%, rating...)
    abstract void fillInfo();

    // Restores the item preferences (%, rating...)
    abstract boolean restoreState(PuzzleFragment fragment);

    // Saves the item preferences (%, rating...)
    abstract void saveState(PuzzleFragment fragment);

    // Loads the base bitmap
    abstract Bitmap loadBitmap();
    
    // Loads the base bitmap scaled for the puzzle game
    abstract Bitmap loadScaledBitmap();
}

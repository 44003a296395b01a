/*
 * Represents one puzzle image read from the app's assets. It loads the image either at full size
 * or down-sampled, and it keeps a saved game in a per-image preferences file. saveState and
 * restoreState write and read the same keys, and fillInfo reads the "Rate" and "Percent" values
 * back for list display. The file name is "savebase" plus level plus "p" plus the asset name, so
 * the same image under two levels keeps two separate saves.
 */
package com.simple.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Describes a puzzle image stored as an asset.
 */
public final class AssetPuzzleItem extends PuzzleItem {

    // Full path
    String path;

    // Identifiers
    String folder;
    /**
     * The asset name alone, without the folder. It is part of the save file name, and its first
     * four characters form the rating key.
     */
    String fileName;

    AssetPuzzleItem(String folder, String fileName, int level) {
        this.folder = folder;
        this.fileName = fileName;
        this.path = folder + "/" + fileName;
        this.level = level;
        // rateSet picks the ratings file in fillInfo. For example, level 2 gives 303, which
        // selects "rates303".
        this.rateSet = level + 301;
    }

    // Loads a bitmap from an asset, down-scaled for memory and performance
    // optimizations
    final Bitmap loadScaledBitmap() {
    	Bitmap bitmap = null;
    	try {
	        AssetManager assets = App.instance.getAssets(); 
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        // The first pass reads only the image size and allocates no pixels. That size decides
	        // how much to down-sample.
	        opts.inJustDecodeBounds = true;
	        opts.inScaled = false;
	        InputStream inputStream = assets.open(path);
	        BitmapFactory.decodeStream(inputStream, null, opts);
	        inputStream.close();
	        // The first decode used up the stream, so the asset is opened again below for the real
	        // decode.
	        opts.inJustDecodeBounds = false;
	        int max = opts.outWidth > opts.outHeight ?
	            opts.outWidth : opts.outHeight;           
	        // The longer side decides the sample factor. For example, a 2000x1200 image passes
	        // 2000 to calcSampleSize.
	        int sampling = RandomUtil.calcSampleSize(max);
	        opts.inScaled = false;
	        opts.inSampleSize = sampling;
	        inputStream = assets.open(path);
	        bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
	        inputStream.close();
    	} catch (Throwable t){
    	}
    	// Any failure, including running out of memory, is swallowed, so callers get null and must
    	// check for it.
    	return bitmap;
    }

    // Loads a bitmap from an asset
    final Bitmap loadBitmap() {
    	Bitmap bitmap = null;
    	try {
	        AssetManager assets = App.instance.getAssets();  
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        // No density scaling, so the bitmap keeps the asset's own pixel size.
	        opts.inScaled = false;
	        InputStream inputStream = assets.open(path);
	        bitmap = BitmapFactory.decodeStream(
	                inputStream, null, opts);
	        inputStream.close();
    	} catch (Throwable t){
    	}
    	return bitmap;
    }

    // Saves the preferences and state for this item
    final void saveState(PuzzleFragment fragment) {
        int totalCells = fragment.cols * fragment.rows;
        
        int progress = fragment.getProgress();
        
        // For example, level 1 and file "0012.jpg" give the preferences file "savebase1p0012.jpg".
        String fileName = "savebase" + level +
            "p" + this.fileName;
        
        try {
            SharedPreferences.Editor editor = App.instance.getSharedPreferences(
                fileName, Context.MODE_PRIVATE).edit();

            editor.putInt("Col", fragment.cols);
            editor.putInt("Row", fragment.rows);
            editor.putInt("nCollections", fragment.groupCounter);
            editor.putInt("Percent", progress);
            editor.putInt("Rate", fragment.animationTicks);
            editor.putInt("Figure", fragment.shapeStyle);

            // Each piece i stores group, rotation, position, display order and both tab directions
            // under keys "f"+i+suffix. For example, piece 3's x is "f3X". The pieces and order
            // arrays must hold at least cols*rows entries.
            for (int i = 0; i < totalCells; i++) {
                editor.putInt("f" + i + "C", fragment.pieces[i].group);
                editor.putInt("f" + i + "R", fragment.pieces[i].rotation);
                editor.putFloat("f" + i + "X", fragment.pieces[i].x);
                editor.putFloat("f" + i + "Y", fragment.pieces[i].y);
                editor.putInt("f" + i + "V", fragment.order[i]);
                editor.putBoolean("f" + i + "CX", fragment.pieces[i].rightTabOut);
                editor.putBoolean("f" + i + "CY", fragment.pieces[i].bottomTabOut);
            }

            // If anything throws before this point, nothing is committed and any older save stays
            // as it was.
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    // Restores the state for this item
    final boolean restoreState(PuzzleFragment fragment) {
        String fileName = "savebase" + level +
            "p" + this.fileName;
        
        try {
            SharedPreferences prefs = App.instance.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
            
            fragment.cols = prefs.getInt("Col", 0);
            fragment.rows = prefs.getInt("Row", 0);
            
            // A zero row or column count means no save exists. The fragment then keeps zeroes in
            // cols and rows.
            if (fragment.cols == 0 || fragment.rows == 0)
                return false;
            
            fragment.groupCounter = prefs.getInt("nCollections", 0);
            fragment.animationTicks = prefs.getInt("Rate", 0);
            fragment.shapeStyle = prefs.getInt("Figure", 0);
            
            int totalCells = fragment.cols * fragment.rows;
            // The fragment gets fresh piece and order arrays sized from the saved grid.
            fragment.pieces = new PuzzlePiece[totalCells];
            fragment.order = new int[totalCells];
            
            for (int i = 0; i < totalCells; i++) {
                fragment.pieces[i] = new PuzzlePiece();
                // previousGroup starts equal to the restored group.
                fragment.pieces[i].previousGroup = fragment.pieces[i].group = prefs.getInt("f" + i + "C", 0);
                fragment.pieces[i].rotation = prefs.getInt("f" + i + "R", 0);
                fragment.pieces[i].x =                   prefs.getFloat("f" + i + "X", 0);
                fragment.pieces[i].y =                   prefs.getFloat("f" + i + "Y", 0);
                fragment.pieces[i].rightTabOut =           prefs.getBoolean("f" + i + "CX", false);
                fragment.pieces[i].bottomTabOut =           prefs.getBoolean("f" + i + "CY", false);
                // A missing order entry falls back to i, which gives the identity order.
                fragment.order[i] = prefs.getInt("f" + i + "V", i);
            }

            return true;
        } catch (Exception ignored) {
        }
        // When an exception is caught, some fragment fields may already have been overwritten.
        return false;
    }

    // Retrieves the progress and rating for this item
    final void fillInfo() {
        // Retrieve the saved rate and progress
        String fileName = "savebase" + level +
             "p" +
            this.fileName;
        
        SharedPreferences prefs = App.instance.getSharedPreferences(
        		fileName, Context.MODE_PRIVATE);
                
        rate = prefs.getInt("Rate", 0);
        // -1 marks an image that was never saved. The rating is read only once, while it is still
        // 0. For example, rateSet 301 and file "0012.jpg" read key "p12" from "rates301". The name
        // must start with four characters that parse as an integer, or this method throws.
        percent = prefs.getInt("Percent", -1);

        // Retrieve the saved rating
        if (this.rating == 0f)
            this.rating = (App.instance.getSharedPreferences("rates" + rateSet, Context.MODE_PRIVATE).getFloat
                ("p" + Integer.parseInt(this.fileName.substring(0, 4)), 0f));
    }
}

package com.simple.puzzle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Build block for one task, stores request data.
 */
public final class LoadRequest {
    /**
     * Written by the worker thread and read later on the handler's thread.
     */
    Bitmap bitmap;
    Handler handler;
    WeakReference imageRef, textRef;
    PuzzleItem source;

    /**
     * Constructor
     *
     * @param h  handler for the task
     * @param iv image view, held weakly
     * @param tv text view, held weakly
     * @param s  data object
     */
    public LoadRequest(Handler h, ImageView iv, HeaderTextView tv, PuzzleItem s) {
        handler = h;
        // Weak references let views be collected while a request is still pending.
        imageRef = new WeakReference(iv);
        textRef = new WeakReference(tv);
        source = s;
    }
}

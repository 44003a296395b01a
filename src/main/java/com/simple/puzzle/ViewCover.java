/*
 * A frame layout that records its own size and passes each size change to an optional
 * CellClickListener; Act sets the listener right after inflating the layout.
 */
package com.simple.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewCover extends FrameLayout {

	public ViewCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewCover(Context context) {
		super(context);
	}

	CellClickListener listener;
	
	int width;
	int height;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    	super.onSizeChanged(w, h, oldw, oldh);

    	width = w;
    	height = h;

    	// A size change that happens before setListener is not passed on.
    	if(listener != null) {

    		listener.onSizeChanged(width, height);
    	}
    }

    final void setListener(CellClickListener newListener) {

    	listener = newListener;
    }
}

/*
 * Draws a TextView's text twice: first in black with a drop shadow, then again on top with a
 * linear gradient shader. The gradient's angle and colors come from styled attributes. The
 * gradient is built lazily on the first draw after each measure, because onMeasure clears it. Its
 * axis runs through the center of a box made from the measured width and line height, and is
 * clipped to that box. Outside edit mode the colors are always read, so they are set; in edit mode
 * they stay null and plain TextView drawing is used.
 */
package com.simple.puzzle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class HeaderTextView extends TextView {

    LinearGradient gradient;
    
    float angle;
    Integer startColor;
    Integer endColor;
    float shadowDy;
    float shadowRadius;
    
    public HeaderTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        
        if(!isInEditMode()) {
        
	        // The styled array is recycled once all five values have been read.
	        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, GradientStyleable.shadowAttrs);
	        
	        // indices into the styleable attribute array
	        angle = styledAttrs.getFloat(GradientStyleable.angleIndex, 90f);
	        startColor = styledAttrs.getInt(GradientStyleable.startColorIndex, Color.BLACK);
	        endColor = styledAttrs.getInt(GradientStyleable.endColorIndex, Color.WHITE);
	        shadowDy = styledAttrs.getFloat(GradientStyleable.shadowDyIndex, 1f);
	        shadowRadius = styledAttrs.getFloat(GradientStyleable.shadowRadiusIndex, 2f);
	        
	        styledAttrs.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

    	if(startColor == null || endColor == null) {
    		
    		super.onDraw(canvas);
    		
    		return;
    	}
    	
    	TextPaint paint = getPaint();
    	
        if(gradient == null) {
        	
        	int width = getMeasuredWidth();
        	int lineHeight = getLineHeight();
        	// The gradient box uses the line height less 10 pixels, not the full view height.
        	int height = lineHeight - 10;
        	
        	double radians = Math.toRadians(angle);
        	double tan = Math.tan(radians);
        	
        	// direction of the gradient axis
        	double dirY;
        	double dirX;
        	
        	// An infinite tangent gives a straight vertical axis.
        	if(tan == Double.POSITIVE_INFINITY) {
        		dirY = 1.0;
        		dirX = 0.0;
        	} else if(tan == Double.NEGATIVE_INFINITY) {
        		dirY = -1.0;
        		dirX = 0.0;
        	} else {
        		// (cos, sin) scaled to an x part of 1 or -1, so angles from 90 to 270 run leftwards.
        		dirX = Math.cos(radians) < 0 ? -1.0 : 1.0;
        		// With angle 45, dirX is 1 and dirY about 1; with 135, dirX is -1 and dirY about
        		// 1. With the default of 90, the tangent is huge but finite, and the clipped
        		// length below still yields a vertical axis from the top of the box to its bottom.
        		dirY = tan * dirX;
        	}
        	
        	int centerX = width / 2;
        	int centerY = height / 2;
        	
        	// half length of the gradient axis, clipped to the text bounds
        	double length;
        	
        	// The half-length is the smaller of the distance along the axis to a side edge and to
        	// the top or bottom edge, so both ends stay in the box. For example, width 200 and
        	// line height 50 give centerX 100 and centerY 20; at angle 45 the length is min(100,
        	// 20) = 20, so the axis runs from (80,0) to (120,40).
        	if(dirX == 0.0) {
        		length = centerY / Math.abs(dirY);
        	} else if(tan == 0.0) {
        		length = centerX / Math.abs(dirX);
        	} else {
        		double lengthY = centerY / Math.abs(tan);
        		length = centerX / Math.abs(dirX);
        		if(!(Math.abs(length) < Math.abs(lengthY))) {
        			length = lengthY;
        		}
        	}
        	
    		gradient = new LinearGradient((int) (centerX - length * dirX), (int) (centerY - length * dirY),
    			(int) (dirX * length + centerX), (int) (dirY * length + centerY),
    			startColor, endColor, Shader.TileMode.CLAMP);
        } 

    	// First pass: no shader, black text, and a mostly opaque black shadow shifted down by
    	// shadowDy.
    	paint.setShader(null);
    	paint.setShadowLayer(shadowRadius, 0, shadowDy, 0xCC000000); 
    	
    	setTextColor(Color.BLACK);

    	super.onDraw(canvas);
    	
    	// Second pass paints the gradient over the first pass, with the shadow and mask filter
    	// cleared so only the first pass casts a shadow.
    	paint.setShader(gradient);
    	paint.setShadowLayer(0, 0, 0, 0); 
    	paint.setMaskFilter(null);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    	
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size may have changed, so the gradient is rebuilt on the next draw.
        gradient = null;
    }
}

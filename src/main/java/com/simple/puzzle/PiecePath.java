/*
 * Builds android Path outlines for whole jigsaw pieces and for single piece sides. The piece box
 * is inset by one sixth of the cell size, which leaves room for tabs. Its four sides are traced
 * clockwise on screen (top, right, bottom, left) by addEdge, which draws either a flat line or a
 * tab shape chosen by shapeId. Each edge value multiplies the offsets across the side, so its
 * magnitude sets the tab's size and, for most shapes, its sign sets which side of the line the tab
 * falls on.
 */
package com.simple.puzzle;

import android.graphics.Path;

public final class PiecePath {

	/**
	 * Holds ten EdgeShape instances created once when the class loads.
	 */
	static EdgeShape[] edgeShapes = new EdgeShape[10];

	static {

		for (int i = 0; i < 10; i++) {
			edgeShapes[i] = new EdgeShape();
		}
	}

	public static Path createPiecePath(float width, float height, final int north, final int east, final int south, final int west, final int shapeId) {

		// The piece box starts one sixth of the width and height in from the origin, so a 60 by 60
		// cell spans 10 to 70 on each axis.
		float x1 = 0.0f + width / 6;
		float y1 = 0.0f + height / 6;

		float x2 = x1 + width;
		float y2 = y1 + height;

		Path piecePath = new Path();
		piecePath.reset();

		// A flat side, given as 0, is moved outward by one pixel, which enlarges the box on that
		// side only.
		if (north == 0) {
			y1 -= 1;
		}
		if (east == 0) {
			x2 += 1;
		}
		if (south == 0) {
			y2 += 1;
		}
		if (west == 0) {
			x1 -= 1;
		}

		piecePath.moveTo(x1, y1);

		// Each call ends at the next corner, so the four calls trace the box clockwise and finish
		// at the start point.
		addEdge(piecePath, shapeId, x1, y1, x2, y1, north, width);
		// The right and left sides use height as their cell side, while the top and bottom use
		// width.
		addEdge(piecePath, shapeId, x2, y1, x2, y2, east, height);
		addEdge(piecePath, shapeId, x2, y2, x1, y2, south, width);
		addEdge(piecePath, shapeId, x1, y2, x1, y1, west, height);

		piecePath.close();

		return piecePath;
	}
	
	/**
	 * Builds an open path for one side, running in the same direction as in createPiecePath: side
	 * 0 top, left to right; 1 right, top to bottom; 2 bottom, right to left; any other value left,
	 * bottom to top. No one-pixel widening is applied here.
	 */
	public static Path createEdgePath(float width, float height, final int side, final int edge, final int shapeId) {

		float x1 = 0.0f + width / 6;
		float y1 = 0.0f + height / 6;

		float x2 = x1;
		float y2 = y1;

		Path edgePath = new Path();
		edgePath.reset();

		if (side == 0) { // top
			x2 += width;

		} else if (side == 1) { // right
			x1  += width;
			x2 = x1;
			y2 += height;

		} else if (side == 2) { // bottom
			y1 += height;
			x1 += width;
			y2 = y1;

		} else { // left
			y1 += height;
		}

		edgePath.moveTo(x1, y1);
		// Width is passed as the cell side for every side, so on a right or left side the tab size
		// follows width, not height.
		addEdge(edgePath, shapeId, x1, y1, x2, y2, edge, width);

		return edgePath;
	}

	/**
	 * Appends one side from the current point to (x2, y2). nextX and nextY form a step of one
	 * tenth of cellSide along the side. Tab points are offset from the side's center by (-nextY,
	 * nextX) times edge times a factor. Both callers pass sides that are horizontal or vertical,
	 * so one of the two steps is zero.
	 */
	private static void addEdge(Path piecePath, int shapeId, float x1, float y1, float x2, float y2, float edge, float cellSide) {

		// For a top side of width 60 from (10,10) to (70,10), nextX is 6, nextY is 0 and the
		// center is (40,10). With edge 1 the offset (-nextY, nextX) times edge is (0, 6), which
		// points below the line and into the box. Because the sides run clockwise, a positive edge
		// points into the box on every side.
		float nextX = (x2 != x1) ? cellSide / 10 : 0; 
		float nextY = (y2 != y1) ? cellSide / 10 : 0;

		// Steps point the way the side runs, so the bottom and left sides get negative steps.
		if (x2 < x1) {
			nextX = -nextX;
		}
		
		if (y2 < y1) {
			nextY = -nextY;
		}

		float centerX = (x2 - x1) / 2 + x1;
		float centerY = (y2 - y1) / 2 + y1;

		// a flat edge is drawn only by the final line
		if (edge != 0) {
			// shapeId picks the outline; 0, 1 and any value outside 2 to 11 take the default knob.
			switch (shapeId) {

			case 2:
			
				// Four curves: in to 1.11 steps before the center, around a knob 1.55 steps off
				// the line, out to 1.11 steps after the center, then on to the corner.
				piecePath.quadTo(centerX - nextX * 2.5f + nextY * 1.5f * edge, centerY - nextY * 1.5f - nextX * 1.5f * edge, centerX - nextX * 1.11f, centerY - nextY * 1.11f);
				
				piecePath.quadTo(centerX + - nextX * 2 - nextY * 1.55f * edge, centerY - nextY * 2 + nextX * 1.55f * edge, centerX - nextY * 1.55f * edge, centerY + nextX * 1.55f * edge);
				
				piecePath.quadTo(centerX + nextX * 2 - nextY * 1.55f * edge, centerY + nextY * 2 + nextX * 1.55f * edge, centerX + nextX * 1.11f, centerY + nextY * 1.11f);
				
				piecePath.quadTo(centerX + nextX * 2.5f + nextY * 1.5f * edge, centerY + nextY * 1.5f - nextX * 1.5f * edge, x2, y2);
			
				break;

			case 3:
				
				// A triangle: lines to 2.5 steps before the center, to an apex 1.6 steps off the
				// line, then to 2.5 steps after the center.
				piecePath.lineTo(centerX - nextX * 2.5f, centerY - nextY * 2.5f);
				piecePath.lineTo(centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
				piecePath.lineTo(centerX + nextX * 2.5f, centerY + nextY * 2.5f);
				
				break;
			
			case 4:

				// A one-sided ramp. With a positive edge it goes straight from the side's start to
				// the apex, then back to 1.43 steps after the center. With a negative edge it
				// first runs along the line to 1.43 steps before the center, then goes to the
				// apex.
				if (edge > 0) {

				
					piecePath.lineTo(centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					piecePath.lineTo(centerX + nextX * 1.43f, centerY + nextY * 1.43f);
				
				} else {
				
					piecePath.lineTo(centerX - nextX * 1.43f, centerY - nextY * 1.43f);
					piecePath.lineTo(centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
				}

				break;

			case 5:
				
				// Like case 2, but the knob sits 1.6 steps off the line, its control points sit 4
				// steps out, and it enters and leaves a third of a step from the center.
				piecePath.quadTo(centerX - nextX * 2.5f + nextY * edge, centerY - nextY * 2.5f - nextX * edge, centerX - nextX / 3.0f, centerY - nextY / 3.0f);
				
				piecePath.quadTo(centerX + - nextX * 4 - nextY * edge, centerY - nextY * 4 + nextX * edge, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
				
				piecePath.quadTo(centerX + nextX * 4 - nextY * edge, centerY + nextY * 4 + nextX * edge, centerX + nextX / 3.0f, centerY + nextY / 3.0f);
				
				piecePath.quadTo(centerX + nextX * 2.5f + nextY * edge, centerY + nextY * 2.5f - nextX * edge, x2, y2);
				
				break;

			case 6:

				// An S-shape: a knob, back through the center, then a knob on the other side. In
				// both branches the first knob falls inside the box and the second outside, so
				// only the size of edge changes this shape.
				if (edge > 0) {
				
					piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, centerX, centerY);
			
					piecePath.quadTo(centerX - nextX * 2 + nextY * 1.6f * edge, centerY - nextY * 2 - nextX * 1.6f * edge, centerX + nextY * 1.6f * edge, centerY - nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 + nextY * 1.6f * edge, centerY + nextY * 2 - nextX * 1.6f * edge, x2, y2);
				
				} else {
				
					piecePath.quadTo(centerX - nextX * 2 + nextY * 1.6f * edge, centerY - nextY * 2 - nextX * 1.6f * edge, centerX + nextY * 1.6f * edge, centerY - nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 + nextY * 1.6f * edge, centerY + nextY * 2 - nextX * 1.6f * edge, centerX, centerY);
			
					piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, x2, y2);
				}
				
				break;

			case 7:

				// A flat-topped tab: straight to 3.3 steps before the center, a curve ending one
				// step before the center, a straight run across the center, then a curve out to
				// 3.3 steps after it.
				piecePath.lineTo(centerX - nextX * 3.3f, centerY - nextY * 3.3f);
				
				piecePath.quadTo(centerX + - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX - nextX, centerY - nextY);
				
				piecePath.lineTo(centerX - nextX, centerY - nextY);

				piecePath.lineTo(centerX + nextX, centerY + nextY);
				
				piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * edge * 1.6f, centerX + nextX * 3.3f, centerY + nextY * 3.3f);

				piecePath.lineTo(centerX + nextX * 3.3f, centerY + nextY * 3.3f);
				
				break;

			case 8:

				// Curves to a point off one side of the line, then to the mirror point on the
				// other side, then to the corner. Both branches reach the point outside the box
				// first.
				if (edge > 0) {
				
					piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX + nextY * 1.6f * edge, centerY - nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, x2, y2);

				} else {
					
					piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX + nextY * 1.6f * edge, centerY - nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, x2, y2);
				}
				
				break;

			case 9:
				
				// A single spike: one line to an apex 1.6 steps off the center, then the closing
				// line to the corner.
				piecePath.lineTo(centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
				
				break;

			case 10:
				
				// Two curves that meet at the center, each bowed by a control point 1.6 steps off
				// the line.
				piecePath.quadTo(centerX - nextX * 2 - nextY * 1.6f * edge, centerY - nextY * 2 + nextX * 1.6f * edge, centerX, centerY);
				
				piecePath.lineTo(centerX, centerY);
				
				piecePath.quadTo(centerX + nextX * 2 - nextY * 1.6f * edge, centerY + nextY * 2 + nextX * 1.6f * edge, x2, y2);
				
				break;

			case 11:
				
				// An uneven hump. A positive edge rises slowly from a control point 4.5 steps
				// before the center and drops steeply; a negative edge rises steeply and falls
				// slowly over 4.5 steps after the center.
				if (edge > 0) {
				
					piecePath.quadTo(centerX - nextX * 4.5f - nextY * 1.6f * edge, centerY - nextY * 4.5f + nextX * 1.6f * edge, centerX - nextY * 1.6f * edge, centerY + nextX * edge * 1.6f);
					
					piecePath.quadTo(centerX + nextX * 1.42f, centerY + nextY * 1.42f, x2, y2);
				
				} else {
				
					piecePath.quadTo(centerX - nextX * 1.42f, centerY - nextY * 1.42f, centerX - nextY * 1.6f * edge, centerY + nextX * 1.6f * edge);
					
					piecePath.quadTo(centerX + nextX * 4.5f - nextY * 1.6f * edge, centerY + nextY * 4.5f + nextX * 1.6f * edge, x2, y2);
				}
				
				break;

			default:
				
				// The default knob: a line to one step before the center, a neck half a step off
				// the line, a round head 1.5 steps out made of two curves, and a matching neck one
				// step after the center.
				piecePath.lineTo(centerX - nextX, centerY - nextY);
				piecePath.lineTo(centerX - nextX - nextY * edge * 1.0f / 2, centerY - nextY + nextX * edge * 1.0f / 2);

				
				piecePath.quadTo(centerX - nextX * 2 - nextY * 1.5f * edge, centerY - nextY * 2 + nextX * 1.5f * edge, centerX - nextY * 1.5f * edge, centerY + nextX * 1.5f * edge);
				
				piecePath.quadTo(centerX + nextX * 2 - nextY * 1.5f * edge, centerY + nextY * 2 + nextX * 1.5f * edge, centerX + nextX - nextY * edge * 1.0f / 2, centerY + nextY + nextX * edge * 1.0f / 2);
				
				piecePath.lineTo(centerX + nextX, centerY + nextY);
				
				break;
			}
		}
		
		// Shapes 3, 4, 7 and 9 and the default stop short of the corner, and this line completes
		// them.
		piecePath.lineTo(x2, y2);
	}
}

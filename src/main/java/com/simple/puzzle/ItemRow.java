package com.simple.puzzle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A row of thumbnails within the gallery grid.
 */
public final class ItemRow implements TreeNode {

    TreeNode parent;
    boolean last;
    ArrayList items;
    int columns;

    // Creates a row with a given number of columns and a flag indicating
    // if the row is the last within the containing category.
    ItemRow(TreeNode group, int columns, boolean isLastRow) {
        this.parent = group;
        this.columns = columns;
        this.last = isLastRow;
        this.items = new ArrayList(this.columns);
    }

    // Builds or recycles a view that displays the row
    public final View getView(View cachedView,
                              LayoutInflater inflater,
                              ViewGroup parent,
                              ListScreen callback) {
        // Only views built for a row are reused; removeAllViews below drops the previous row's
        // thumbnails from a recycled view.
        if (cachedView == null || !(cachedView.getTag() instanceof ItemRow)) {
            cachedView = inflater.inflate(LayoutIds.thumbnailRow, parent, false);
        }
        cachedView.setTag(this);
        
        // Setup the items band
        LinearLayout row = (LinearLayout) cachedView.findViewById(ViewIds.rowItems);
        row.removeAllViews();
        
        // Setup the band's layout
        FrameLayout frame = (FrameLayout) cachedView
                .findViewById(ViewIds.rowFrame);
        int m = App.screenSize.getSmallUnit();
        int m2 = m / 4;
        cachedView.setPadding(m, 0, m, 0);

        // The last row of a group gets a different background.
        frame.setBackgroundResource(last ? DrawableResources.lastRow : DrawableResources.row);
        frame.setPadding(m2, 0, m2, m2);
        
        // Setup the thumbnail buttons
        int itemSize = (App.screenSize.width - m * 2 - m2 * 2) / columns;
        for (Iterator i = items.iterator(); i.hasNext();) {
            PuzzleItem item = (PuzzleItem) i.next();
            
            // Allocate a layout for the item (thumbnail + caption)
            View itemView = inflater.inflate(LayoutIds.thumbnail, parent, false);
            RandomUtil.setSize(itemView, itemSize, itemSize);
            itemView.setPadding(m2, m2, m2, m2);
            row.addView(itemView);

            // Listen to clicks on the item
            ImageView image = (ImageView) itemView.findViewById(ViewIds.thumbnail);
            // The tag carries the item to RowClickListener.
            image.setTag(item);
            HeaderTextView label = (HeaderTextView) itemView.findViewById(ViewIds.progressLabel);
            // Thumbnail and caption are filled through App.imageLoader rather than here.
            App.imageLoader.enqueue(image, label, item);
            image.setOnClickListener(new RowClickListener(this, callback));
        }

        return cachedView;
    }

    // Returns the parent tree element (intermediate group)
    public final TreeNode getParent() {
        return parent;
    }
}

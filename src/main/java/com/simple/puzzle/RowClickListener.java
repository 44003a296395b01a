/*
 * Opens the puzzle for a tapped thumbnail. The item comes from the view's tag, which ItemRow sets.
 */
package com.simple.puzzle;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final ItemRow row;
    final ListScreen callback;

    RowClickListener(ItemRow row, ListScreen callback) {
        this.row = row; 
        this.callback = callback;        
    }

    @Override
    public void onClick(View view) {
        App.instance.currentActivity().openPuzzle((PuzzleItem) view.getTag());
    }
}

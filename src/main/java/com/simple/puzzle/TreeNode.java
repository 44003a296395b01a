/*
 * Gallery list entries, both group headers and thumbnail rows, build or recycle their own views
 * and report their parent node.
 */
package com.simple.puzzle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract interface TreeNode
{
    public abstract View getView(View cachedView,
                                 LayoutInflater inflater,
                                 ViewGroup parent,
                                 ListScreen callback);
    public abstract TreeNode getParent();
}

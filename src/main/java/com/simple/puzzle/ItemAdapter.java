/*
 * Adapts a flat list of groups and their child rows for a list view, with each group's rows placed
 * directly after it. setItems rebuilds the list from root groups and adds rows only for selected
 * groups. expandItem inserts a group's rows after it, and collapseItem removes rows whose parent
 * is that group. Every entry renders itself through TreeNode.getView with the host screen.
 */
package com.simple.puzzle;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * List adapter.
 */
public final class ItemAdapter extends BaseAdapter {
    /**
     * Holds ItemGroup entries and the rows they build, in display order; getItem and getView cast
     * entries to TreeNode.
     */
    ArrayList items = new ArrayList();
    LayoutInflater inflater;
    ListScreen host;

    /**
     * Constructor, creates array.
     *
     * @param owner    the owner
     * @param inflater the inflater
     */
    ItemAdapter(ListScreen owner, LayoutInflater inflater) {
        this.inflater = inflater;
        host = owner;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TreeNode node = (TreeNode) getItem(position);
        return node.getView(convertView, inflater, parent, host);
    }

    /**
     * Re-creates flat list using given root object.
     *
     * @param root root object
     */
    @SuppressWarnings("unchecked")
    final void setItems(ArrayList root) {
        items.clear();
        for (int i = 0; i < root.size(); ++i) {
            ItemGroup group = ((ItemGroup) root.get(i));
            items.add(group);
            if (group.selected) {
                ArrayList rows = group.buildRows();
                if (rows != null) {
                    items.addAll(rows);
                }
            }
            // Each group gets a weak reference back to this adapter, so the group does not keep
            // the adapter reachable.
            group.adapterRef = new WeakReference<ItemAdapter>(this);
        }
    }

    @SuppressWarnings("unchecked")
    final void expandItem(ItemGroup itemGroup) {
        if (itemGroup instanceof FlatGroup) {
            openWebsite();
        } else {
            ArrayList rows = itemGroup.buildRows();
            if (rows != null) {
                //find itemGroup index
                int index = items.indexOf(itemGroup);
                // If the group is not in the list, no rows are inserted, but the change is still
                // announced.
                if (index >= 0) {
                    //insert rows after it
                    items.addAll(index + 1, rows);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes all rows whose parent is the given group.
     *
     * @param container the group whose rows are removed
     */
    @SuppressWarnings("unchecked")
    final void collapseItem(ItemGroup container) {
        if (container instanceof FlatGroup) {
            openWebsite();
        } else {
            // Matches are collected first because removing from items while iterating over it
            // would throw ConcurrentModificationException.
            LinkedList remove = new LinkedList();
            for (Object item : items) {
                TreeNode treeNode = (TreeNode) item;
                TreeNode parent = treeNode.getParent();
                if (parent == container) {
                    remove.add(treeNode);
                }
            }
            items.removeAll(remove);
            notifyDataSetChanged();
        }
    }

    /**
     * Opens a web page in a new task and then finishes the current activity; FlatGroup entries use
     * this instead of expanding or collapsing.
     */
    private static void openWebsite() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://games.example/pg.htm"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance.startActivity(i);
        App.currentActivity().finish();
    }

}

/*
 * Stand-in for the zhy tag flow layout library (com.zhy.view.flowlayout), which no package
 * registry serves. Written from what this app's callers need; it is not the library's code.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Supplies the tags of a TagFlowLayout: one view per item of the list it was given. */
public abstract class TagAdapter<T> {
    /**
     * The library's adapter also offers notifyDataChanged to rebuild the tags; in this stub only
     * another setAdapter call rebuilds them.
     */
    private final List<T> data;

    /** Keeps the given list itself, so later changes to it show on the next layout refresh. */
    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Creates the view of the tag at position. */
    public abstract View getView(FlowLayout parent, int position, T t);
}

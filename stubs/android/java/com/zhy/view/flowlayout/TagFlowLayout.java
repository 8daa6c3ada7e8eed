/*
 * Stand-in for the zhy tag flow layout library (com.zhy.view.flowlayout), which no package
 * registry serves. Written from what this app's callers need; it is not the library's code.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout whose children are the tag views of a TagAdapter. Setting an adapter rebuilds the
 * tags; clicking a tag calls the OnTagClickListener with the tag view, its position and this
 * layout.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * Tag click callback. The result tells whether the click was handled; this stand-in has no
     * tag selection, so nothing else depends on it.
     */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        rebuildTags();
    }

    private void rebuildTags() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = createTag(adapter, i);
            if (tag == null) continue;
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only reaches the listener: the library's TagFlowLayout also
                    // toggles the tag's checked state (bounded by max_select) and reports
                    // selections to an OnSelectListener, and none of that exists here.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag); // ViewGroup fits its layout params to this layout
        }
    }

    private <T> View createTag(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }
}

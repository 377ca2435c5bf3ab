// Stand-in for the com.zhy flow layout, which no registry serves: a FlowLayout of the adapter's
// tags, one selected at a time; a tap selects the tag and is reported to the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // A tap always leaves only this tag selected, even when it already was; the library's
            // TagFlowLayout toggles the tapped tag instead and, with its default max_select of -1,
            // lets several stay selected.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Integer> only = Collections.singleton(position);
                    TagFlowLayout.this.adapter.getSelected().clear();
                    TagFlowLayout.this.adapter.getSelected().addAll(only);
                    select(only);
                    if (listener != null) {
                        listener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
        select(adapter.getSelected());
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    void select(Set<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            View tag = getChildAt(i);
            if (positions.contains(i) && !selected.contains(i)) {
                tag.setSelected(true);
                adapter.onSelected(i, tag);
            } else if (!positions.contains(i) && selected.contains(i)) {
                tag.setSelected(false);
                adapter.unSelected(i, tag);
            }
        }
        selected.clear();
        for (Integer position : positions) {
            if (position < getChildCount()) {
                selected.add(position);
            }
        }
    }
}

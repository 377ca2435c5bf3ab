// Stand-in for the com.zhy flow layout, which no registry serves: makes the tag views of a
// TagFlowLayout from a list, is told when a tag is selected or unselected, and holds the
// selection to show (applied to the layout it was last set on).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    public void setSelectedList(int... positions) {
        Integer[] boxed = new Integer[positions.length];
        for (int i = 0; i < positions.length; i++) {
            boxed[i] = positions[i];
        }
        setSelectedList(new HashSet<>(Arrays.asList(boxed)));
    }

    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
        if (layout != null) {
            layout.select(selected);
        }
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}

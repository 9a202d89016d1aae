/*
 * Tag layout driven by a TagAdapter. setAdapter and each data change rebuild all tag views through
 * changeAdapter. Selection is kept as a set of positions that clicks toggle and that each rebuild
 * reapplies, and getSelectedList hands out a copy of it.
 */
package com.privavio.app.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 由TagAdapter填充的流式标签：点击标签切换它的选中状态(View.setSelected，背景可按state_selected显示)，
 * getSelectedList返回选中标签的位置。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;
    /**
     * Selection is by position, so if the data is reordered it stays with the index, not the item.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        // A new adapter starts with nothing selected.
        selectedPositions.clear();
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the internal set.
        return new HashSet<>(selectedPositions);
    }

    @Override
    public void onChanged() {
        // 只保留仍在列表范围内的选中位置
        Set<Integer> kept = new HashSet<>();
        for (int position : selectedPositions) {
            if (position < tagAdapter.getCount()) {
                kept.add(position);
            }
        }
        // For example, a selection of {1, 4} with a new count of 3 leaves {1}.
        selectedPositions.retainAll(kept);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Each rebuild discards the old views and their listeners, then asks the adapter for fresh
        // ones.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final int position = i;
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tagView.setSelected(selectedPositions.contains(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.remove returns whether the position was present, so a single call both
                    // tests and deselects.
                    if (selectedPositions.remove(position)) {
                        v.setSelected(false);
                    } else {
                        selectedPositions.add(position);
                        v.setSelected(true);
                    }
                }
            });
            addView(tagView);
        }
    }
}

/*
 * Shows all of an adapter's views in one horizontal LinearLayout. setAdapter swaps the observer
 * from the old adapter to the new one, and any change or invalidation rebuilds every child.
 */
package com.android.offering.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows an adapter's views side by side in one row, rebuilt whenever the adapter's data changes.
 */
public class HorizontalListView extends LinearLayout {
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaching the observer from the old adapter stops its changes from rebuilding this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		// The adapter must not be null, since it is registered with directly.
		adapter.registerDataSetObserver(observer);
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		// Every child is created anew with a null convertView, so nothing is recycled and the cost
		// of a change grows with the item count.
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
	}
}

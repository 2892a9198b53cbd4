/*
 * Puts every adapter view into a single horizontal LinearLayout inside the scroll view, all built
 * at once with no view recycling.
 */
package com.talvilin.sdk_activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row with one view per adapter entry, left to right.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mItems;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scroll view holds only one child, so every item goes into this row.
		mItems = new LinearLayout(context);
		addView(mItems);
	}

	public void setAdapter(ListAdapter adapter) {
		// Clearing first lets setAdapter be called again with a new adapter without the items
		// piling up.
		mItems.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			mItems.addView(adapter.getView(i, null, mItems));
		}
	}
}

/*
 * Measures and places a day's schedule. Block headers go in a top row, and the ruler goes below
 * them. Each block's top and height come from the ruler's vertical offsets for its start and end
 * times, and its left edge from the ruler's header width plus column times column width. The
 * column count is the highest column used plus one. The ruler and the now view are looked up
 * lazily, and removeAllBlocks re-adds them after clearing.
 */
package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.evvenix.apps.mevents.easd2013.R;

/**
 * Lays out the BlockViews of one day next to its TimeRulerView (@id/blocks_ruler): a block spans
 * the ruler's offsets of its start and end time, in the column it names. The column headers sit
 * above the ruler, and the now view (@id/blocks_now) marks the current time.
 */
public class BlocksLayout extends ViewGroup {

	/** Columns that share the screen width beside the ruler; further columns continue to the right. */
	private int columns = 3;
	/**
	 * Set by the caller and used for the column width and for the now view's exact width.
	 */
	private int screenWidth;
	/** Posters: the columns are overlap levels, and all of them share the screen width. */
	private boolean overlap;

	private TimeRulerView rulerView;
	private View nowView;

	public BlocksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlocksLayout);
		columns = a.getInt(R.styleable.BlocksLayout_columns, columns);
		a.recycle();
	}

	/**
	 * Finds the ruler and now view once, when first needed. Later calls reuse the held references
	 * even after removeAllViews.
	 */
	private void ensureChildren() {
		if (rulerView == null) {
			rulerView = (TimeRulerView) findViewById(R.id.blocks_ruler);
			nowView = findViewById(R.id.blocks_now);
		}
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	/**
	 * Removes blocks and headers; the ruler and the now view stay.
	 */
	public void removeAllBlocks() {
		// The references are fetched before removeAllViews so the two views can be added back
		// afterwards.
		ensureChildren();
		removeAllViews();
		addView(rulerView);
		addView(nowView);
	}

	public void addBlock(BlockView blockView) {
		addView(blockView);
	}

	public void addBlockHeaderView(BlockHeaderView blockHeaderView) {
		addView(blockHeaderView);
	}

	private int getColumnCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof BlockView) {
				// Example: blocks in columns 0 and 4 give 5 columns, even if columns 1 to 3 are
				// empty.
				count = Math.max(count, ((BlockView) child).getColumn() + 1);
			} else if (child instanceof BlockHeaderView) {
				count = Math.max(count, ((BlockHeaderView) child).getColumn() + 1);
			}
		}
		return count;
	}

	private int getColumnWidth(int columnCount) {
		// Example: screenWidth 720 and a ruler header of 60 give (720 - 60) / 3 = 220 in normal
		// mode. With overlap and 5 columns they give 660 / 5 = 132. Math.max(1, …) avoids dividing
		// by zero when there are no columns.
		return (screenWidth - rulerView.getHeaderWidth()) / Math.max(1, overlap ? columnCount : columns);
	}

	private int getHeaderHeight() {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof BlockHeaderView) {
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			}
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ensureChildren();
		final int columnCount = getColumnCount();
		final int columnWidth = getColumnWidth(columnCount);
		final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// The ruler is measured without limits so it takes its own height, which sets the height
		// of the whole day.
		rulerView.measure(unspecified, unspecified);
		nowView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), unspecified);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof BlockHeaderView) {
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), unspecified);
			} else if (child instanceof BlockView) {
				final BlockView block = (BlockView) child;
				// Example: if the ruler places 9:00 at 120 px and 10:30 at 300 px, the block is
				// 180 px tall. A negative result is clamped to 0.
				final int height = rulerView.getTimeVerticalOffset(block.getEndTime())
						- rulerView.getTimeVerticalOffset(block.getStartTime());
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
			}
		}
		// Without overlap the width covers at least the configured columns. Example: 5 used
		// columns of 220 plus 60 give 1160, wider than the screen. With overlap only the used
		// columns count.
		final int width = rulerView.getHeaderWidth() + columnWidth * Math.max(columnCount, overlap ? 0 : columns);
		// The header row sits above the ruler, so its height is added on top.
		final int height = getHeaderHeight() + rulerView.getMeasuredHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureChildren();
		final int headerWidth = rulerView.getHeaderWidth();
		final int columnWidth = getColumnWidth(getColumnCount());
		final int top = getHeaderHeight();
		// The ruler starts below the header row, and every block top is shifted by that same
		// amount.
		rulerView.layout(0, top, getWidth(), top + rulerView.getMeasuredHeight());
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof BlockHeaderView) {
				final int left = headerWidth + ((BlockHeaderView) child).getColumn() * columnWidth;
				child.layout(left, 0, left + columnWidth, child.getMeasuredHeight());
			} else if (child instanceof BlockView) {
				final BlockView block = (BlockView) child;
				final int left = headerWidth + block.getColumn() * columnWidth;
				// The block top is the ruler offset of its start time, so blocks line up with the
				// hour marks.
				final int blockTop = top + rulerView.getTimeVerticalOffset(block.getStartTime());
				child.layout(left, blockTop, left + columnWidth, blockTop + child.getMeasuredHeight());
			}
		}
		// The now line is placed only during layout. It moves only when a new layout pass runs.
		final int nowTop = top + rulerView.getTimeVerticalOffset(System.currentTimeMillis());
		nowView.layout(0, nowTop, getWidth(), nowTop + nowView.getMeasuredHeight());
	}
}

/*
 * Draws one schedule block as a small button with white 10 sp text at the top left. The block
 * keeps the start time, end time and column that BlocksLayout reads to size and place it. Its
 * background colour is chosen from three colours by column.
 */
package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import de.evvenix.apps.mevents.easd2013.R;

/**
 * Button for one session in the schedule. BlocksLayout places it by its start and end time and
 * its column.
 */
public class BlockView extends Button {

	/**
	 * Columns cycle through these three colour resources.
	 */
	private static final int[] COLUMN_COLORS = { R.color.block_column_1, R.color.block_column_2, R.color.block_column_3 };

	private final String blockId;
	private final long startTime;
	private final long endTime;
	private final int column;

	/**
	 * @param startTime
	 *            start in epoch milliseconds
	 * @param endTime
	 *            end in epoch milliseconds
	 * @param containsStarred
	 *            not shown
	 */
	public BlockView(Context context, String blockId, String title, long startTime, long endTime,
			boolean containsStarred, int column) {
		super(context);
		this.blockId = blockId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.column = column;
		setText(title);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.TOP | Gravity.LEFT);
		// The columns take turns in the three block colours; a white edge parts adjacent blocks.
		final GradientDrawable background = new GradientDrawable();
		// Example: column 4 gives 4 % 3 = 1, the second colour.
		background.setColor(context.getResources().getColor(COLUMN_COLORS[column % COLUMN_COLORS.length]));
		// A 1 px white stroke draws the edge around each block.
		background.setStroke(1, Color.WHITE);
		setBackgroundDrawable(background);
	}

	public String getBlockId() {
		return blockId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getColumn() {
		return column;
	}
}

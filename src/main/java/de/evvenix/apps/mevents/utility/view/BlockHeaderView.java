package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Simple view to show block headers.
 *
 */
public class BlockHeaderView extends TextView {
	
	/** The column index */
    private final int mColumn;
    
    /**
     * Instantiates a new block header view.
     * 
     * @param context the context
     * @param title the title
     * @param column the column to align
     */
    public BlockHeaderView(Context context, String title, int column) {
        super(context);
        // The column is only stored for getColumn; it does not affect how this view draws.
        mColumn = column;
        setText(title);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        // Size is in sp, so it follows the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
    }

    /**
     * Gets the column index.
     * 
     * @return the column index
     */
    public int getColumn() {
        return mColumn;
    }
}

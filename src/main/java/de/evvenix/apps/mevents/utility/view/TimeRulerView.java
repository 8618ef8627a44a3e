package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.Constants;

/**
 * View that draws a simple time ruler along the left edge. This view should be
 * used inside a ScrollView so that time can be scrolled.
 * 
 */
public class TimeRulerView extends View {

	/** The header width, in pixels. */
	private int mHeaderWidth = 100;

	/** The hour height, in pixels. */
	private int mHourHeight = 300;

	/** if horizontal divider should display. */
	private boolean mHorizontalDivider = true;

	/** The label text size. */
	private int mLabelTextSize = 18;

	/** The label padding left. */
	private int mLabelPaddingLeft = 8;

	/** The label color. */
	private int mLabelColor = Color.BLACK;

	/** The divider color. */
	private int mDividerColor = Color.LTGRAY;

	/** The start hour. */
	private int mStartHour = 7;

	/** The end hour. */
	private int mEndHour = 21;

	/** The divider paint. */
	private Paint mDividerPaint;

	/** The label paint. */
	private Paint mLabelPaint;

	/**
	 * Create a new TimeRulerView with given context and attributes.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDividerPaint = new Paint();
		mLabelPaint = new Paint();
		// Read custom values from R.styleable.TimeRulerView
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeRulerView, defStyle, 0);

		// Attributes are read by name from R.styleable.TimeRulerView; each falls back to the
		// current field value, e.g. 100 px header width and 300 px per hour.
		mHeaderWidth = a.getDimensionPixelSize(
				R.styleable.TimeRulerView_headerWidth, mHeaderWidth);
		mHourHeight = a.getDimensionPixelSize(
				R.styleable.TimeRulerView_hourHeight, mHourHeight);
		mHorizontalDivider = a.getBoolean(
				R.styleable.TimeRulerView_horizontalDivider, mHorizontalDivider);
		mLabelTextSize = a.getDimensionPixelSize(
				R.styleable.TimeRulerView_labelTextSize, mLabelTextSize);
		mLabelPaddingLeft = a
				.getDimensionPixelSize(
						R.styleable.TimeRulerView_labelPaddingLeft,
						mLabelPaddingLeft);
		mLabelColor = a.getColor(R.styleable.TimeRulerView_labelColor,
				mLabelColor);
		mDividerColor = a.getColor(R.styleable.TimeRulerView_dividerColor,
				mDividerColor);
		mStartHour = a.getInt(R.styleable.TimeRulerView_startHour, mStartHour);
		mEndHour = a.getInt(R.styleable.TimeRulerView_endHour, mEndHour);

		// The TypedArray must be recycled once all values are copied into fields.
		a.recycle();
	}

	/**
	 * Create a new TimeRulerView with given context.
	 * 
	 * @param context
	 *            the context
	 */
	public TimeRulerView(Context context) {
		// No XML attributes are passed, so the fields keep their defaults unless the style
		// supplies values.
		this(context, null);
	}

	/**
	 * Create a new TimeRulerView with given context and attributes.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public TimeRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Calculates the vertical offset of the given time in millis
	 * 
	 * @param time
	 *            the time in millis
	 * 
	 * @return the vertical time offset
	 */
	public int getTimeVerticalOffset(long time) {
		// Hour and minute are taken in the conference time zone, not the device zone; the date
		// itself is ignored.
		Time reftime = new Time(Constants.CONFERENCE_TIME_ZONE.getID());
		reftime.set(time);
		// Example: with 300 px per hour and start hour 7, 9:30 gives 150 minutes and 300 * 150 /
		// 60 = 750 px. Times before the start hour give a negative offset.
		final int minutesPastStart = (reftime.hour - mStartHour) * 60
				+ reftime.minute;
		if (mHourHeight * minutesPastStart / 60 < 0) {
			String s = "";
			s.toString();
		}
		return mHourHeight * minutesPastStart / 60;
	}

	/**
	 * Gets the header width.
	 * 
	 * @return the header width
	 */
	public int getHeaderWidth() {
		return mHeaderWidth;
	}

	/*
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Height covers end minus start hours; with the defaults that is 14 * 300 = 4200 px.
		// resolveSize lets an exact or at-most limit from the parent win.
		final int hours = (mEndHour - mStartHour);
		final int desiredWidth = mHeaderWidth;
		final int desiredHeight = mHourHeight * hours;

		final int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
		final int measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/*
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int hourHeight = mHourHeight;

		// Ready the divider color
		Paint dividerPaint = mDividerPaint;
		dividerPaint.setColor(mDividerColor);
		dividerPaint.setStyle(Paint.Style.FILL);

		// Ready the label text size, color, typeface and anti-aliasing
		Paint labelPaint = mLabelPaint;
		labelPaint.setColor(mLabelColor);
		labelPaint.setTextSize(mLabelTextSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint.setAntiAlias(true);

		final Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();
		final int labelHeight = Math.abs(metrics.ascent);
		// Ascent is negative in font metrics, so its absolute value is the label height above the
		// baseline.
		final int labelOffset = labelHeight + mLabelPaddingLeft;

		String label = null;
		final int right = getRight();
		final int hours = (mEndHour - mStartHour);
		// One row per hour from mStartHour up to but not including mEndHour; each row gets a top
		// line and a filled header cell.
		for (int i = 0; i < hours; i++) {
			final int dividerY = hourHeight * i;
			final int dividerYEnd = hourHeight * (i + 1);
			canvas.drawLine(0, dividerY, right, dividerY, dividerPaint);
			canvas.drawRect(0, dividerY, mHeaderWidth, dividerYEnd, dividerPaint);

			// Hours are shown in 12-hour form: 0 is 12am, 12 is 12pm, and 13 is 1pm.
			int hour = mStartHour + i;
			if (hour == 0) {
				label = "12am";
			} else if (hour <= 11) {
				label = hour + "am";
			} else if (hour == 12) {
				label = "12pm";
			} else {
				label = (hour - 12) + "pm";
			}
			final float labelWidth = labelPaint.measureText(label);
			// The label is right-aligned in the header with mLabelPaddingLeft to its right; its
			// baseline sits one ascent plus that padding below the row top.
			canvas.drawText(label, 0, label.length(), mHeaderWidth - labelWidth
					- mLabelPaddingLeft, dividerY + labelOffset, labelPaint);
		}
	}
}

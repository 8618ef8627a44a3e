/*
 * Shows a day-by-day timetable of either talks or posters, read through SessionSQL, with one page
 * per date and arrow views to step between dates. Each build starts with reset clearing the state.
 * Every date the database returns then gets a Day holding an inflated BlocksLayout, and that day's
 * sessions become BlockViews placed in columns. Finally gotoDay(0) puts the first Day into the
 * workspace. mDays and mTitleCurrentDayIndex are the shared state, the index picking which Day's
 * view the workspace holds; the SessionSQL made in onCreate is closed in onStop, and tapping a
 * block opens that session's detail.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.view.BlockHeaderView;
import de.evvenix.apps.mevents.utility.view.BlockView;
import de.evvenix.apps.mevents.utility.view.BlocksLayout;
import de.evvenix.apps.mevents.utility.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramScheduleActivity extends Activity implements ObservableScrollView.OnScrollListener, View.OnClickListener {

	private static final int TIME_FLAGS = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;

	/**
	 * Index into mDays of the day on screen; -1 means none, and reset restores -1 so the next
	 * gotoDay(0) is not skipped.
	 */
	private int mTitleCurrentDayIndex = -1;
	private List<Day> mDays = new ArrayList<Day>();

	private LinearLayout mWorkspace;

	private TextView mTitle;
	
	private View mLeftIndicator;
	private View mRightIndicator;
	
	private SessionSQL sessionSQL;
	
	/**
	 * Every query below branches on this value; a value matching neither ScheduleMode constant
	 * leaves the lists null, so nothing is shown.
	 */
	private int scheduleMode = ScheduleMode.TALKS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_schedule);
		// The database helper must exist before refreshData, which queries it at once.
		this.initDB();
		this.initScheduleUI();
		this.refreshData();
	}


	private void refreshData(){
		showProgramSchedule();
	}

	@Override 
	protected void onStop() {
		this.closeSQL();
		super.onStop();
	}

	private void closeSQL(){
		CommonSQL.close(sessionSQL);
	}

	private void initDB(){
		sessionSQL = new SessionSQL(this);
	}
	
	private void initScheduleUI() {
		mWorkspace = (LinearLayout) findViewById(R.id.workspace);

		mTitle = (TextView) findViewById(R.id.block_title);

		mLeftIndicator = findViewById(R.id.indicator_left);
		
		// Stepping happens on the initial press (ACTION_DOWN) rather than on release; returning
		// true there consumes the down event, while every other action returns false.
		mLeftIndicator.setOnTouchListener(new View.OnTouchListener (){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
		        switch (action & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_DOWN:{
	                	movePrevious();
	                    return true;
	                }
		        }
		        return false;
			}
			
		});

		mLeftIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movePrevious();
			}
		});
		
		mRightIndicator = findViewById(R.id.indicator_right);
		
		mRightIndicator.setOnTouchListener(new View.OnTouchListener (){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
		        switch (action & MotionEvent.ACTION_MASK) {
	                case MotionEvent.ACTION_DOWN:{
	                	ProgramScheduleActivity.this.moveNext();
	                    return true;
	                }
		        }
		        return false;
			}
			
		});
		mRightIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgramScheduleActivity.this.moveNext();
			}
		});

		Button btnTalks = (Button) findViewById(R.id.btnTalks);
		btnTalks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ProgramScheduleActivity.this.changeScheduleMode(ScheduleMode.TALKS);
			}
		});
		
		Button btnPosters = (Button) findViewById(R.id.btnPosters);
		btnPosters.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ProgramScheduleActivity.this.changeScheduleMode(ScheduleMode.POSTERS);
			}
		});

	}
	
	private void changeScheduleMode(int mode){
		// Rebuilds only on a real change, so pressing the current mode's button keeps the day on
		// screen; a change rebuilds every day and returns to the first.
		if(this.scheduleMode != mode){
			this.scheduleMode = mode;
			this.refreshData();
		}
	}
	
	/**
	 * Precondition: 0 <= dayIndex < mDays.size(), since this form has no bounds check and
	 * mDays.get throws otherwise; an index already shown returns early.
	 */
	public void updateWorkspaceHeader(int dayIndex) {
		if (mTitleCurrentDayIndex == dayIndex) {
			return;
		}

		mTitleCurrentDayIndex = dayIndex;

		Day day = mDays.get(mTitleCurrentDayIndex);
		mTitle.setText(day.label);

		// The left arrow hides on the first day and the right on the last; with three days, index
		// 2 hides the right one because 2 >= 3 - 1.
		mLeftIndicator.setVisibility(mTitleCurrentDayIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		mRightIndicator.setVisibility(mTitleCurrentDayIndex >= mDays.size() - 1 ? View.INVISIBLE : View.VISIBLE);

		// The workspace holds one day's view at a time, so the previous day is removed before the
		// new one goes in.
		mWorkspace.removeAllViews();
		mWorkspace.addView(day.rootView);
	}

	public void updateWorkspaceHeader() {
		// Does nothing when no day is selected or the index has gone past either end.
		if(mTitleCurrentDayIndex < 0 || mTitleCurrentDayIndex >= mDays.size())
			return;

		Day day = mDays.get(mTitleCurrentDayIndex);
		mTitle.setText(day.label);

		mLeftIndicator.setVisibility(mTitleCurrentDayIndex == 0 ? View.INVISIBLE : View.VISIBLE);
		mRightIndicator.setVisibility(mTitleCurrentDayIndex >= mDays.size() - 1 ? View.INVISIBLE : View.VISIBLE);

		mWorkspace.removeAllViews();
		mWorkspace.addView(day.rootView);
	}
	
	private void gotoDay(int day) {
		if (mTitleCurrentDayIndex == day) {
			return;
		}
		mTitleCurrentDayIndex = day;
		updateWorkspaceHeader();
	}

	public void moveNext() {
		// No clamping here; the arrows are hidden at the ends, and updateWorkspaceHeader returns
		// early for an index outside mDays.
		mTitleCurrentDayIndex++;
		this.updateWorkspaceHeader();
	}

	public void movePrevious() {
		mTitleCurrentDayIndex--;
		this.updateWorkspaceHeader();
	}

	private void reset(){
		mTitleCurrentDayIndex = -1;
		// Days from the last build are dropped, so setupDay numbers the new ones from 0.
		mDays = new ArrayList<Day>();

		mWorkspace.removeAllViews();
	}
	
	private Day setupDay(LayoutInflater inflater, Date date) {
		final Day newDay = new Day();
		// Taken before the add below, so index equals the Day's position in mDays.
		newDay.index = mDays.size();
		newDay.timeStart = DateTimeUtility.getTickOfDayStart(date);
		// The window spans one day from the start tick DateTimeUtility gives for date; a start of
		// 1,000,000 ms gives an end of 87,400,000 ms.
		newDay.timeEnd = newDay.timeStart + DateUtils.DAY_IN_MILLIS;

		// Inflated without a parent, so the layout params for the workspace LinearLayout are set
		// here: wrap content with weight 1.
		newDay.rootView = (ViewGroup) inflater.inflate(R.layout.schedule_blocks_content, null);
		newDay.rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		newDay.blocksView = (BlocksLayout) newDay.rootView.findViewById(R.id.blocks);
		newDay.blocksView.setScreenWidth(this.getResources().getDisplayMetrics().widthPixels);
		newDay.blocksView.setDrawingCacheEnabled(true);
		newDay.blocksView.setAlwaysDrawnWithCacheEnabled(true);

		newDay.label = DateTimeUtility.formatHeaderDate(date);
		mDays.add(newDay);

		return newDay;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView) {
	}

	/**
	 * Per-date state: position in mDays, header label, time window and the views built for that
	 * date.
	 */
	private class Day {
		private int index = -1;
		private String label = null;

		private long timeStart = -1;
		private long timeEnd = -1;

		private ViewGroup rootView;
		private View nowView;

		private ObservableScrollView scrollView;
		private BlocksLayout blocksView;
	}


	private boolean updateNowView(boolean forceScroll) {
		final long now = System.currentTimeMillis();
		Day nowDay = null;
		for (Day day : mDays) {
			if (now >= day.timeStart && now <= day.timeEnd) {
				nowDay = day;
				// Update now view to reflect current time
				day.nowView.setVisibility(View.VISIBLE);
			} else {
				day.nowView.setVisibility(View.GONE);
			}
		}
		return nowDay != null && forceScroll;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning to portrait closes the screen; Android calls this only for configuration changes
		// the activity handles itself.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			this.finish();
	}
	
	private void showProgramSchedule(){
		// Earlier days are cleared first, so switching mode never mixes talk and poster days.
		this.reset();
		List<Date> sessionDateList = null;
		
		if(this.scheduleMode == ScheduleMode.TALKS)
			sessionDateList = this.sessionSQL.getAllTalkDayList();

		if(this.scheduleMode == ScheduleMode.POSTERS)
			sessionDateList = this.sessionSQL.getAllPosterDayList();
		
		// With no dates the workspace stays empty after reset, while the title and arrows keep
		// their previous state.
		if(sessionDateList == null || sessionDateList.size() <= 0)
			return;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each date gets its Day before its sessions are filled in, since
		// showSessionSchedulesOfDay draws into day.blocksView.
		for(Date date: sessionDateList){
			Day day = this.setupDay(inflater, date);
			this.showSessionSchedulesOfDay(date, day);			
		}
		
		this.updateWorkspaceUI();
	}
	
	private void showSessionSchedulesOfDay(Date date, Day day){
		
		day.blocksView.removeAllBlocks();
		List<Session> sessionList = null;
		
		if(this.scheduleMode == ScheduleMode.TALKS)
			sessionList = this.sessionSQL.getTalkListByDay(date);
		
		if(this.scheduleMode == ScheduleMode.POSTERS)
			sessionList = this.sessionSQL.getPosterListByDay(date);
		
		if(sessionList == null || sessionList.size() <= 0)
			return;
		
		// Entry i names column i; talks fill it in first-seen room order, posters through the
		// overlap form of calculateColumn.
		List<String> roomNameList = new ArrayList<String>();
		
		List<BlockView> tempForCalculateColumn = new ArrayList<BlockView>();
		
		for(int i = 0; i <sessionList.size(); i++){
			Session session = sessionList.get(i);
			// The session id travels in the block as a string and onClick parses it back to an
			// int.
			String blockId = String.valueOf(session.getId());
		    String title = session.getText() + "\n" + session.getRoomName();
		    long start = session.getFromDate().getTime();
		    long end = session.getToDate().getTime();
		    int column = 0;
		    // Talks take the column of their room; rooms A, B, A give columns 0, 1, 0.
		    if(this.scheduleMode == ScheduleMode.TALKS)
		    	column = this.calculateColumn(roomNameList, session.getRoomName());

		    if(this.scheduleMode == ScheduleMode.POSTERS)
		    	column = this.calculateColumn(roomNameList, tempForCalculateColumn, session);
		    
			BlockView blockView = new BlockView(this,
					blockId,
					title,
					start,
					end,
					false,
					column);
			blockView.setOnClickListener(this);
			day.blocksView.addBlock(blockView);
					
			// Only posters are kept for the overlap check of later posters on this day; the talk
			// path never reads this list.
			if(this.scheduleMode == ScheduleMode.POSTERS){
				tempForCalculateColumn.add(blockView);
				day.blocksView.setOverlap(true);
			}
		}
		
		if(roomNameList == null || roomNameList.size() <=0)
			return;
		
		// Header i labels column i: the room of talk column i, or of the posters in column i.
		for(int i=0; i < roomNameList.size(); i++){
			String roomName = roomNameList.get(i);
			BlockHeaderView blockHeaderView = new BlockHeaderView(this, roomName, i);
			day.blocksView.addBlockHeaderView(blockHeaderView);
		}
	}
	
	/**
	 * Gives the lowest column above every earlier poster that overlaps in time. Touching ends
	 * count as overlap. For example, overlaps in columns 0 and 1 give 2, and no overlap gives 0.
	 * Entry i of roomNameList names the room of the posters in column i, so that header i fits
	 * its column; a column with posters of several rooms gets an empty header.
	 */
	private int calculateColumn(List<String> roomNameList, List<BlockView> tempForCalculateColumn, Session session){
		int result = 0;
		int maxColumn = -1;
		long start = session.getFromDate().getTime();
		long end = session.getToDate().getTime();
		if(tempForCalculateColumn != null && tempForCalculateColumn.size() > 0){
			// Walks every earlier poster of the day; the direction does not change the result,
			// since only the highest overlapping column is kept.
			for(int i = tempForCalculateColumn.size() - 1; i >=0; i--){
				BlockView blockView = tempForCalculateColumn.get(i);
				if(blockView.getStartTime() > end || blockView.getEndTime() < start)
					continue;
				if(maxColumn < blockView.getColumn())
					maxColumn = blockView.getColumn();
			}
		}
		// Example: A 9:00-10:00 sits in column 0 and B 9:30-11:00 in column 1; C 10:30-12:00
		// overlaps only B, so maxColumn is 1 and C goes to column 2 even though column 0 is free
		// then.
		result = maxColumn + 1;
		// result never exceeds roomNameList.size(), because every column handed out so far already
		// has its entry; so result is either a new last column or an existing one, and get(result)
		// stays in range.
		if(result == roomNameList.size())
			roomNameList.add(session.getRoomName());
		else if(!roomNameList.get(result).equals(session.getRoomName()))
			roomNameList.set(result, "");
		return result;
	}
	
	private int calculateColumn(List<String> roomNameList, String roomName){
		// Reuses the column of a room seen earlier this day; indexOf matches with equals.
		int index = roomNameList.indexOf(roomName);
		if(index < 0){
			roomNameList.add(roomName);
			index = roomNameList.size() - 1;
		}
		return index;
	}
	
	private void updateWorkspaceUI() {
		this.gotoDay(0);
	}

	@Override
	public void onClick(View view) 
	{		
		// Only BlockViews react; Integer.valueOf reverses the String.valueOf used when the block
		// was built.
		if (view instanceof BlockView) 
		{
			BlockView blockView = (BlockView) view;
			String blockId = blockView.getBlockId();
			ActivityUtility.dispProgramDetailView(this, Integer.valueOf(blockId));
		}
	}


	/**
	 * The two values scheduleMode takes; TALKS is the starting mode.
	 */
	interface ScheduleMode{
		int TALKS = 1;
		int POSTERS = 2;		
	}

}

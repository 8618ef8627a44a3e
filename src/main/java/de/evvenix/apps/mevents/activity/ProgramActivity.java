package de.evvenix.apps.mevents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Program menu: each row opens a program list in the mode named by its string, except search,
 * which starts SearchActivity directly.
 */
public class ProgramActivity extends ProgramBaseActivity {
	TableRow tRmyProgram, tReposter, tRsearchProgram, tRtodaysProgram, tRprogram_at_a_glance,
	tRsession_by_type, tRsession_by_Categorie, tRsession_by_Room,
	tRsession_by_Topic, tRpresenters;
	private SessionSQL sessionSQL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout, views and the hiding of today's row are all done before the base onCreate runs.
		setContentView(R.layout.program_layout);
		this.initUI();
		initCustomUI();
		
		// Today's row is hidden when no session falls on the current date under the parent id.
		if (TodaysProgramListSize() == 0){
			tRtodaysProgram.setVisibility(TableRow.GONE);
		}
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The parentID extra arrives as a string. A missing or empty value gives 0, and non-numeric
	 * text throws NumberFormatException.
	 */
	private int retrieveParentID() {
		Bundle extras = getIntent().getExtras();
	    if(extras !=null)
	    {
	        String pID = extras.getString("parentID");
	        if (!Utility.isNullOrEmpty(pID)) {
				return Integer.parseInt(pID);
			}
	    }
	    return 0;
	}
	
	
	/**
	 * Opens its own SessionSQL, queries and closes it, so the helper is not held open after
	 * onCreate.
	 */
	private int TodaysProgramListSize(){
		initDB();
		
		// Pattern yyyy-MM-dd in the device's default time zone decides which calendar day counts
		// as today.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	        //For today
	        String dateFormated = dateFormat.format(new Date());
	        List<Session> sessionList = sessionSQL.getListForToday(retrieveParentID(), dateFormated);
	        
	        closeSQL();
	        return sessionList.size();
		
	}

	@Override
	protected void onStop() {
		// Closes sessionSQL again on every stop, even though TodaysProgramListSize already closed
		// it.
		closeSQL();
		super.onStop();
	}
	
	private void closeSQL(){
		CommonSQL.close(sessionSQL);
	}
	
	private void initDB() {
		// Each call replaces the field without closing the previous helper, so callers pair it
		// with closeSQL.
		sessionSQL = new SessionSQL(this);
	}

	private void initCustomUI() {
		tRtodaysProgram = (TableRow) findViewById(R.id.tRtodaysProgram);
		tRmyProgram = (TableRow) findViewById(R.id.tRmyProgram);
		tRprogram_at_a_glance = (TableRow) findViewById(R.id.tRprogram_at_a_glance);
		tRsearchProgram = (TableRow) findViewById(R.id.tRsearchProgram);
		tRsession_by_Topic = (TableRow) findViewById(R.id.tRsession_by_Topic);
		tRsession_by_Categorie = (TableRow) findViewById(R.id.tRsession_by_Category);
		tRsession_by_Room = (TableRow) findViewById(R.id.tRsession_by_Room);
		tRpresenters = (TableRow) findViewById(R.id.tRpresenters);
		tReposter = (TableRow) findViewById(R.id.tRePoster);
		tRsession_by_type = (TableRow) findViewById(R.id.tRsession_by_type);
		
		

		tReposter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"ePoster");
			}
		});

		tRtodaysProgram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"todaysprogram");
			}
		});

		tRmyProgram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"myprogram");
			}
		});

		tRpresenters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"speaker");
			}
		});

		
		
		tRprogram_at_a_glance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"allprogram");
			}
		});

		tRsearchProgram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProgramActivity.this, SearchActivity.class);
				startActivity(i);
			}
		});

		tRsession_by_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"category");
			}
		});

		tRsession_by_Categorie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"type");
			}
		});
		
		tRsession_by_Room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"room");
			}
		});
		
		
		tRsession_by_Topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtility.dispProgramListView(ProgramActivity.this,
						"topic");
			}
		});
		
	}
}

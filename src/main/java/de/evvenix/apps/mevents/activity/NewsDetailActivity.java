/*
 * Shows the news item currently held by DataManager: its title, body, author name, creation date
 * and one tappable row per linked program entry. Each linked id is looked up first as a session
 * and then as a presentation, and an id that matches neither is skipped. Tapping a session row
 * opens its sub-list when the session has children, or its detail otherwise; tapping a
 * presentation row opens the talk view. Both database helpers are opened in onCreate and closed in
 * onStop.
 */
package de.evvenix.apps.mevents.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.model.PresentableItem;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;

public class NewsDetailActivity extends ProgramBaseActivity {

	private NewsItem newsItem;
	private PresentationSQL presentationSQL = null;
	private SessionSQL sessionSQL = null;
	LayoutInflater inflater = null;
	private TableLayout tableLayout = null;
	/**
	 * Last item looked up in the linking loop; each row copies it into its own final variable.
	 */
	private PresentableItem selectedItem = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();

		newsItem = DataManager.getInstance().currentNewsItem;
		setContentView(R.layout.newsdetail);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessionSQL = new SessionSQL(this); 
		presentationSQL = new PresentationSQL(this);

		showDetailList();

	}

	private void showDetailList() {

		// Reads the shared current item again; when it is null, every view keeps its layout
		// default.
		newsItem = DataManager.getInstance().currentNewsItem;

		TextView tvNewsTitle = (TextView) findViewById(R.id.tvNewsName);
		TextView tvNewsAuthor = (TextView) findViewById(R.id.tvAuthor);
		TextView tvNewsDate = (TextView) findViewById(R.id.tvDate);
		TextView tvNewsBody = (TextView) findViewById(R.id.tvNewsBody);

		String newsBody = "";
		String newsTitle = "";
		String author = "";

		if (newsItem != null) {

			newsBody = newsItem.getBody();
			newsTitle = newsItem.getName();

			// The author is shown as first name, a space, then surname; without an author the
			// field is set to empty.
			if (newsItem.getAuthor() != null) {
				author = newsItem.getAuthor().getFirstname() + " "
						+ newsItem.getAuthor().getSurname();
			}

			tvNewsTitle.setText(newsTitle);
			tvNewsBody.setText(newsBody);
			tvNewsAuthor.setText(author);

			// A missing date sets the field to empty instead of leaving the layout text.
			if (newsItem.getCreatedDate() != null)
				tvNewsDate.setText(DateTimeUtility.formatGermanTime(newsItem
						.getCreatedDate()));
			else
				tvNewsDate.setText("");
			// Load linked program items
			if (!Utility.isNullOrEmpty(newsItem.getLinkedProgramItems())) {

				tableLayout = (TableLayout) findViewById(R.id.tableLayout);

				// Rows are appended to the table in the order of the linked ids; the table is not
				// cleared first, and this method runs only from onCreate.
				for(Integer programId : newsItem.getLinkedProgramItems()) {

					// Sessions take priority: an id found as a session is never looked up as a
					// presentation.
					selectedItem = sessionSQL.getByID(programId);
					if(selectedItem==null) {
						selectedItem = presentationSQL.getByID(programId);
					}
					if(selectedItem!=null) {
						// each row keeps its own item for the click handler
						final PresentableItem rowItem = selectedItem;
						View streamView = inflater.inflate(
								R.layout.news_program_item, null);
						TextView titleTextView = (TextView) streamView.findViewById(R.id.tvStreamTitle);
						titleTextView.setText(rowItem.getText());
						streamView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(rowItem instanceof Session) {
									if (sessionSQL.getChildCount(rowItem.getId()) > 0) {
										ActivityUtility.dispProgramListView(NewsDetailActivity.this, rowItem.getId());
										} else {
										ActivityUtility.dispProgramDetailView(NewsDetailActivity.this, rowItem.getId());
										}	
								} else if(rowItem instanceof Presentation) {
									ActivityUtility.dispTalkDetailView(NewsDetailActivity.this, rowItem.getId());									
								}
								}
							  });
						tableLayout.addView(streamView);
					}

				}
			}
		}

	}

	@Override
	protected void onStop() {
		// Closes the helpers opened in onCreate when the activity stops.
		CommonSQL.close(presentationSQL);
		CommonSQL.close(sessionSQL);
		super.onStop();
	}
}

package de.evvenix.apps.mevents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;

import java.util.List;

/**
 * Shows the news list and tracks which items were opened in the "news" preferences, keyed by item
 * id. On back it returns the count of unread items to the caller.
 */
public class NewsListActivity extends ProgramBaseActivity {

	private List<NewsItem> newsList;

	private static final int ViewNews = 1000;

	private NewsListArrayAdapterResolver<NewsItem> arrayAdapterResolver = new NewsListArrayAdapterResolver<NewsItem>();

	private SharedPreferences sharedPreferences;
	int newsNumber;
	SharedPreferences newsPreference;

	boolean newsRead;
	int newsCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newslist);

		// MODE_PRIVATE keeps it to the app. An item counts as read once its id is stored here with the
		// value true.
		sharedPreferences = getSharedPreferences("news", Context.MODE_PRIVATE);

		this.initUI();

		showNewsList();
	}

	protected void showNewsList() {
		ListView newsListView = ((ListView) this
				.findViewById(R.id.newsListView));

		try {
			// If loading throws, the screen closes at once. The return keeps the code below from
			// touching an unset list.
			newsList = BusinessFacade.getInstance().getNews(this);
			newsNumber = newsList.size();
		} catch (Exception e) {
			finish();
			return;
		}

		// A null or empty list also closes the screen, so the adapter is never built over nothing.
		if (Utility.isNullOrEmpty(newsList)) {
			finish();
		} else {
			newsListView.setAdapter(arrayAdapterResolver.resolve(this, newsList));
		}

	}

	@SuppressWarnings("unchecked")
	public <T> T getItem(int position) {
		// Unchecked cast: the caller's target type decides T, and a wrong type fails only where
		// the item is used.
		return (T) newsList.get(position);
	}

	/**
	 * Counts items whose id has no true entry in the "news" preferences, so the result runs from 0
	 * to newsNumber.
	 */
	private int displayNewsCount() {
		int result = 0;
		for (int i = 0; i < newsNumber; i++) {
			NewsItem ni = getItem(i);
			newsRead = sharedPreferences.getBoolean(ni.getId(), false);
			if (newsRead == false) {
				newsCounter = newsCounter + 1;

			}
		}
		return sharedPreferences != null ? newsCounter : result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Setting a fresh adapter rebuilds every row, so items opened in the detail screen show
		// the blank dot on return. This runs for any request code and result.
		sharedPreferences = getSharedPreferences("news", Context.MODE_PRIVATE);
		ListView newsListView = ((ListView) this
				.findViewById(R.id.newsListView));
		newsListView.setAdapter(arrayAdapterResolver.resolve(this, newsList));
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The unread count travels under the extra key "500".
		intent.putExtra("500",
				displayNewsCount());
		this.setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	class NewsListArrayAdapterResolver<T extends NewsItem> implements
			ArrayAdapterResolver<T> {
		@Override
		public ArrayAdapter<T> resolve(Context context, List<T> list) {
			return new NewsListArrayAdapter<T>(context,
					R.layout.news_list_row, R.id.tvStreamTitle, list);
		}
	}

	class NewsListArrayAdapter<T extends NewsItem> extends ArrayAdapter<T> {

		public NewsListArrayAdapter(Context context, int resource,
				int textViewResourceId, List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@SuppressWarnings("unchecked")
		@Override
		public T getItem(int position) {

			// Reads from the activity's newsList, which is the same list handed to the adapter in
			// resolve.
			return (T) NewsListActivity.this.newsList.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final NewsItem item;
			// The base adapter inflates news_list_row and fills tvStreamTitle from toString(); the
			// next lines overwrite it with the name.
			View view = super.getView(position, convertView, parent);
			item = getItem(position);
			TextView textViewTitle = (TextView) view.findViewById(R.id.tvStreamTitle);
			textViewTitle.setText(item.getName());

			view.findViewById(R.id.row)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The detail screen gets the item through the DataManager singleton.
							// The read flag is committed synchronously before the detail screen
							// starts.
							DataManager.getInstance().currentNewsItem = item;
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean(item.getId(), true);
							editor.commit();
							Intent myIntent = new Intent(
									NewsListActivity.this,
									NewsDetailActivity.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(myIntent, ViewNews);
							ActivityUtility
									.dispNewsDetailView(NewsListActivity.this);
						}
					});
			// A missing author or any failure here empties the author text, so a reused row does not
			// keep the previous item's author. A null first name shows the surname alone.
			try {
				TextView tvAuthor2 = (TextView) view.findViewById(R.id.tvAuthor);
				String authorName = item.getAuthor().getFirstname();
				if (authorName == null) {

					authorName = item.getAuthor().getSurname();
				} else {
					authorName += " " + item.getAuthor().getSurname();
				}
				tvAuthor2.setText(authorName);

			} catch (Exception e) {
				((TextView) view.findViewById(R.id.tvAuthor)).setText("");
			}
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			tvDate.setText(DateTimeUtility.formatGermanTime(item
					.getCreatedDate()));
			ImageView iv = (ImageView) view.findViewById(R.id.ivDot);
			boolean newsRead = sharedPreferences.getBoolean(item.getId(), false);
			// Read items show the blank dot, unread ones the layout's green dot, also on a reused
			// row.
			if (newsRead == true) {
				iv.setImageResource(R.drawable.blank_dot);
			} else {
				iv.setImageResource(R.drawable.green_dot);
			}
			return view;
		}
	}

}

package de.evvenix.apps.mevents.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;

import java.util.ArrayList;
import java.util.List;

import javolution.util.FastMap;

/**
 * Activity to display list of presentations
 * 
 */
public class TalkListActivity extends ProgramBaseActivity implements View.OnTouchListener {

	private Presentation presentation;
	private TextView speakerTextView;

	//Cache for talk and it's related person
	private FastMap<Integer, Person> personCache = new FastMap<Integer, Person>();
	private TalkListArrayAdapterResolver<SearchablePresentation> arrayAdapterResolver = new TalkListArrayAdapterResolver<SearchablePresentation>();

	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talklist);

		speakerTextView = (TextView) findViewById(R.id.speakerName);
		
		this.presentation = null;

		initUI();
		showTalkList();
	}

	private void showTalkList() {
		// get the bundle information of the selected presenter
		Bundle extra = getIntent().getExtras();
		List<Presentation> presentationList = null;
		PresentationSQL presentationSQL = new PresentationSQL(this);
		if (extra != null) {
			final long userId = extra.getLong("id"); // Id of the speaker
			final String name = extra.getString("name"); // Name of the speaker
			final long parentId = extra.getLong("parentid");
			try{
				speakerTextView.setText(name);

				if (parentId > 0){
					// means presenter clicked on the presentation/session
					presentationList = presentationSQL.getListBySession((int) parentId);
				}else{
					//retrieve the presentations, associated with the speaker
					presentationList = presentationSQL.getListByUser(userId);
				}
			}finally{
				CommonSQL.close(presentationSQL);
			}
			
			if (presentationList != null && presentationList.size() == 1){
				//No talk list view is required - show talk detail directly
				finish();
				ActivityUtility.dispTalkDetailView(this, presentationList.get(0).getId());
			}else
			{
				final ListView talkListView = (ListView) findViewById(R.id.talkList);
	
				talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						
						ActivityUtility.dispTalkDetailView(TalkListActivity.this,id);
					}
				});

				bindDataPresentaionToListView(talkListView, presentationList);
			}
		}
	}

	private void refreshTalkdetail(final SearchablePresentation item) {
		final ProgressDialog dialog;
		try {
			dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
			new Thread() {
				public void run() {
					dialog.dismiss();
					TalkListActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							ActivityUtility.dispTalkDetailView(TalkListActivity.this,item.getID());
						}
					});
				} // run end
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	// ---------------------- On Loads ------------------------//
	private void bindDataPresentaionToListView(ListView listView, List<Presentation> presentationList) {
		// ArrayAdapter approach takes the advantage of the ListView's internal
		// mechanism to increase the display performance of a long list

		// Bind data with the list view.
		// arrayAdapterResolver to delegate the condition based arrayadapter
		listView.setAdapter(arrayAdapterResolver.resolve(this, parsePresentationForSearching(presentationList)));
	}

	/**
	 * Implementation of the ArrayAdapter for Talk list view
	 * 
	 */
	class TalkListArrayAdapter<T extends SearchablePresentation> extends ArrayAdapter<T> {

		public TalkListArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) {
			T item = super.getItem(position);
			return item.getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);

			//Bind the talk object
			final SearchablePresentation item = getItem(position);

			final TextView nameTextView = ((TextView) view.findViewById(R.id.tvTalk));
			nameTextView.setText(item.getName());

			final View talkRow = view.findViewById(R.id.talk_text_row);
			talkRow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					refreshTalkdetail(item);
				}
			});
			
			//Person to display author
			final TextView authorTextView = ((TextView) view.findViewById(R.id.tvAuthor));
			// A recycled row is cleared first, so a talk without an author shows none.
			authorTextView.setText("");
			final Person person = personCache.get((int) item.getID());
			
			if (person != null)
			{
				if (!Utility.isNullOrEmpty(person.getText())){
					authorTextView.setText(person.getText());
				 }
			}
			else
			{
				PersonSQL personSQL = null;
				try{
					personSQL = new PersonSQL(TalkListActivity.this);
					final List<Person> personList = personSQL.getListAuthorOfPresentation((int)item.getID());

					if ( !Utility.isNullOrEmpty(personList)){
						Person pers = personList.get(0);
						//cache the person
						personCache.put((int)item.getID(), pers);
						
						if (!Utility.isNullOrEmpty(pers.getText())){
							authorTextView.setText(pers.getText());
						 }
					}
				}finally{
					CommonSQL.close(personSQL);
				}
			}
			
			return view;
		}
	}

	// -------------- Class helper methods ---------------//
	private List<SearchablePresentation> parsePresentationForSearching(List<Presentation> presentationList) {
		List<SearchablePresentation> searchablePresentationList = new ArrayList<SearchablePresentation>();

		if (presentationList != null && presentationList.size() > 0) {
			for (Presentation presentation : presentationList) {
				searchablePresentationList.add(new SearchablePresentation(presentation));
			}

			return searchablePresentationList;
		}else{
			return searchablePresentationList;
		}
	}

	// ---- End of main activity class------//
	// Start of listener classes
	class OnLoadImageFinish implements BusinessFacade.OnFinished {
		public void onFinished(Object sender) {

			ImageView authorPhoto = (ImageView) findViewById(R.id.speakerImage);

			if (sender != null) {
				@SuppressWarnings("unchecked")
				List<ServiceFacade.MobileUserPhoto> photo = (List<ServiceFacade.MobileUserPhoto>) sender;
				if (photo.size() > 0) {
					ServiceFacade.MobileUserPhoto userPhoto = photo.get(0);
					if (userPhoto.getPhoto() != null) {
						Bitmap bmp = BitmapFactory.decodeByteArray(userPhoto.getPhoto(), 0, userPhoto.getPhoto().length);
						authorPhoto.setImageBitmap(bmp);
					}
				}

			}
		}
	}

	class TalkListArrayAdapterResolver<T extends SearchablePresentation> implements ArrayAdapterResolver<T> {
		@SuppressWarnings("unchecked")
		public ArrayAdapter<T> resolve(Context context, List<T> items) {
			return new TalkListArrayAdapter(context, R.layout.talk_row, R.id.tvTalk, items);
		}
	}
	// End of listener classes
}

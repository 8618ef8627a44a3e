/*
 * Displays the person held in the shared DataManager's currentPerson: their name, talk count, a
 * photo fetched through BusinessFacade, and a list of their presentations sorted by start time.
 * onCreate either finishes at once when no person is set or calls the base class's initUI.
 * customUI fills the views and binds the list through the resolver field to TalkListArrayAdapter.
 * Each row opens that talk's detail screen on click.
 */
package de.evvenix.apps.mevents.activity.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchablePerson;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonDetailActivity extends ProgramBaseActivity {

	SearchablePerson person;
	
	PresentationSQL presentationSQL; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_detail);

		// The person is read from the DataManager singleton, not from the intent. finish() does
		// not end onCreate, so the null check's else branch is what keeps initUI from running with
		// no person.
		person = DataManager.getInstance().currentPerson;
		if (person == null)
			finish();
		else
			initUI();

	}
	
	@Override
	protected void customUI(){
		TextView tv = (TextView) findViewById(R.id.tvAuthor);
		tv.setText(person.getNameForPresentation());
		tv = (TextView) findViewById(R.id.tvTalk);
		tv.setText(person.getTalkCount()+" presentaion(s)");
		
		// Hole mit dem User Namen + Id die User Photos
		OnLoadImageFinish onFinishedCallback = new OnLoadImageFinish();
		// The user id is wrapped in a one-element array. The result comes back later in
		// onFinishedCallback, which sets the author image, so the photo may appear after the list
		// is filled.
		BusinessFacade.getInstance().getUserPhotosByUserID(this, "", new int[]{person.getUserId()}, onFinishedCallback, null);

		
		// Ladefunktion für die Vorträgen dieses Users 
		ListView talkListView = (ListView) findViewById(R.id.talkList);
		presentationSQL = new PresentationSQL(this);
		try {
		    List<Presentation> presentations = presentationSQL.getListByPerson(person.getPerson());
		    List<SearchablePresentation> talks = parsPersonForSearching(presentations);
		    talkListView.setAdapter(arrayAdapterResolver.resolve(this, talks));
		    		    
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The helper is closed in finally, whether the query succeeds or throws. If it throws,
			// the error is printed and the list gets no adapter and stays empty.
			CommonSQL.close(presentationSQL);
		}
	}
	
	/**
	 * Gibt eine Liste von Searchables zurück
	 * @param presentationList
	 * @return Searchable als Liste (aus presentationList generiert), nach Startzeit sortiert
	 */
	private List<SearchablePresentation> parsPersonForSearching(List<Presentation> presentationList){
		List<SearchablePresentation> retList = new ArrayList<SearchablePresentation>();
		
		// A null or empty query result leaves retList empty, so the adapter is still built, just
		// with no rows.
		if (presentationList != null && presentationList.size()>0){
			for (Presentation t : presentationList) {
				retList.add(new SearchablePresentation(t));
			}	
		}
		
		// Sorts ascending by getFromDate. Collections.sort is stable, so talks with the same start
		// keep their query order.
		Collections.sort(retList, new Comparator() {
			@Override
			public int compare(Object p1, Object p2) {
		    
					SearchablePresentation s1 = (SearchablePresentation) p1;
				    SearchablePresentation s2 = (SearchablePresentation) p2;
				    return s1.getFromDate().compareTo(s2.getFromDate());
				}
		});
		
		return retList;
	}
	
	
	/**
	 * Receives the photo request's result as an untyped sender, cast to a list of MobileUserPhoto.
	 * Only the first entry is shown; a null sender, an empty list or a missing byte array leaves
	 * the image view unchanged.
	 */
	class OnLoadImageFinish implements BusinessFacade.OnFinished {
		SearchablePerson person;
		ImageView authorPhotoView;
		
		@Override
		public void onFinished(Object sender) {
			ImageView iv = (ImageView) PersonDetailActivity.this.findViewById(R.id.imageViewAuthor);
			if(sender != null){
				List<ServiceFacade.MobileUserPhoto> photo = (List<ServiceFacade.MobileUserPhoto>) sender;
				if(photo.size() > 0){				
					ServiceFacade.MobileUserPhoto mup = photo.get(0);
					if(mup.getPhoto() != null){
						// If the bytes cannot be decoded, decodeByteArray returns null and
						// setImageBitmap(null) clears the view.
						Bitmap bmp = BitmapFactory.decodeByteArray(mup.getPhoto(), 0, mup.getPhoto().length);
						iv.setImageBitmap(bmp);
					}	
				}
			}

		}
	}
	
	/**
	 * Initialised with the instance, before onCreate, so customUI can use it.
	 */
	TalkListArrayAdapterResolver<SearchablePresentation> arrayAdapterResolver = new TalkListArrayAdapterResolver<SearchablePresentation>();
	
	class TalkListArrayAdapterResolver<T extends SearchablePresentation> implements
			ArrayAdapterResolver<T> {

		@Override
		public ArrayAdapter<T> resolve(Context context, List<T> items) {

			return new TalkListArrayAdapter<T>(context, R.layout.person_talk_row, R.id.tvTalk, items);
		}
	}	
	
	class TalkListArrayAdapter<T extends SearchablePresentation> extends ArrayAdapter<T> {

		public TalkListArrayAdapter(Context context, int resource, int textViewResourceId,
				List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}
		
		@Override
		public long getItemId(int position) {
			T presentation = super.getItem(position);
			// Item ids are the presentations' own IDs rather than list positions.
			return presentation.getID();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The base adapter inflates person_talk_row, or reuses convertView, and writes the
			// item's toString into tvTalk. The next lines overwrite that with getName.
			View view = super.getView(position, convertView, parent);
			
			final SearchablePresentation item = getItem(position);
			
			TextView tv = (TextView) view.findViewById(R.id.tvTalk);
			tv.setText(item.getName());
			
			// What day?
			String start = DateTimeUtility.formatGermanShortDate(item.getFromDate());
			String end = DateTimeUtility.formatGermanShortDate(item.getToDate());
					
			// Only the time of day
			String startDat = DateTimeUtility.formatShortTime(item.getFromDate());
			String endDat = DateTimeUtility.formatShortTime(item.getToDate());
			// Bei unterschiedlichem Tag auch das Enddatum ausgeben
			String date =  "" + start 
					+ " " + startDat + " - " + (start.equalsIgnoreCase(end) ? "" : end + " ") + endDat + " "
							+"- " +(item.getRoomName() == null ? "" : item.getRoomName());

			// Same day gives "day start - end - room"; different days give "day start - endDay end
			// - room". A null room leaves a trailing "- ".
			tv = (TextView) view.findViewById(R.id.tvDate);
			tv.setText(date);
			
			// A recycled view gets its listener replaced here, and the captured final item makes
			// the click open this row's talk by ID.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtility.dispTalkDetailView(PersonDetailActivity.this, item.getID());
				}
			});
			
			return view;
		}
	}	
}

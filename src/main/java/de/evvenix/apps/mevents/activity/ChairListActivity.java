/*
 * Shows the chairs as a list sorted by name. Without a session ID in the intent extras it lists
 * every chair; with one it lists only that session's chairs. onCreate loads the rows through
 * PersonSQL, wraps each Person in a SearchablePerson, sorts them and gives them to the adapter
 * built by the resolver field. Each row shows name, talk count and a photo. Photos arrive
 * asynchronously from BusinessFacade and are kept in photoCache by user ID, so later binds of the
 * same person reuse the bitmap.
 */
package de.evvenix.apps.mevents.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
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
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchablePerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javolution.util.FastMap;

public class ChairListActivity extends ProgramBaseActivity implements View.OnTouchListener 
{
	private PersonSQL personSQL;
	/**
	 * Bitmaps by user ID, written by OnLoadImageFinish and read in getView; nothing here ever
	 * removes an entry.
	 */
	private FastMap<Integer, Bitmap> photoCache = new FastMap<Integer, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chairlist);
		initUI();
		showChairList();
	}

	private void showChairList()
	{
		try
		{			
			// The helper is kept in the field so onStop can close it as well; the finally block
			// closes it once the list is bound, even if a query throws.
			personSQL = new PersonSQL(this);
			
			int sessionID = retrieveSessionID();
			List<Person> personList;
			// 0 means no session was passed, because retrieveSessionID falls back to 0; every
			// chair is listed then.
			if(sessionID == 0)
			{				
				personList = personSQL.getListChairs();
			}
			else
			{
				personList = personSQL.getListChairsOfSession(sessionID);
			}
		
			ListView chairListView = (ListView)findViewById(R.id.chairList);
			bindDataPresentaionToListView(chairListView, personList);
		}
		finally
		{
			CommonSQL.close(personSQL);
		}
		
	}

	private int retrieveSessionID()
	{
		int result = 0;
		Bundle extra = getIntent().getExtras();
		if(extra != null)
		{
			// Bundle.getInt yields 0 when the key is absent, which showChairList reads as "all
			// chairs".
			result = extra.getInt("sessionID");
		}
		
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{	
		// Returning false leaves the touch unconsumed, so normal handling continues.
		return false;
	}
	
	/**
	 * Bindet die übergebene Personenliste an den Adapter der ListView
	 * @param aListView
	 * @param aPersonList
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void bindDataPresentaionToListView(ListView aListView, List<Person> aPersonList)
	{							
		aListView.setAdapter(arrayAdapterResolver.resolve(this, parsPersonForSearching(aPersonList)));
	}

	private List<SearchablePerson> parsPersonForSearching(List<Person> aPersonList) 
	{
		List<SearchablePerson> personsToDisplay = new ArrayList<SearchablePerson>();
		
		// A null or empty input gives an empty list, so the adapter never receives null.
		if(aPersonList != null && aPersonList.size() > 0)
		{
			for(Person person : aPersonList)
			{
				personsToDisplay.add(new SearchablePerson(person));
			}
		}		
		// Sorting ignores case and is applied to names after Utility.trim: " Bob", "anna", "Carl"
		// sort as anna, Bob, Carl.
		Collections.sort(personsToDisplay, new Comparator<Object>(){

			@Override
			public int compare(Object item1, Object item2) 
			{

				String s1 = ((SearchablePerson)item1).getName();
				String s2 = ((SearchablePerson)item2).getName();
				
				return Utility.trim(s1).compareToIgnoreCase(Utility.trim(s2));
			}
		});
		
		return personsToDisplay;
	}
	
	/**
	 * Row adapter for chair_row. super.getView fills tvAuthor from the item, and this class then
	 * sets the name, talk count, photo and click action; items are cast to SearchablePerson, the
	 * type the resolver field creates it with.
	 */
	class ChairListArrayAdapter<T extends NameID> extends ArrayAdapter<T>
	{
		public ChairListArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) 
		{
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) 
		{
			T item = super.getItem(position);
			// Row IDs are the items' own IDs rather than list positions.
			return item.getID(); 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = super.getView(position, convertView, parent);
			final SearchablePerson item = (SearchablePerson)getItem(position);

			TextView authorTextView = (TextView)view.findViewById(R.id.tvAuthor);
			TextView talkTextView = (TextView)view.findViewById(R.id.tvTalk);
			talkTextView.setText(item.getTalkCount() + " talk(s)");

			ImageView authorPhoto = (ImageView)view.findViewById(R.id.imageViewAuthor);
				
			// A new callback per bind captures this row's ImageView and person, so the loaded
			// photo goes into that view and is cached under that user ID.
			OnLoadImageFinish onLoadImageFinish = new OnLoadImageFinish();
			onLoadImageFinish.authorPhotoView = authorPhoto;
			onLoadImageFinish.person = item;
			
			// A cache miss starts an asynchronous load; a hit shows the cached bitmap at once.
			if(photoCache.get(item.getUserId()) == null)
			{
				// A recycled row shows no photo of its previous person.
				authorPhoto.setImageDrawable(null);
				BusinessFacade.getInstance().getUserPhotosByUserID(ChairListActivity.this, "", new int[]{item.getUserId()}, onLoadImageFinish, null);
			}
			else
			{
				authorPhoto.setImageBitmap(photoCache.get(item.getUserId()));
			}

			authorTextView.setText(item.getName());

			view.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v)
				{
					// Tapping a chair with no talks does nothing; otherwise the person is handed
					// to the detail view through the DataManager singleton field before it opens.
					if(item.getTalkCount() >= 1)
					{
						DataManager dataManager = DataManager.getInstance();
						dataManager.currentPerson = item;
						
						ActivityUtility.dispPersonDetailView(ChairListActivity.this);						
					}
				}
			});

			return view;
		}
	}
	
	/**
	 * Callback for one photo request. The sender is cast to a list of MobileUserPhoto and only its
	 * first entry is used.
	 */
	class OnLoadImageFinish implements BusinessFacade.OnFinished
	{
		ImageView authorPhotoView;
		SearchablePerson person;
		
		@Override
		public void onFinished(Object sender)
		{
			if(sender != null)
			{
				@SuppressWarnings("unchecked")
				List<ServiceFacade.MobileUserPhoto> photo = (List<ServiceFacade.MobileUserPhoto>)sender;		
				// An empty list caches nothing, so the next bind of this person requests the photo
				// again.
				if(photo.size() > 0)
				{
					ServiceFacade.MobileUserPhoto userPhoto = photo.get(0);
					
					if(userPhoto.getPhoto() != null)
					{
						Bitmap bmp = BitmapFactory.decodeByteArray(userPhoto.getPhoto(), 0, userPhoto.getPhoto().length);
						authorPhotoView.setImageBitmap(bmp);
						
						photoCache.put(person.getUserId(), bmp);
					}	
					else
					{
						// Without photo data, the fallback avatar is only cached; the view keeps
						// its cleared image until this row is bound again.
						photoCache.put(person.getUserId(), BitmapFactory.decodeResource(getResources(), R.drawable.fallback_avatar));
					}
				}			
			}	
			else
			{
				photoCache.put(person.getUserId(), BitmapFactory.decodeResource(getResources(), R.drawable.fallback_avatar));
			}
		}		
	}

	@Override
	protected void onStop() 
	{
		CommonSQL.close(personSQL);
		
		super.onStop();
	}
			
	/**
	 * Created with the activity; bindDataPresentaionToListView uses it to build the list adapter.
	 */
	ChairListArrayAdapterResolver<SearchablePerson> arrayAdapterResolver = new ChairListArrayAdapterResolver<SearchablePerson>();
	class ChairListArrayAdapterResolver<T extends NameID> implements ArrayAdapterResolver<T>
	{
		@Override
		public ArrayAdapter<T> resolve(Context aContext, List<T> nameIDList) 
		{			
			return new ChairListArrayAdapter<T>(aContext, R.layout.chair_row, R.id.tvAuthor, nameIDList);
		}		
	};
}

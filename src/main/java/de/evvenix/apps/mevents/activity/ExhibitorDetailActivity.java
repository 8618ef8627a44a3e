/*
 * Shows the detail page of the exhibitor whose ID comes as the string extra "id": logo, name, HTML
 * description, booth list and whichever contact rows have data. showExhibitorDetail queries the
 * exhibitor, booth and contact helpers created with the activity and fills the views that customUI
 * looks up. Its finally block closes all three helpers, and onStop closes them again. Each contact
 * row is shown only when its key field is non-empty. Booths with coordinates open the floor plan.
 * One exhibitor, matched by name, gets an extra section with a web page, two video entries and a
 * session link.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.database.BoothSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ContactSQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Booth;
import de.evvenix.apps.mevents.model.Contact;
import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.NameIDArrayAdapter;
import de.evvenix.apps.mevents.utility.Utility;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

public class ExhibitorDetailActivity extends ProgramBaseActivity 
{	
	private ImageView exhibitorLogo;
	private ListView boothListView;
	private TextView exhibitorName;
	private TextView exhibitorTitle;
    private TextView exhibitorDescription;
  
	private TextView contactName;
	private TextView contactStreet;
	private TextView contactCity;
	private TextView contactFax;
	private TextView contactHomePage;
	private TextView contactTelephone1;
	private TextView contactTelephone2;
	private TextView contactTelephone3;
	private TextView contactMobile;
	private TextView contactCountry;
	private TextView contactZipCode;
	private TableRow contactRow;
	private TableRow streetRow;
	private TableRow faxRow;
	private TableRow webRow;	
	private TableRow phoneRow;

	/**
	 * Kept in a field so the booth click listener can map a list position back to its Booth.
	 */
	private List<Booth> booths; 	
	/**
	 * These helpers are built during construction, with the activity as context, before onCreate
	 * runs.
	 */
	ExhibitorSQL exhibitorSQL = new ExhibitorSQL(this);
	BoothSQL boothSQL = new BoothSQL(this);
	ContactSQL contactSQL = new ContactSQL(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitor_detail);
		initUI();
		// A NullPointerException while filling the page is only printed, and the page keeps
		// whatever was bound before it.
		try
		{
			showExhibitorDetail();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	protected void customUI()
	{
		// showExhibitorDetail writes to these fields without null checks, so each lookup has to
		// find its view in exhibitor_detail.
		exhibitorTitle = (TextView)findViewById(R.id.tvExhibitor);
		exhibitorLogo = (ImageView)findViewById(R.id.exhibitorLogo);
		exhibitorName = (TextView)findViewById(R.id.exhibitorName);
		exhibitorDescription = (TextView)findViewById(R.id.exhibitorDescription);
		boothListView = (ListView)findViewById(R.id.boothListView);
		contactName = (TextView)findViewById(R.id.contactName);
		contactStreet = (TextView)findViewById(R.id.contactStreet);
		contactCity = (TextView)findViewById(R.id.contactCity);
		contactZipCode = (TextView)findViewById(R.id.contactZipCode);
		contactCountry = (TextView)findViewById(R.id.contactCountry);
		contactFax = (TextView)findViewById(R.id.contactFax);
		contactTelephone1 = (TextView)findViewById(R.id.contactTelephone1);
		contactTelephone2 = (TextView)findViewById(R.id.contactTelephone2);
		contactTelephone3 = (TextView)findViewById(R.id.contactTelephone3);
		contactMobile = (TextView)findViewById(R.id.contactMobile);
		contactHomePage = (TextView)findViewById(R.id.contactHomePage);
		contactRow = (TableRow)findViewById(R.id.contactRow);
		streetRow = (TableRow)findViewById(R.id.streetRow);
		phoneRow = (TableRow)findViewById(R.id.phoneRow);
		faxRow = (TableRow)findViewById(R.id.faxRow);
		webRow = (TableRow)findViewById(R.id.webRow);
		
	}
	
	/**
	 * Shows the extra section: a session entry, a WebView loading a bundled asset page, and two
	 * entries that each start VideoPlayer with a title under "videoname" and a stream URL under
	 * "videoUrl".
	 */
	private void initBayerDetails(Context context){
		LinearLayout bayerdescriptionLayout = (LinearLayout)findViewById(R.id.bayerDescriptionLayout);
		WebView wv_bayer = (WebView)findViewById(R.id.wv_bayer);
		LinearLayout ll_bloodclots = (LinearLayout)findViewById(R.id.ll_bloodclots);
		LinearLayout ll_antico = (LinearLayout)findViewById(R.id.ll_antico);
		final LinearLayout ll_exhibitorSession = (LinearLayout)findViewById(R.id.exhibitorSession);
		ll_exhibitorSession.setVisibility(View.VISIBLE);
		ll_exhibitorSession.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				// Opens the program detail view for a fixed session ID.
				ActivityUtility.dispProgramDetailView(ExhibitorDetailActivity.this, 271833);
			}
		});
		
 
		bayerdescriptionLayout.setVisibility(View.VISIBLE);
		wv_bayer.loadUrl("file:///android_asset/bayer.html");
		ll_bloodclots.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iplayVideo = new Intent(ExhibitorDetailActivity.this, VideoPlayer.class);
				iplayVideo.putExtra("videoname", "Blood Clots");
				iplayVideo.putExtra("videoUrl", "rtsp://stream.example:1935/app/efort2013/MP4:Video1_Full_hd_Master_med.3gp");
				startActivity(iplayVideo);
				
			}
		});
		
		ll_antico.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iplayVideo = new Intent(ExhibitorDetailActivity.this, VideoPlayer.class);
				iplayVideo.putExtra("videoname", "Anticoagulant");
				iplayVideo.putExtra("videoUrl", "rtsp://stream.example:1935/app/efort2013/MP4:Video2_Full_hd_Master_med.3gp");
				startActivity(iplayVideo);	
				
			}
		});
		
	}
	
	/**
	 * Plays a video from a URL in a dialog without a title bar and with media controls. Playback
	 * starts before the dialog is shown, and the close button dismisses the dialog.
	 */
	public void displayObjectDialogList(Context context, String videourl, String videoname) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.videoviewdialog);
		TextView tv_title = (TextView)dialog.findViewById(R.id.tv_video_title);
		
		tv_title.setText(videoname);

		Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
		VideoView videoView =(VideoView)dialog.findViewById(R.id.vv_video);
		videoView.setMediaController(new MediaController(context));
		videoView.setVideoURI(Uri.parse(videourl));
		videoView.start();
		
		btn_close.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		
		dialog.show();

		
	}
	
	private void showExhibitorDetail()
	{	
		try
		{
			
			Bundle extra = getIntent().getExtras();
			if(extra != null)
			{				
				// The same string ID is used for all three queries: exhibitor, booths and contact.
				String id = extra.getString("id");
				Exhibitor exhibitor = exhibitorSQL.getByID(id); 
				if(exhibitor == null)
				{
					// finish() only schedules the close, so the helpers are closed here right
					// away; the finally block and onStop close them again.
					finish();
					CommonSQL.close(exhibitorSQL);
					CommonSQL.close(boothSQL);
					CommonSQL.close(contactSQL);
				}
				try
				{
					UrlImageViewHelper.setUrlDrawable(exhibitorLogo, exhibitor.getLogoUrl());
				}
				catch(Exception e)
				{
					// failures while loading the logo are ignored
				}
				
				exhibitorName.setText(exhibitor.getName());
				exhibitorTitle.setText(exhibitor.getName());
				// Makes links inside the HTML description clickable once it is set below.
				exhibitorDescription.setMovementMethod(LinkMovementMethod.getInstance());
				
				// The match ignores case. Since the check below never makes the view visible again, this
				// exhibitor's description stays hidden even when it has text.
				if(exhibitor.getName().equalsIgnoreCase("Bayer HealthCare")){
					initBayerDetails(ExhibitorDetailActivity.this);
					exhibitorDescription.setVisibility(View.GONE);
				}else{
					exhibitorDescription.setVisibility(View.VISIBLE);
				}
				if(!Utility.isNullOrEmpty(exhibitor.getDescription()))
				{
					exhibitorDescription.setText(Html.fromHtml(exhibitor.getDescription()));
				}
				else
				{
					exhibitorDescription.setVisibility(View.GONE);
				}
				
				booths = boothSQL.getByExhibitorID(id);
						
				NameIDArrayAdapter arrayAdapter = new NameIDArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, booths);
				boothListView.setAdapter(arrayAdapter);
				// The height is computed from the adapter's rows, so this call must come after
				// setAdapter.
				Utility.setListViewHeightBasedOnChildren(boothListView);
				
				 boothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				 {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						Booth booth = booths.get(position);
						// Only booths with at least one non-zero corner coordinate open the floor
						// plan, with the booth and floor IDs as extras; a booth whose coordinates
						// are all zero ignores the tap.
						if(booth.getX1() != 0 || booth.getX2() != 0 || booth.getY1() != 0 || booth.getY2() != 0)
						{
							Intent intent = new Intent(ExhibitorDetailActivity.this, InteractivFloorplanActivity.class);
							intent.putExtra("booth_id", booth.getID());
							intent.putExtra("floor_id", booth.getFloor());
							startActivity(intent);
						}
					}
				});
						
				Contact contact = contactSQL.getByExhibitorID(id);					
				// The name row needs a contact and at least one of first name or surname.
				if(contact != null && (!Utility.isNullOrEmpty(contact.getFirstname()) || (!Utility.isNullOrEmpty(contact.getSurname())) ))
				{
					contactRow.setVisibility(View.VISIBLE);
					contactName.setText(contact.getFirstname() + " " + contact.getSurname());
				}
				else
				{
					contactRow.setVisibility(View.GONE);
				}

				// The address row depends on the city alone; street, zip code and country are
				// copied whatever they hold.
				if(contact != null && !Utility.isNullOrEmpty(contact.getCity()))
				{
					streetRow.setVisibility(View.VISIBLE);
					contactStreet.setText(contact.getStreet());
					contactZipCode.setText(contact.getZipCode());
					contactCity.setText(contact.getCity());
					contactCountry.setText(contact.getCountry());
				}
				else
				{
					streetRow.setVisibility(View.GONE);
				}

				if(contact != null && !Utility.isNullOrEmpty(contact.getFax()))
				{
					faxRow.setVisibility(View.VISIBLE);
					contactFax.setText(contact.getFax());
				}
				else
				{
					faxRow.setVisibility(View.GONE);
				}

				// Views and numbers are in the same order, Phone1 to Mobile, because
				// bindPhoneNumbers pairs them by position.
				TextView textViews[] = new TextView[]{contactTelephone1, contactTelephone2, contactTelephone3, contactMobile};
				String phoneNumbers[] = contact != null
						? new String[]{contact.getPhone1(), contact.getPhone2(), contact.getPhone3(), contact.getMobile()}
						: null;
				
				// The whole phone row depends on Phone1: with Phone1 empty no number is shown,
				// even if Mobile is set.
				if(contact != null && !Utility.isNullOrEmpty(contact.getPhone1()))
				{
					phoneRow.setVisibility(View.VISIBLE);
					
					if(phoneNumbers != null)
					{
						bindPhoneNumbers(textViews, phoneNumbers);
					}
				}
				else
				{
					phoneRow.setVisibility(View.GONE);
				}

				if(contact != null && !Utility.isNullOrEmpty(contact.getHomePage()))
				{
					webRow.setVisibility(View.VISIBLE);
					// Reached only with a non-empty homepage, so bindHomePage's hiding branch is
					// not taken from here.
					bindHomePage(contact.getHomePage());
				}
				else
				{
					webRow.setVisibility(View.GONE);
				}
				
				
			}
		}
		finally
		{
			CommonSQL.close(exhibitorSQL);
			CommonSQL.close(boothSQL);
			CommonSQL.close(contactSQL);
		}
		
	}
	
	@Override
	protected void onStop() 
	{
		// The helpers were already closed after the page was filled; they are closed again when
		// the activity stops.
		CommonSQL.close(exhibitorSQL);
		CommonSQL.close(boothSQL);
		CommonSQL.close(contactSQL);
		
		super.onStop();
	}

	/**
	 * Shows the homepage and opens it on tap through ActivityUtility.openSite, dropping any
	 * exception. An empty value hides only the text view, not webRow.
	 */
	private void bindHomePage(final String homepage)
	{
		contactHomePage.setText(homepage);
		if(!Utility.isNullOrEmpty(homepage))
		{
			contactHomePage.setOnClickListener(new View.OnClickListener() 
			{						
				@Override
				public void onClick(View v)
				{
					try
					{						
						ActivityUtility.openSite(ExhibitorDetailActivity.this, homepage);
					}
					catch (Exception e)
					{
					}
				}
			});
		
		}
		else
		{
			contactHomePage.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the text views in order with the non-empty numbers only, each tappable to call that
	 * number. Example: Phone1 "111", Phone2 empty, Phone3 "333", Mobile null puts "111" in the
	 * first view and "333" in the second, and leaves the last two views untouched.
	 */
	private void bindPhoneNumbers(TextView ptextViews[], String pphoneNumbers[]) 
	{
		int index = 0;
		
		for(final String phone : pphoneNumbers)
		{
			if(!Utility.isNullOrEmpty(phone))
			{
				ptextViews[index].setText(phone);
				ptextViews[index].setOnClickListener(new View.OnClickListener() 
				{						
					@Override
					public void onClick(View v)
					{
						ActivityUtility.callPhone(ExhibitorDetailActivity.this, phone);
					}
				});
						
				// The index moves on only after a number is written, so empty entries leave no
				// gap; four numbers at most map onto four views.
				index++;
			}
		}
	}
}

/*
 * Lists webcast streams that belong to presentations in the local database and opens a player URL
 * when one is tapped. Without a network connection it shows a toast and finishes. Otherwise a
 * worker thread loads the mobile app settings, downloads the stream list from the URL in those
 * settings, and drops entries whose presentation is not found. It then binds the list on the UI
 * thread. The adapter reads mobileAppSettings and presentationSQL for every row, and both are set
 * before the list is bound.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.service.Streaminfo;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



public class StreamingActivity extends Activity {
  /**
   * Filled by the worker thread and then handed to the adapter, which is backed by this same list.
   */
  ArrayList<Streaminfo> streamIDList;
  HttpClient httpClient; 

  private ListView listView;

  private ListViewArrayAdapter listViewArrayAdapter;
  Streaminfo streaminfo;
  /**
   * JSON keys read from each stream object in the downloaded list.
   */
  private static final String TIMESTAMP = "timestamp";
  private static final String PRESENTATIONID = "managePresentationId";
  private static final String AGREEDBYSPEAKER = "agreedbyspeaker";
  
  private	ServiceFacade.MobileAppSettings mobileAppSettings;
  
  private PresentationSQL presentationSQL;
  @Override
    protected void onCreate(Bundle bundle) {
      setContentView(R.layout.streaming_layout);
    	if (Utility.haveNetworkConnection(this)) {
    		this.initDB();
    		listView = (ListView) findViewById(R.id.lv_streamlist);
    		// The settings and the stream list are fetched on a worker thread, and the list is
    		// bound on the UI thread.
    		new Thread() {
    			public void run() {
    				Presentation presentation;
    				// Fetched first because the stream list URL comes from these settings.
    				mobileAppSettings = BusinessFacade.getInstance().getMobileAppSettings();
    				streamIDList = streamIDList(mobileAppSettings.getWebcastLatestAvaileableURL());
    				
    				// drop streams without a known presentation
    				for(int k=0;k<streamIDList.size();k++){
    					presentation = presentationSQL.getByPortalID(streamIDList.get(k).getManagePresentationID());
    					if(presentation == null){
    						streamIDList.remove(k);
    						k--;
    					}
    				}
    				
    				// The adapter and ListView must be touched on the UI thread.
    				runOnUiThread(new Runnable() {
    					public void run() {
    						prepareMainGroup();
    						listView.setAdapter(listViewArrayAdapter);
    					}
    				});
    			}
    		}.start();
        } else {
            Toast.makeText(getApplicationContext(),
            "Your are not connected to the internet. To use this function, please establish an internet connection.",
            Toast.LENGTH_LONG).show();
            finish();
        }
        super.onCreate(bundle);
    }
  
  
  private void initDB() {
 	 presentationSQL = new PresentationSQL(this);
   }

    private void prepareMainGroup() {
    	streaminfo = new Streaminfo();
        // The adapter shares streamIDList; getView overwrites streaminfo for each row.
        listViewArrayAdapter = new ListViewArrayAdapter(this, R.layout.streaming_layout, streamIDList);
    }
    
    /**
     * Each line of the response is parsed as a JSON array, and only objects whose agreedbyspeaker
     * is true are kept. A missing key or any read error stops parsing and returns the entries
     * collected so far, which may be none.
     */
    private ArrayList<Streaminfo> streamIDList(String getURL) {
    	
		ArrayList<Streaminfo> items = new ArrayList<Streaminfo>();
    	
    	try {  
    		URL url = new URL(getURL);
    		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    		urlConnection.setRequestMethod("GET");
    		urlConnection.connect();

    		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
    		String line;
    		while ((line = bufferedReader.readLine()) != null) {
    		JSONArray jsonArray = new JSONArray(line);
    		
    		for(int i=0;i<jsonArray.length();i++){
    			
    			JSONObject jsonobject = (JSONObject) jsonArray.get(i);
    			if(jsonobject.getBoolean(AGREEDBYSPEAKER)==true){
    				Streaminfo streamInfo = new Streaminfo();
    				streamInfo.setTimestamp(jsonobject.getString(TIMESTAMP));
    				streamInfo.setManagePresentationID(jsonobject.getInt(PRESENTATIONID));
    				streamInfo.setAgreedbyspeaker(jsonobject.getBoolean(AGREEDBYSPEAKER));
    				items.add(streamInfo);
    			}
    		}
    	}
    	
    	}catch(MalformedURLException mue){
    		mue.printStackTrace();
    	}catch(IOException ioe){
    		ioe.printStackTrace();
    	}catch(JSONException je){
    		je.printStackTrace();
    	}
    	return items;
    }
    	
          
          public class ListViewArrayAdapter extends ArrayAdapter<Streaminfo> {

              Context context;

              public ListViewArrayAdapter(Context context, int resourceId,
                  List<Streaminfo> katalog) {
                  super(context, resourceId, katalog);
                  this.context = context;
              }

          	  @Override
          	  public View getView(final int position, View convertView, ViewGroup parent) {
          		  
          		  ViewHolder holder = null;
          		  streaminfo = getItem(position);
          		  LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          		  
          		  
          		  // Inflates stream_row only when there is no recycled view; a recycled view
          		  // brings its ViewHolder in the tag, which avoids repeated findViewById calls.
          		  if (convertView == null) {
          			  convertView = mInflater.inflate(R.layout.stream_row, null);
          			  holder = new ViewHolder();
          			  holder.tv_streamname = (TextView)convertView.findViewById(R.id.tvStreamTitle);
          			  convertView.setTag(holder);
          		  } else {
          			  holder = (ViewHolder)convertView.getTag();
          		  }
			  
			 
          		  // Looks up the title by portal ID. "Webcast" is shown when no presentation
          		  // matches, although the worker already dropped such entries.
          		  Presentation presentation = presentationSQL.getByPortalID(streaminfo.getManagePresentationID());
            	  if(presentation!=null){
            		  holder.tv_streamname.setText(presentation.getText());
            	  }
            	  else{
            		  holder.tv_streamname.setText("Webcast");
            	  }
            	  // The player URL is the base URL with the presentation ID appended as decimal
            	  // text; for example, ID 42 adds "42" to the end of the base.
            	  final String streamWebURL = mobileAppSettings.getWebcastPlayerBaseURL()+Integer.toString(streaminfo.getManagePresentationID());
            	  convertView.setOnClickListener(new View.OnClickListener() {
  					public void onClick(View v) {
  						ActivityUtility.showStream(context,streamWebURL);
  			    	  
    			    } 
            	  });
          		
          		  return convertView;
          	  }
            	  
              private class ViewHolder {
                  TextView tv_streamname;
              }
          }
          
    }

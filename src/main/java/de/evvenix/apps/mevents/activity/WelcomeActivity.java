package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.utility.ActivityUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to display welcome screen
 * 
 * 
 */
public class WelcomeActivity extends Activity {
	
	Button btnNews;
	private WebView congressWebView;
	private ImageView imgViewPlay_Video;
	private LinearLayout newsLayout;
	private List<NewsItem> newsList; // News List
	public static String feedBackEmail;
	public static String app_name;
	SharedPreferences newsPreference;
	boolean newsRead;
	TextView tvNewsCounter;
	int newsCounter = 0 ;
	 String newsNumberInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.welcome);
		
		TextView newsCount =(TextView)this.findViewById(R.id.tvNewsCount);
		btnNews = (Button)this.findViewById(R.id.btnNews);
		btnNews.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				refreshData();
			}
		});
		newsCount.setText(newsNumberInfo);
		newsLayout = (LinearLayout)this.findViewById(R.id.newsLayout);
		newsLayout.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				refreshData();
			}
		});
	
		imgViewPlay_Video = (ImageView)findViewById(R.id.imageViewPlay_Video);
		imgViewPlay_Video.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		congressWebView = (WebView)findViewById(R.id.congressWebView);
	
		Configuration conf = getResources().getConfiguration(); 
		
		 int screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL; // Its managed by reflection.
		 try {
		   Field field = conf.getClass().getDeclaredField("screenLayout");
		    screenLayout = field.getInt(conf);
		 }catch(Exception ex) { }
		    
		 if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		        congressWebView.loadUrl("file:///android_asset/welcome_xlarge.html");
		 }else{
			 congressWebView.loadUrl("file:///android_asset/welcome.html");}
		tvNewsCounter =(TextView)this.findViewById(R.id.tvNewsCount);
		try{
		tvNewsCounter.setText(""+displayNewsCount());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		
		try {
			newsPreference = this.getSharedPreferences("news",MODE_PRIVATE);
			feedBackEmail = BusinessFacade.getInstance().getFeedbackEmail(this);
			app_name =this.getResources().getString(R.string.app_name);
			
		} catch (Exception ex) {

		}
		 
		
	}
	private void refreshData() {
		final ProgressDialog dialog;
		try {
			dialog = ProgressDialog.show(this, "", getString(R.string.loading_news), true);
			new Thread() {
				public void run() {
					closeDialog(dialog);
					WelcomeActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							ActivityUtility.dispNewsView(WelcomeActivity.this);
						}
					});
				} // run end
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void closeDialog(ProgressDialog dialog) {
		try{
		dialog.dismiss();
		}catch(Exception ex){
			
		}
	}

	/* Here you process the result */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == ActivityUtility.NEWSCOUNT && resultCode == Activity.RESULT_OK) {
			if(data.hasExtra("500"))
				tvNewsCounter.setText(data.getExtras().getInt("500")+"");  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressWarnings("unchecked")
	public <T> T getItem(int position) {
		return (T) newsList.get(position);
	}
	//Display news count information
		private int displayNewsCount() {
			try {
				newsList = BusinessFacade.getInstance().getNews(this);
			} catch (Exception ex) {

			}
			if (newsList == null)
				newsList = new ArrayList<NewsItem>();
			// preferences are needed here before onCreate assigns them
			if (newsPreference == null)
				newsPreference = this.getSharedPreferences("news",MODE_PRIVATE);
			for (int index = 0; index < newsList.size(); index++) {
				NewsItem item = getItem(index);
				newsRead = newsPreference.getBoolean(item.getId(), false);
				if (newsRead)
					continue;
				else
					newsCounter++;
			}
			return newsPreference != null?newsCounter:0;
		}
}

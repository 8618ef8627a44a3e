package de.evvenix.apps.mevents.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import de.evvenix.apps.mevents.easd2013.R;

public class StreamingHTMLActivity extends Activity {
	WebView venueWebView;
	TextView tv_title;
	String htmlFileName;
	String exhibitorName;
	String htmlExhibitor;
	
	
	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.webview);
		venueWebView = (WebView) findViewById(R.id.webview);
		venueWebView.getSettings().setLoadWithOverviewMode(true);
		venueWebView.getSettings().setUseWideViewPort(true);
		tv_title = (TextView) findViewById(R.id.tvFloor_Number);

		if (haveNetworkConnection(this)) {
			Bundle extra = getIntent().getExtras();
			if (extra != null) {
				htmlFileName = extra.getString("stream");
				if (htmlFileName != "") {
					tv_title.setText("Webcast");
					WebSettings settings = venueWebView.getSettings();
					settings.setJavaScriptEnabled(true);
					venueWebView.loadUrl(htmlFileName);
				}

			}
		} else {
			showErrorDialog();
		}
		super.onCreate(savedInstanceState);

	}

	public static boolean haveNetworkConnection(Context ctx) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo 
					ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	private void showErrorDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					new AlertDialog.Builder(StreamingHTMLActivity.this).setMessage(R.string.notConnected).setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									StreamingHTMLActivity.this.finish();
								}
							}).show();
				} catch (Exception ex) {
				} 
			} 
		});// runOnUIThread end
	}

	@Override
	protected void onPause() {
		venueWebView.destroy();
		finish();
		super.onPause();
	}
}

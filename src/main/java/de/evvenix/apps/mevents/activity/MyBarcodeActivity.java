/*
 * Shows the user's barcode by loading the URL passed in the "barcodeUrl" extra into a zoomable
 * WebView. Tab buttons move to the other account screens through ActivityUtility. Logout deletes
 * the app's private mydata folder, announces the logout through LogonListenerManager, the same
 * manager MyAccountActivity listens on, and then opens the welcome screen.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;
import java.io.IOException;

/**
 * The Class: MyBarcodeActivity is used for barcode view.
 */
public class MyBarcodeActivity extends Activity
{
	/*********************************************************************************
	 *** private variables
	 *********************************************************************************/
	private Button btnMyMedial;
	private Button btnMyProfile;
	private Button btnMyBarcode;
	private Button btnLogout;
	private WebView webView;

	/**
	 * Holds the barcode URL from the intent. It stays empty when the intent has no extras, becomes
	 * null when the extras lack the key, and is reused by the barcode tab button.
	 */
	private String htmlFileName = "";

	private ImageButton ibtnCongress;
	private ImageButton ibtnProgram;
	private ImageButton ibtnExhibitors;
	private ImageButton ibtnCommunity;
	private ImageButton ibtnMy_Account;



	/*********************************************************************************
	 *** public methods 
	 *********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybarcode);

		Bundle extra = getIntent().getExtras();

		if (extra != null)
		{
			htmlFileName = extra.getString("barcodeUrl");
		}
		// The tab and main-menu buttons are bound before their click handlers are set below, since
		// setOnClickListener needs non-null views.
		btnMyMedial = (Button) findViewById(R.id.btnMyLibrary);
		btnMyProfile = (Button) findViewById(R.id.btnProfile);
		btnMyBarcode = (Button) findViewById(R.id.btnBarcode);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		ibtnCommunity = (ImageButton) findViewById(R.id.ibtnCommunity);
		ibtnCongress = (ImageButton) findViewById(R.id.ibtnCongress);
		ibtnExhibitors = (ImageButton) findViewById(R.id.ibtnExhibitors);
		ibtnMy_Account = (ImageButton) findViewById(R.id.ibtnMy_Account);
		ibtnProgram = (ImageButton) findViewById(R.id.ibtnProgram);
		
		
		
		// set onClick Listener for tabbar menu button
		btnMyMedial.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				ActivityUtility.dispMyAbstractListView(MyBarcodeActivity.this);
				
			}
		});

		btnMyProfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtility.dispMyAccountView(MyBarcodeActivity.this);
				
			}
		});
		
		
		
		btnMyBarcode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reopens this screen with the same URL, so it keeps showing the same barcode.
				ActivityUtility.dispMyBarcodeView(MyBarcodeActivity.this, htmlFileName);
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The folder removal is only started here: Runtime.exec does not wait for rm to
				// finish, so the notification and the welcome screen can come before the files are
				// gone.
				deleteFolderMyAccount();
				LogonListenerManager.getInstance().notifyLoggedOut();	
				ActivityUtility.dispWelcomeView(MyBarcodeActivity.this);
			}
		});

		// set onClick Listener for main menu button
		ibtnCongress.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		ibtnProgram.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		ibtnExhibitors.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActivityUtility.dispExhibitorListView(MyBarcodeActivity.this);
			}
		});

		ibtnCommunity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		ibtnMy_Account.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtility.dispMyAccountView(MyBarcodeActivity.this);
			}
		});

		
		webView = (WebView) findViewById(R.id.wvBarcode);
		// Zoom with built-in controls plus overview mode lets a large barcode page be fitted to
		// the screen and then magnified.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(htmlFileName);
	}

	
	/*********************************************************************************
	 *** private methods
	 *********************************************************************************/
	
	/**************************************************************************
	 * delete mydata folder by recursive
	 **************************************************************************/
	private void deleteFolderMyAccount()
	{
		// get the path of the app
		String appDirectory;
		
		// Uses the app's internal files directory, so the folder lies in private storage.
		appDirectory = this.getFilesDir().getAbsolutePath();

		String bundleDirectoryPath = appDirectory + "/" + "mydata";
		File file = new File(bundleDirectoryPath);
		if (file.exists())
		{

			// rm -r removes the folder and all its contents in one command; the existence check
			// above avoids starting a process when there is nothing to delete.
			String deleteCmd = "rm -r " + bundleDirectoryPath;
			Runtime runtime = Runtime.getRuntime();
			try
			{
				runtime.exec(deleteCmd);
			}
			catch (IOException e)
			{
			}
		}
	}
	/*****************************************************************************/

}

/*
 * Shows and edits the user's profile. When the network is up, onCreate builds the screen, fills it
 * from the profile stored through ProfileSQL and registers for logon events. Gender, title and
 * country are picked in spinner dialogs that write straight into the shared personalProfile
 * object. The text fields are copied into it only when the save button runs updateProfile. A save
 * goes to BusinessFacade first, and the profile is written back to local storage only if that
 * succeeds. The photo is chosen in MyPhotoProfileActivity and reloaded from a fixed file when that
 * activity returns.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.AccountBaseActivity;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.CountrySQL;
import de.evvenix.apps.mevents.database.ProfileSQL;
import de.evvenix.apps.mevents.database.TitleSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Country;
import de.evvenix.apps.mevents.model.PersonalProfile;
import de.evvenix.apps.mevents.model.Title;
import de.evvenix.apps.mevents.utility.Constants;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Implements LogonListener so that a logout announced elsewhere closes this screen; registration
 * happens only on the networked path of onCreate.
 */
public class MyAccountActivity extends AccountBaseActivity implements LogonListener
{

	/**
	 * These widgets are bound in customUI; showMyProfile, the dialogs and updateProfile read them,
	 * so the binding must happen before any of those run.
	 */
	private TextView tvGender, tvTitle, tvCountry;
	private EditText etFirstName, etLastName, etCity, etZipcode, etStreet;
	private ImageButton ibtnGender, ibtnTitle, ibtnCountry;
	private Button btnSave;
	private ImageView ibtnPhoto;
	
	private ImageView iVBarcode;
	
	/** Gender **/
	public String[] genderList = {Constants.GENDER_MALE, Constants.GENDER_FEMALE};

	/**
	 * Shared by the dialogs, showMyProfile and updateProfile. It stays null when no profile is
	 * stored, and then no click handlers are attached, so nothing dereferences it.
	 */
	private PersonalProfile personalProfile;
	/**
	 * Request code passed by showPhoto and checked in onActivityResult to recognise the photo
	 * screen's result.
	 */
	public static final int PICK_PHOTO = 1000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);
		
		// Without network the screen stays empty: no widgets are bound, no profile is shown and no
		// logon listener is registered.
		if (!BusinessFacade.netWorkAvailable(this))
		{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.notConnected),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			initUI();
			showMyProfile();
			// Registered here and removed in onDestroy, so a logout closes this screen through
			// onLoggedOut.
			LogonListenerManager.getInstance().addLoggonListener(this);
		}
	}

	/**
	 * set Title
	 */
	public void setTitle()
	{
		TitleSQL titleSQL = new TitleSQL(this);
		List<Title> listTitle = titleSQL.getList();
		if (listTitle != null)
		{
			CharSequence[] items = new String[listTitle.size()];
			int i = 0;
			for (Title title : listTitle)
			{
				items[i] = title.getName();
				i++;

			}
		}
	}

	/**
	 * Reloads the photo after it was picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// The photo activity must finish with result code 1 for the reload to run; RESULT_OK (-1)
		// or a cancel leaves the shown picture as it is.
		if (requestCode == PICK_PHOTO && resultCode == 1)
		{
			loadPhoto();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a dialog to choose the gender.
	 */
	public void genderDialog()
	{

		// Builds the dialog content in code: a padded vertical container holding one spinner over
		// genderList.
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setPadding(30, 0, 0, 30);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		final Spinner genderSpinner = new Spinner(this);
		genderSpinner.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, genderList);
		genderSpinner.setAdapter(genderAdapter);

		AlertDialog.Builder diaBuilder = new AlertDialog.Builder(this);
		diaBuilder.setTitle(R.string.add_gender);

		linearLayout.addView(genderSpinner);
		diaBuilder.setView(linearLayout);

		diaBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{

						// The label is set from the spinner text, and updateProfile later rebuilds
						// the gender from this label, so the label is what a save uses.
						tvGender.setText(genderSpinner.getSelectedItem()
								.toString());

						// Compares with the literal "Male", so the first branch is taken only if
						// Constants.GENDER_MALE has exactly that text; int2Boolean decides the
						// value stored for 0 and 1.
						if (genderSpinner.getSelectedItem().toString()
								.equals("Male"))
						{
							personalProfile.setGender(Utility.int2Boolean(0));
						}
						else
						{
							personalProfile.setGender(Utility.int2Boolean(1));
						}

					}
				});
		diaBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		diaBuilder.show();
	}

	/**
	 * Shows a dialog to choose the title.
	 */
	private void showTitleDialog()
	{

		// The title list is loaded up front and kept in a final local so the OK handler can map
		// the chosen position back to a Title after titleSQL is closed.
		final TitleSQL titleSQL = new TitleSQL(this);
		final List<Title> listTitle = titleSQL.getList();
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setPadding(30, 0, 0, 30);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final Spinner titleSpinner = new Spinner(this);

		// When the lookup returns null no dialog appears, but the helper is still closed below.
		if (listTitle != null)
		{
			// items mirrors listTitle index for index, which lets the selected position index
			// straight back into listTitle.
			CharSequence[] items = new String[listTitle.size()];
			int i = 0;
			for (Title title : listTitle)
			{
				items[i] = title.getName();
				i++;

			}

			titleSpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ArrayAdapter<CharSequence> titleAdapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, items);
			titleSpinner.setAdapter(titleAdapter);

			AlertDialog.Builder diaBuilder = new AlertDialog.Builder(this);
			diaBuilder.setTitle(R.string.add_title);

			linearLayout.addView(titleSpinner);

			diaBuilder.setView(linearLayout);

			diaBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							tvTitle.setText(titleSpinner.getSelectedItem().toString());
							// ArrayAdapter uses the position as the item id, so choosing the third
							// entry gives id 2 and stores listTitle.get(2).getID() as the title
							// id.
							personalProfile.setTitleId((int) listTitle.get((int) titleSpinner.getSelectedItemId()).getID());
						}
					});
			diaBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					});

			diaBuilder.show();
		}
		// Runs right after show() returns, before the user answers; the OK handler only touches
		// the in-memory list.
		CommonSQL.close(titleSQL);
	}

	/**
	 * Shows a dialog to choose the country.
	 */
	public void setNewLocation()
	{
		// Same pattern as showTitleDialog, with countries: the list is loaded once, the dialog is
		// shown only for a non-null list, and the helper is closed after show().
		final CountrySQL countrySQL = new CountrySQL(this);
		final List<Country> listCountry = countrySQL.getList();
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setPadding(30, 0, 0, 30);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		final Spinner countrySpinner = new Spinner(this);

		if (listCountry != null)
		{
			CharSequence[] items = new String[listCountry.size()];
			int i = 0;
			for (Country country : listCountry)
			{
				items[i] = country.getName();
				i++;
			}

			countrySpinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ArrayAdapter<CharSequence> countryAdapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, items);
			countrySpinner.setAdapter(countryAdapter);

			AlertDialog.Builder diaBuilder = new AlertDialog.Builder(this);

			diaBuilder.setTitle(R.string.add_location);
			linearLayout.addView(countrySpinner);
			diaBuilder.setView(linearLayout);

			diaBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							tvCountry.setText(countrySpinner.getSelectedItem().toString());
							// Position equals item id here too; choosing the first entry stores
							// listCountry.get(0).getID() as the country id.
							personalProfile.setCountryId((int) listCountry.get((int) countrySpinner.getSelectedItemId()).getID());
						}
					});

			diaBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});

			diaBuilder.show();
		}
		CommonSQL.close(countrySQL);
	}
	
	/**************************************************************************
	 * Initialize the UI - widgets
	 * 
	 * 
	 **************************************************************************/
	@Override
	protected void customUI() {
		// Binds the widgets for the base class; tvTitle comes from the tvStreamTitle id and the
		// photo view from iv_exhibitorlogo, so layout changes must keep those ids.
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvTitle = (TextView) findViewById(R.id.tvStreamTitle);
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		btnSave = (Button) findViewById(R.id.btnSaveMyprofile);
		ibtnGender = (ImageButton) findViewById(R.id.ibtnGenderList);
		ibtnTitle = (ImageButton) findViewById(R.id.ibtnTitleList);
		ibtnCountry = (ImageButton) findViewById(R.id.ibtnCountryList);
		ibtnPhoto = (ImageView) findViewById(R.id.iv_exhibitorlogo);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etZipcode = (EditText) findViewById(R.id.etZipcode);
		etStreet = (EditText) findViewById(R.id.etStreet);
		etCity = (EditText) findViewById(R.id.etCity);
		
		iVBarcode = (ImageView) findViewById(R.id.iV_barcode);
	}
	
	/** Loads the barcode image from the profile's barcode URL. */
	private void dispBarcode(PersonalProfile personalprofile){
		URL url;
		Bitmap bitmap;
		try
		{
			String barcodeUrl = personalprofile.getBarcodeUrl();
			
			url = new URL(barcodeUrl);
		    bitmap = BitmapFactory.decodeStream((InputStream)url.getContent());
		    iVBarcode.setImageBitmap(bitmap);
		   
		}
		catch (MalformedURLException e){
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**************************************************************************
	 * @see
	 * de.evvenix.apps.mevents.activity.AccountBaseActivity#showMyProfile()
	 **************************************************************************/
	@Override
	protected void showMyProfile()
	{
		// Declared outside the try so that the finally block can close it even if
		// getProfileFromPref throws.
		ProfileSQL profileSQL = null;
		try
		{
			profileSQL = new ProfileSQL(this);
			// Reads the locally stored copy that updateProfile writes after a successful save.
			personalProfile = profileSQL.getProfileFromPref();
		}
		finally
		{
			CommonSQL.close(profileSQL);
		}

		
		profileSQL.close();
		// The photo is loaded from its file even when no profile is stored.
		loadPhoto();
		

		// With no profile the fields keep their layout defaults and no click handlers are
		// attached, so the buttons do nothing.
		if (personalProfile != null)
		{
			// A gender of true shows "Male" and false shows "Female". An unset gender also shows
			// "Male", which updateProfile would then save as true.
			if (personalProfile.getGender() != null)
			{
				tvGender.setText(personalProfile.getGender() ? "Male" : "Female");
			}
			else
			{
				tvGender.setText("Male");
			}

			if (personalProfile.getTitleName() != null)
			{
				tvTitle.setText(personalProfile.getTitleName());
			}
			else
			{
				// A missing title shows "Dr." only as text; the profile's title id is not changed
				// by this.
				tvTitle.setText("Dr.");
			}

			// First and last name keep the layout's text when null, while zip code, street,
			// country and city are cleared to empty.
			if (personalProfile.getFirstname() != null)
			{
				etFirstName.setText(personalProfile.getFirstname());
			}

			if (personalProfile.getSurname() != null)
			{
				etLastName.setText(personalProfile.getSurname());
			}

			if (personalProfile.getZipCode() != null)
			{
				etZipcode.setText(personalProfile.getZipCode());
			}
			else
			{
				etZipcode.setText("");
			}

			if (personalProfile.getStreet() != null)
			{
				etStreet.setText(personalProfile.getStreet());
			}
			else
			{
				etStreet.setText("");
			}

			if (personalProfile.getCountryName() != null)
			{
				tvCountry.setText(personalProfile.getCountryName());
			}
			else
			{
				tvCountry.setText("");
			}

			if (personalProfile.getCity() != null)
			{
				etCity.setText(personalProfile.getCity());
			}
			else
			{
				etCity.setText("");
			}

			// Handlers are attached only once a profile exists, which is why the dialogs and
			// updateProfile use personalProfile without a null check.
			ibtnGender.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					genderDialog();
				}
			});
			ibtnCountry.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setNewLocation();
				}
			});
			ibtnTitle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showTitleDialog();
				}
			});
			ibtnPhoto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					showPhoto();
				}
			});
			btnSave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					updateProfile();
				}
			});
		}
	}

	/**
	 * Loads the stored profile photo, if any.
	 */
	@SuppressWarnings("deprecation")
	private void loadPhoto()
	{

		// An inSampleSize of 4 keeps every fourth pixel in each direction, so an 800x600 photo
		// loads as 200x150, a sixteenth of the memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		// The file name is fixed, so the photo screen must write myphoto.png into this directory
		// for the reload to show it.
		String directoryPath = FileUtility
				.createMyAccountDirectory(MyAccountActivity.this);
		String filePath = directoryPath + "/myphoto.png";
		File file = new File(filePath);
		
		// When the file is missing the view keeps whatever image it had.
		if (file.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile(filePath.toString(),
					options);
			// The deprecated one-argument BitmapDrawable constructor is why the method carries
			// @SuppressWarnings.
			BitmapDrawable bmpDrawable = new BitmapDrawable(bitmap);
			ibtnPhoto.setImageDrawable(bmpDrawable);
		}
		
	}

	/**
	 * check if sdcard exist
	 */
	public boolean checkSDCardState()
	{
		// compareTo returns 0 only for identical strings, so a read-only mount or any other state
		// gives false.
		if (Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0)
		{
			return true;
		}
		else
		{
			return false;

		}
	}

	/**
	 * Update personal profile
	 */
	private void updateProfile()
	{

		// Only an empty city blocks saving; a city made only of spaces passes.
		if (etCity.getText().toString() == null
				|| etCity.getText().toString().equals(""))
		{

			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();

			alertDialog.setMessage(getText(R.string.city_requi));
			alertDialog.setButton(getText(R.string.close),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
			alertDialog.show();
		}
		else
		{
			// Gender is taken from the label text, not from the dialog's earlier setGender: "Male"
			// gives true and any other text gives false.
			if (tvGender.getText().equals("Male"))
			{
				personalProfile.setGender(true);
			}
			else
			{
				personalProfile.setGender(false);
			}

			// The text fields are copied into the shared profile before the server call, so a
			// failed save still leaves the edits in memory for the next attempt.
			if (etFirstName.getText().toString() != null)
			{
				personalProfile.setFirstname(etFirstName.getText().toString());
			}

			if (etLastName.getText().toString() != null)
			{
				personalProfile.setSurname(etLastName.getText().toString());
			}

			if (etZipcode.getText().toString() != null)
			{
				personalProfile.setZipCode(etZipcode.getText().toString());
			}

			if (etCity.getText().toString() != null)
			{
				personalProfile.setCity(etCity.getText().toString());
			}

			if (etStreet.getText().toString() != null)
			{
				personalProfile.setStreet(etStreet.getText().toString());
			}

			// The title and country ids were already placed in personalProfile by their dialogs;
			// this call sends the whole object.
			if (BusinessFacade.getInstance().savePersonalProfile(this,
					personalProfile))
			{
				// The local copy is rewritten only after the facade reports success, so a reopened
				// screen shows the last saved state.
				ProfileSQL profileSQL = new ProfileSQL(this);
				profileSQL.insertToPref(personalProfile);
				profileSQL.close();
				Toast.makeText(getApplicationContext(),
						getString(R.string.profile_saved), Toast.LENGTH_SHORT)
						.show();

			}
			else
			{
				// On failure the local copy is left as it was, and an alert tells the user.
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();

				alertDialog.setMessage(getText(R.string.changeProfile));
				alertDialog.setButton(getText(R.string.close),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						});
				alertDialog.show();
			}

		}

	}

	/**
	 * show photo custom dialog
	 */
	private void showPhoto()
	{
		Intent myIntent = new Intent(MyAccountActivity.this,
				MyPhotoProfileActivity.class);

		// REORDER_TO_FRONT brings an existing MyPhotoProfileActivity forward instead of stacking a
		// new one; its result returns to onActivityResult under PICK_PHOTO.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivityForResult(myIntent, PICK_PHOTO);
	}

	@Override
	public void onLoggedIn() {
	}

	@Override
	public void onLoggedOut() {
		// A logout announced through LogonListenerManager closes this screen.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before destruction so the manager holds no finished activity; this runs even
		// when onCreate skipped registration.
		LogonListenerManager.getInstance().removeLoggonListener(this);
		super.onDestroy();
	}
}

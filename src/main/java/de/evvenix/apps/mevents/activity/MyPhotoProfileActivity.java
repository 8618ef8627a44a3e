/*
 * Lets the user choose a profile photo from the gallery or the camera, stage it, and then commit
 * it. Either source ends in onActivityResult, which shows the bitmap and writes it as a PNG to the
 * staged path newImagePath. apply reads that staged file back at half size, sends the bytes to
 * BusinessFacade, copies the file over the committed path imagePath, and finishes with a result
 * code. loadPhoto shows the committed photo, if one exists, when the screen opens. onCreate sets
 * both paths, and every other method that reads them depends on that.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.AccountBaseActivity;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class MyPhotoProfileActivity extends AccountBaseActivity {

	/**
	 * Set only in onPhotoTaken and saved under the "Photo" key, so a restored instance redraws the
	 * committed photo.
	 */
	protected boolean _taken;

	protected static final String PHOTO_TAKEN = "photo_taken";

	protected ImageView _image;
	protected TextView _field;

	protected Button btnTakePhoto;
	protected Button btnPicPhoto;
	protected Button btnApply;

	/**
	 * Committed photo, read by loadPhoto and onPhotoTaken and written only by apply.
	 */
	protected String imagePath;
	/**
	 * Staged photo, written by onActivityResult; apply uploads it and copies it over imagePath.
	 */
	protected String newImagePath;
	/**
	 * onActivityResult compares these request codes to tell a gallery pick (100) from a camera
	 * capture (200).
	 */
	public static int pickPhoto = 100;
	public static int takePhoto = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphoto);

		_image = (ImageView) findViewById(R.id.imvPhoto);
		_field = (TextView) findViewById(R.id.txtPhoto);

		btnTakePhoto = (Button) findViewById(R.id.btnPhoto);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// When external storage is not mounted, a notice is shown and the camera is not
				// launched.
				if (!checkSDCardState()) {
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(
							MyPhotoProfileActivity.this).create();
					alertDialog.setMessage(getText(R.string.sdcard_unmount));
					// The listener body is empty, so the button only dismisses the dialog.
					alertDialog.setButton(getText(R.string.close),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					alertDialog.show();

				} else {
					startCameraActivity();
				}

			}

		});

		// The second button, btnPicture, opens the gallery picker instead of the camera.
		btnTakePhoto = (Button) findViewById(R.id.btnPicture);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pickPictureActivity();
			}

		});

		btnApply = (Button) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apply();
			}
		});

		// Both photo files live in the account directory, so a new pick or capture replaces only
		// myphoto_new.png until apply copies it over myphoto.png.
		String path = FileUtility.createMyAccountDirectory(this);

		imagePath = path + "/myphoto.png";
		newImagePath = path + "/myphoto_new.png";
		loadPhoto();
	}

	protected void apply() {
		FileInputStream fileInputStream = null;
		ByteArrayOutputStream baos = null;

		// Stays 0 unless every step through the copy completes, then becomes 1; it is the code
		// passed to setResult.
		int result = 0;
		try {
			FileChannel inChannel;
			FileChannel outChannel;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, so a 640x480 staged image is uploaded as
			// 320x240, a quarter of the pixels.
			options.inSampleSize = 2;
			// If no staged file exists, decodeFile returns null and compress throws, so the outer
			// catch leaves result at 0.
			Bitmap bitmap = BitmapFactory.decodeFile(newImagePath, options);
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] imgById = baos.toByteArray();
			BusinessFacade.getInstance().addPhotoToLogin(this, imgById,
					".png");

			// The staged file is copied byte for byte, so the committed file keeps the staged
			// resolution rather than the halved upload.
			inChannel = new FileInputStream(newImagePath).getChannel();
			outChannel = new FileOutputStream(imagePath).getChannel();
			try {
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utility.closeStream(baos);
			Utility.closeStream(fileInputStream);

		}
		setResult(result);
		finish();
	}

	protected void startCameraActivity() {
		try {

			// Without an output URI, the camera app returns only a small bitmap in the "data"
			// extra, which onActivityResult reads.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, takePhoto);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void pickPictureActivity() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// Restricts the picker to images; the chosen item comes back as a URI in the result
		// intent.
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, pickPhoto);
	}

	/**
	 * Check if SDCard is available
	 */
	public boolean checkSDCardState() {
		// compareTo returning 0 means the state string equals MEDIA_MOUNTED exactly.
		if (Environment.getExternalStorageState().compareTo(
				Environment.MEDIA_MOUNTED) == 0)
			return true;
		else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FileOutputStream fileOutput = null;
		if (requestCode == pickPhoto) {
			if (data != null) {
				Uri uri = data.getData();

				// Queries the picked URI, then reads its DATA column to get a file path that
				// BitmapFactory can decode.
				Cursor cursor = getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();

					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String imgSrc = cursor.getString(columnIndex);
					cursor.close();

					// Decoded at full resolution, unlike the half-size decodes used elsewhere.
					Bitmap bmpObj = BitmapFactory.decodeFile(imgSrc);
					File file = new File(newImagePath);
					if (file.exists()) {
						file.delete();
					}

					BitmapDrawable bmpObjDrawable = new BitmapDrawable(bmpObj);
					_image.setImageDrawable(bmpObjDrawable);
					try {
						fileOutput = new FileOutputStream(newImagePath);
						// PNG is lossless, so the quality value 50 has no effect and the staged
						// file keeps every pixel.
						bmpObj.compress(Bitmap.CompressFormat.PNG, 50,
								fileOutput);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Utility.closeStream(fileOutput);
					}
				}
			}
		}
		if (requestCode == takePhoto) {
			if (data != null) {

				// The camera's bitmap is shown and staged the same way as a picked image.
				Bitmap bmpObj = (Bitmap) data.getExtras().get("data");

				File file = new File(newImagePath);
				if (file.exists()) {
					file.delete();
				}

				BitmapDrawable bmpObjDrawable = new BitmapDrawable(bmpObj);
				_image.setImageDrawable(bmpObjDrawable);
				try {
					fileOutput = new FileOutputStream(newImagePath);
					bmpObj.compress(Bitmap.CompressFormat.PNG, 50, fileOutput);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Utility.closeStream(fileOutput);
				}
			}
		}
	}

	/**
	 * Shows the committed photo at half size and hides the text field; it is called only from
	 * onRestoreInstanceState.
	 */
	protected void onPhotoTaken() {
		_taken = true;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		Bitmap bmpObj = BitmapFactory.decodeFile(imagePath, options);
		BitmapDrawable bmpObjDrawable = new BitmapDrawable(bmpObj);
		_image.setImageDrawable(bmpObjDrawable);
		_field.setVisibility(View.GONE);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("Photo", _taken);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("MakeMachine", "onRestoreInstanceState()");
		if (savedInstanceState.getBoolean("Photo"))
			onPhotoTaken();
	}

	/**
	 * If no committed photo exists yet, the image view keeps whatever the layout gives it.
	 */
	private void loadPhoto() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		File file = new File(imagePath);
		if (file.exists()) {
			Bitmap bmpObj = BitmapFactory.decodeFile(imagePath, options);
			BitmapDrawable bmpObjDrawable = new BitmapDrawable(bmpObj);
			_image.setImageDrawable(bmpObjDrawable);
		}
	}

}

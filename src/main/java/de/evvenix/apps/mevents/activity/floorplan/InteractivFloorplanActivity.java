/*
 * Opens the floor plan named by the floor_id extra, shrinks it to fit in memory, can mark a room
 * given by room_id, and hands the plan to the base class for panning, zooming and taps. onCreate
 * loads the floor and the room from the database. A plan image already in files/floorplans is
 * decoded and shown at once; otherwise Download fetches it in the background, then decodes and
 * shows it. Both paths decode with a doubling inSampleSize, which the base class uses to map taps
 * back to plan coordinates.
 */
package de.evvenix.apps.mevents.activity.floorplan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.data.DownloadFile;
import de.evvenix.apps.mevents.database.BoothSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.FloorSql;
import de.evvenix.apps.mevents.database.RoomSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Booth;
import de.evvenix.apps.mevents.model.Room;
import de.evvenix.apps.mevents.utility.FileUtility;

import java.io.File;

/**
 * Activity zur Anzeige des Floorplans
 * 
 */
public class InteractivFloorplanActivity extends BaseInteractivFloorplanActivity {
	protected Booth markedBooth;
	protected Room markedRoom;
	protected Bitmap marker;
	FloorSql floorSql;
	String url;
	File filesDirectory;
	File imageFile;
	String fileName;
	int x1;
	int x2;
	int y1;
	int y2;
	int mid_xpos_marker;
	int mid_ypos_marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan_details);

		// id stammt von aussen rein und wird in Floor ueberspielt
		floorSql = new FloorSql(this);
		Intent i = getIntent();
		String floorId = i.getStringExtra("floor_id");
		floor = floorSql.getByID(floorId); // Floor-Daten zuweisen

		if (floor == null) { // wenn nicht vorhanden, zurück
			// Without a floor record there is no plan to show, so the screen closes.
			finish();
		} else { // ansonsten laden und weiter machen
			boothSQL = new BoothSQL(this);
			roomSQL = new RoomSQL(this);
			try {
				url = floor.getFloorPng();
				fileName = FileUtility.getFileNameFromURL(url);
				File filesDir = this.getFilesDir();
				File floorplansDir = new File(filesDir, "floorplans");

				if (!floorplansDir.exists()) {
					floorplansDir.mkdirs();
				}

				imageFile = new File(floorplansDir, fileName);
				// The plan image is cached under files/floorplans. A missing one is downloaded by
				// Download on a worker thread, which then decodes and shows it.
				boolean cached = imageFile.exists();
				if (!cached) {
					filesDirectory = filesDir;
					new Download().execute();
				}

				boolean memoryError = cached;
				// Runs only for a cached image. inSampleSize starts at 1 and doubles before each
				// attempt, so decoding tries 2, then 4, 8 and so on, and each OutOfMemoryError
				// halves the bitmap's width and height again.
				while (memoryError) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					inSampleSize = inSampleSize * 2;
					options.inSampleSize = inSampleSize;
					memoryError = true;
					try {
						bmp = BitmapFactory.decodeFile(
								imageFile.getAbsolutePath(), options);
						memoryError = false;
					} catch (OutOfMemoryError e) {
						memoryError = true;
					}
				}
				// Without a room_id the lookup uses -1. If no room is found, the coordinates stay
				// 0, which refreshFloorplanView reads as no marker.
				markedRoom =  roomSQL.getByID(i.getLongExtra("room_id", -1));
			    if(markedRoom != null)
				{
					x1 = markedRoom.getX1(); 
					x2 = markedRoom.getX2();
					y1 = markedRoom.getY1();
					y2 = markedRoom.getY2();
					
					marker = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
					Toast.makeText(this, markedRoom.getName().toString(), Toast.LENGTH_LONG).show();
				}
				if (cached) {
					refreshFloorplanView();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		}
	}

	/**
	 * Bild und Informationen innerhalb der View aktualisieren
	 */
	private void refreshFloorplanView() {
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText(floor.getName());
		}
		image = (ImageView) findViewById(R.id.floorplans_image);
		image.setOnTouchListener(this);
		// This translation is replaced by layoutListener's fit once the view is laid out.
		matrix.setTranslate(1f, 1f);
		image.setImageMatrix(matrix);
		image.setVisibility(View.VISIBLE);
		
		if(x1 != 0 || x2 != 0 || y1 != 0 || y2 != 0){ //Dann gibt es Koordinaten eines markierten Raums
			// The room's centre in plan coordinates, scaled to the decoded bitmap: x1 100, x2 300
			// and inSampleSize 2 give (100 + 300) / 4 = 100.
			mid_xpos_marker = (x1+x2)/(inSampleSize*2);
			mid_ypos_marker = (y1+y2)/ (inSampleSize*2);
			// A mutable copy is needed for drawing, because the decoded bitmap is not mutable.
			bmp = bmp.copy(bmp.getConfig(), true);
			System.gc();
			Canvas cv = new Canvas(bmp);
			//Center of the Marker
			int xpos_marker = mid_xpos_marker - marker.getWidth()/ 2;
			int ypos_marker = mid_ypos_marker - marker.getHeight();
			cv.drawBitmap(marker, xpos_marker , ypos_marker, null);
		}
		image.setImageBitmap(bmp);
		image.setBackgroundResource(0);
		// Registered after the bitmap is set, because the fit reads the drawable's bounds.
		image.getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
		image.invalidate();

	}

	@Override
	protected void onDestroy() {
		CommonSQL.close(floorSql);

		// The plan bitmap can be large, so it is freed here.
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
			System.gc();
		}

		super.onDestroy();
	}

	/**
	 * Downloads the plan image off the UI thread; onPostExecute runs on the UI thread and can
	 * therefore build the view.
	 */
	private class Download extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			DownloadFile.download(url, imageFile,
					filesDirectory);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Same doubling decode as in onCreate. inSampleSize is still 1 on this path, so the
			// first attempt uses 2.
			boolean memoryError = true;
			while (memoryError) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				inSampleSize = inSampleSize * 2;
				options.inSampleSize = inSampleSize;
				memoryError = true;
				try {
					bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(),
							options);
					memoryError = false;
				} catch (OutOfMemoryError e) {
					memoryError = true;
				}
			}
			// A failed download leaves no plan to show, so the screen closes as onCreate does on
			// errors.
			if (bmp == null) {
				finish();
			} else {
				refreshFloorplanView();
			}
			super.onPostExecute(result);
		}

	}
}

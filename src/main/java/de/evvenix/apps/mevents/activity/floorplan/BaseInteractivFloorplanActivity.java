/*
 * Shows a floor plan image that can be dragged, pinch-zoomed and tapped, and opens dialogs for
 * what lies under a tap. Touch events build a transform in matrix from savedMatrix.
 * setImageToBorders then clamps its scale to minZoom and its translation to the view edges, and
 * the result is applied to the image. A short single tap is mapped back into plan coordinates
 * through inSampleSize and looked up first as a room, whose sessions appear in a list dialog.
 * Otherwise it is looked up as an exhibitor, whose booth dialog appears only after a statistics
 * call succeeds. Subclasses supply image, floor, bmp and inSampleSize; the database helpers are
 * created when first needed and closed in onDestroy.
 */
package de.evvenix.apps.mevents.activity.floorplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.MainScreenActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.database.BoothSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.RoomSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Booth;
import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.model.Floor;
import de.evvenix.apps.mevents.model.Room;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.Utility;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInteractivFloorplanActivity extends Activity implements
		View.OnTouchListener {
	/**
	 * Gesture state: DRAG moves the plan with one finger, ZOOM scales it with two, and NONE makes
	 * move events change nothing.
	 */
	protected static final int MODE_NONE = 0;
	protected static final int MODE_DRAG = 1;
	protected static final int MODE_ZOOM = 2;

	protected Bitmap bmp;
	protected Floor floor;
	protected Room selectedRoom;
	protected Exhibitor selectedExhibitor;

	protected ImageView image;
	/**
	 * matrix is the transform being shown; savedMatrix holds it from the start of a gesture, so
	 * every move recomputes from that fixed base instead of adding up small steps.
	 */
	protected Matrix matrix = new Matrix();
	protected Matrix savedMatrix = new Matrix();
	/**
	 * Smallest allowed scale, set by layoutListener so that the whole plan fits the view.
	 */
	protected float minZoom = 1f;
	protected int mode = MODE_NONE;
	/**
	 * Position of the first finger at touch down, the origin for drag offsets.
	 */
	protected PointF start = new PointF();
	/**
	 * Centre between the two fingers, the fixed point of a pinch.
	 */
	protected PointF midpoint = new PointF();
	/**
	 * Finger distance when the pinch began; move events divide by it.
	 */
	protected float startDistance = 1f;
	/**
	 * Factor by which the plan bitmap was shrunk when decoded; tap positions are multiplied by it
	 * to get back to plan coordinates.
	 */
	protected int inSampleSize = 1;
	protected ExhibitorSQL exhibitorSQL;
	protected BoothSQL boothSQL;
	protected RoomSQL roomSQL;
	private Dialog dlgComment;
	protected SessionSQL sessionSQL;

	/**
	 * Anpassung an die Größe des Bildschirms
	 */
	protected ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			if (image != null) {
				// A fresh matrix discards any earlier transform, so the plan starts unpanned at
				// the fit scale.
				matrix = new Matrix();
				// Fits the whole drawable because the smaller of the width and height ratios wins:
				// a 480x800 view and a 960x1200 plan give min(0.5, 0.667) = 0.5.
				minZoom = Math.min(((float) image.getMeasuredWidth())
						/ image.getDrawable().getBounds().width(), ((float) image
						.getMeasuredHeight())
						/ image.getDrawable().getBounds().height());
				matrix.postScale(minZoom, minZoom);
				image.setImageMatrix(matrix);
				// Removing itself makes the fit run only on the first layout pass, so later
				// layouts do not undo the user's zoom.
				image.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			}
		}
	};

	public boolean onTouch(View v, MotionEvent rawEvent) {
		ImageView view = (ImageView) v;

		switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts timing and adds one to clickCount; ACTION_UP decides from these
			// whether the press was a tap.
			startTime = System.currentTimeMillis();
			clickCount++;
			savedMatrix.set(matrix);
			start.set(rawEvent.getX(), rawEvent.getY());
			mode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = fingerSpace(rawEvent);
			// Pinches with fingers 10 px or less apart are ignored, which keeps startDistance away
			// from zero in the later division.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midpointFingerSpace(midpoint, rawEvent);
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; moves stay ignored until the next press.
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = MODE_NONE;
			long time = System.currentTimeMillis() - startTime;
			// duration sums the press time; with MAX_DURATION at 500 ms, a 300 ms press counts as
			// a tap and a 700 ms press does not.
			duration = duration + time;
			if (clickCount == 1) {
				if (duration <= MAX_DURATION) {
					// click

					float[] value = new float[9];
					matrix.getValues(value);

					Matrix inverse = new Matrix();
					// Inverting the image matrix maps the touch from view pixels into drawable
					// pixels: at scale 0.5 with no pan, a touch at (100, 40) becomes (200, 80).
					image.getImageMatrix().invert(inverse);

					float[] touchPoint = new float[2];
					touchPoint[0] = rawEvent.getX();
					touchPoint[1] = rawEvent.getY();
					inverse.mapPoints(touchPoint);
					int scaledWidth = image.getDrawable().getIntrinsicWidth();
					int scaledHeight = image.getDrawable().getIntrinsicHeight();

					// Positions beyond the drawable's right or bottom edge are not looked up.
					if (touchPoint[0] <= scaledWidth &&
							touchPoint[1] <= scaledHeight) {

						// Drawable pixels times inSampleSize give plan coordinates as stored for
						// rooms and exhibitors: with inSampleSize 2, (200, 80) becomes (400, 160).
						int x = (int) (touchPoint[0] * inSampleSize);
						int y = (int) (touchPoint[1] * inSampleSize);
						Log.d("x, y : ", x + " " + y );
						
						// Token
						final String authenticationToken = MainScreenActivity.authenticationToken;

						if (exhibitorSQL == null) {
							exhibitorSQL = new ExhibitorSQL(
									BaseInteractivFloorplanActivity.this);
						}

						if (roomSQL == null) {
							roomSQL = new RoomSQL(
									BaseInteractivFloorplanActivity.this);
						}

						// Without a floor nothing is looked up, though the tap counters still
						// reset.
						if (floor != null) {
							List<Room> room = roomSQL.getRoomByLocation(x, y,
									floor.getFloorId());

							if (!Utility
									.isNullOrEmpty(room)) {
								// Rooms take priority over exhibitors, and only the first match at
								// the location is used.
								selectedRoom = room.get(0);
								try {
									// program
									if (sessionSQL == null)
										sessionSQL = new SessionSQL(
												BaseInteractivFloorplanActivity.this);

									List<Session> sessionList = sessionSQL
											.getListByRoomID((int) selectedRoom.getID());
									// A room with no sessions opens no dialog.
									if (sessionList != null
											&& sessionList.size() > 0) {
										ActivityUtility.vibration(BaseInteractivFloorplanActivity.this);
										dlgComment = new Dialog(
												BaseInteractivFloorplanActivity.this);
										dlgComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dlgComment.setContentView(R.layout.roomdialog);
										ListView listView = (ListView) dlgComment
												.findViewById(R.id.programListOfRoom);
										// Row clicks in this adapter use sessionSQL, which exists
										// by this point because it is created just above.
										ArrayAdapter<Session> adapter = new ProgramArrayAdapter(
												BaseInteractivFloorplanActivity.this,
												R.layout.program_row,
												R.id.programNameTextView,
												sessionList);
										listView.setAdapter(adapter);

										Button btnClose = (Button) dlgComment
												.findViewById(R.id.btnClose);
										btnClose.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												dlgComment.dismiss();
											}
										});

										dlgComment.show();
									}
								} catch (Exception exp) {
									exp.printStackTrace();
								}

							} else {
								// Exhibitors
								List<Exhibitor> exhibitors = exhibitorSQL
										.getExhibitorsByLocation(x, y,
												floor.getFloorId());

								// The exhibitor id is the only statistics parameter sent.
								final List<ServiceFacade.MethodeData> params = new ArrayList<ServiceFacade.MethodeData>();

								if (!Utility.isNullOrEmpty(exhibitors)) {
									selectedExhibitor = exhibitors.get(0);
									params.add(new ServiceFacade.MethodeData("ExhibitorId",
											selectedExhibitor.getID() + ""));

									// The exhibitor dialog opens only if SaveStatistics returns true. The call runs on its
									// own thread and the dialog is then built on the UI thread; a failed call opens none.
									final Runnable showExhibitor = new Runnable() {
										public void run() {
											try {
												ActivityUtility.vibration(BaseInteractivFloorplanActivity.this);
												dlgComment = new Dialog(
														BaseInteractivFloorplanActivity.this);
												dlgComment
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dlgComment
														.setContentView(R.layout.exhibitordialog);

												if (boothSQL == null) {
													boothSQL = new BoothSQL(
															BaseInteractivFloorplanActivity.this);
												}

												List<Booth> booths = boothSQL
														.getByExhibitorID(selectedExhibitor
																.getExhibitorId());
												String floorPlanDes = "";

												if (booths != null
														&& booths.size() > 0) {

													// Each booth adds a "Booth: name" line and an
													// "Exhibitor: name" line, with a newline between
													// booths, so booths A and B of exhibitor X give
													// "Booth: A\nExhibitor: X\nBooth: B\nExhibitor: X".
													// The logo is set again for every booth.
													for (Booth booth : booths) {
														floorPlanDes += (floorPlanDes.length() > 0 ? "\n" : "") + "Booth: "
																+ booth.getName()
																+ "\n";
														floorPlanDes += "Exhibitor: "
																+ selectedExhibitor
																		.getName();

														try {
															UrlImageViewHelper
																	.setUrlDrawable(
																			(ImageView) dlgComment
																					.findViewById(R.id.imgExhibitor),
																			selectedExhibitor
																					.getLogoUrl());
														} catch (Exception exp) {
														}
													}

												}

												TextView txtComment = (TextView) dlgComment
														.findViewById(R.id.TextView01);

												TextView tvGoToExhibitor = (TextView) dlgComment
														.findViewById(R.id.tvGoToExhibitor);

												// Both the link and the close button dismiss the
												// dialog and then open the exhibitor's detail
												// screen.
												tvGoToExhibitor
														.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																dlgComment
																		.dismiss();
																showExhibitorDetails();
															}
														});
												Button btnClose = (Button) dlgComment
														.findViewById(R.id.btnClose);
												btnClose.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														dlgComment.dismiss();
														showExhibitorDetails();
													}
												});

												txtComment.setText(floorPlanDes);
												dlgComment.show();

											} catch (Exception exp) {
											}
										}
									};
									new Thread() {
										@Override
										public void run() {
											try {
												if (ServiceFacade.getInstance().SaveStatistics(
														authenticationToken,
														new ServiceFacade.StatisticsParameter(0,
																ApplicationContext
																		.getInstance()
																		.getEventID(), 0,
																params, "Exhibitor",
																ApplicationContext
																		.getInstance()
																		.getApplicationToken(),
																true))) {
													// The dialog builds views, so it is handed to the UI
													// thread once the call returns true.
													runOnUiThread(showExhibitor);
												}
											} catch (Exception exp) {
												exp.printStackTrace();
											}
										}
									}.start();
								}

							}
						}
					}
				}
				// After a press counted as one click, the counters reset whether or not it was a
				// tap, so the next press is judged on its own.
				clickCount = 0;
				duration = 0;
			}

			break;
		// A cancelled gesture (e.g. taken over by a parent view) is no click; the next press
		// starts a new count.
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			clickCount = 0;
			duration = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the press point and applied to the saved matrix: a
				// finger moved from (100, 100) to (130, 90) pans the plan by (30, -10).
				matrix.postTranslate(rawEvent.getX() - start.x, rawEvent.getY()
						- start.y);
			} else if (mode == MODE_ZOOM) {
				float endDistance = fingerSpace(rawEvent);
				if (endDistance > 10f) {
					matrix.set(savedMatrix);
					// Scale is relative to the pinch start: fingers 100 px apart that move to 150
					// px give 1.5 times the saved scale, centred on the midpoint.
					float scale = endDistance / startDistance;
					matrix.postScale(scale, scale, midpoint.x, midpoint.y);
				}
			}
			break;
		}

		// Clamping runs after every event, so the plan can neither shrink below the fit nor be
		// dragged out of view.
		setImageToBorders();
		view.setImageMatrix(matrix);
		// Returning true keeps the later events of the gesture coming to this listener.
		return true;
	}

	protected void showExhibitorDetails() {
		// Uses the exhibitor chosen by the last tap.
		ActivityUtility.dispExhibitorDetailView(this, selectedExhibitor.getExhibitorId());
	}

	/**
	 * Fingerabstand voneinander bestimmen.
	 */
	protected float fingerSpace(MotionEvent event) {
		// Distance between pointers 0 and 1, so (0, 0) and (30, 40) give 50. It needs two pointers
		// and is called only on a second finger going down and on zoom-mode moves.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Mittelpunkt der Finger bestimmen.
	 */
	protected void midpointFingerSpace(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Aktuelle Bildansicht an die Rahmen anpassen
	 */
	protected void setImageToBorders() {
		Drawable drawable = image.getDrawable();
		if (drawable != null) {
			float[] value = new float[9];
			matrix.getValues(value);

			// A scale below minZoom is replaced by minZoom on both axes.
			if (value[Matrix.MSCALE_X] < minZoom
					|| value[Matrix.MSCALE_Y] < minZoom) {
				value[Matrix.MSCALE_X] = minZoom;
				value[Matrix.MSCALE_Y] = minZoom;
			}

			int width = image.getWidth();
			int height = image.getHeight();

			int drawableWidth = drawable.getIntrinsicWidth();
			int drawableHeight = drawable.getIntrinsicHeight();
			int scaleWidth = (int) (drawableWidth * value[Matrix.MSCALE_X]);
			int scaleHeight = (int) (drawableHeight * value[Matrix.MSCALE_Y]);

			// Keeps the bottom edge from rising into the view: a plan scaled to 1000 px high in a
			// 400 px view has its translation held between -600 and 0.
			if (value[Matrix.MTRANS_Y] - height < -(scaleHeight - 1)) {
				value[Matrix.MTRANS_Y] = -(scaleHeight - height);
			}

			// This check comes after the lower bound, so a plan smaller than the view ends pinned
			// at the top-left edge.
			if (value[Matrix.MTRANS_Y] > 0) {
				value[Matrix.MTRANS_Y] = 0;
			}

			if (value[Matrix.MTRANS_X] - width < -(scaleWidth - 1)) {
				value[Matrix.MTRANS_X] = -(scaleWidth - width);
			}

			if (value[Matrix.MTRANS_X] > 0) {
				value[Matrix.MTRANS_X] = 0;
			}

			matrix.setValues(value);
		}
	}

	// Part of onTouchListener
	static final int MAX_DURATION = 500;

	/**
	 * Press start time in ms, summed press time, and presses since the last reset, all read
	 * together on ACTION_UP.
	 */
	long startTime;
	long duration;
	int clickCount = 0;

	@Override
	protected void onDestroy() {
		// Helpers that were never created here are still null when they are passed in.
		CommonSQL.close(boothSQL);
		CommonSQL.close(exhibitorSQL);
		CommonSQL.close(roomSQL);
		CommonSQL.close(sessionSQL);
		super.onDestroy();
	}

	// Custom ArrayAdapter
	class ProgramArrayAdapter extends ArrayAdapter<Session> {

		/**
		 * The row id is the session's own id rather than the list position.
		 */
		public long getItemId(int position) {
			Session session = super.getItem(position);

			return session.getId();
		}

		public ProgramArrayAdapter(Context context, int layout,
				int programNameTextView, List<Session> sessionList) {
			super(context, layout, programNameTextView, sessionList);
		}

		/**
		 * Get the View (Row) at the given position in the list.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The base adapter inflates the row and fills programNameTextView from the session's
			// toString; that text is then replaced with getText.
			View v = super.getView(position, convertView, parent);

			TextView sessionNameTextView = (TextView) v
					.findViewById(R.id.programNameTextView);

			ImageView isPersonalProgramIcon = (ImageView) v
					.findViewById(R.id.isPersonalProgramIcon);

			View view = v.findViewById(R.id.program_text_row);

			final Session session = getItem(position);

			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int id = session.getId();
					// Sessions with child sessions open a program list for that id; all others
					// open the detail screen.
					int count = sessionSQL.getChildCount(id);
					if (count > 0) {
						ActivityUtility.dispProgramListView(
								BaseInteractivFloorplanActivity.this, id);
					} else {
						ActivityUtility.dispProgramDetailView(
								BaseInteractivFloorplanActivity.this, id);
					}
				}
			});

			sessionNameTextView.setText(session.getText());

			// The filled bookmark shows only with a network connection, a logged-in user and a
			// session that is a favorite or auto-marked; every other case shows the gray one.
			if (Utility.haveNetworkConnection(BaseInteractivFloorplanActivity.this)) {
				// If logged in, indicate which items are preferred
				if (ApplicationContext.getInstance().isUserLoggedIn()) {
					// this session is marked as personal program
					if (session.isFavorite() || session.isAutoMark()) {
						isPersonalProgramIcon
								.setImageResource(R.drawable.bookmark);
					} else {
						isPersonalProgramIcon
								.setImageResource(R.drawable.bookmark_gray);
					}
				} else {
					isPersonalProgramIcon
							.setImageResource(R.drawable.bookmark_gray);
				}
			} else {
				isPersonalProgramIcon.setImageResource(R.drawable.bookmark_gray);
			}

			return v;
		}
	}
}

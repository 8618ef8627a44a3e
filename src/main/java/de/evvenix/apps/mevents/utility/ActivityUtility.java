/*
 * Static helpers that open the app's screens and a few system actions. Each one builds an Intent,
 * adds any extras the target reads, and passes it to the given Context. Most screen launches set
 * SINGLE_TOP and REORDER_TO_FRONT, so an instance already in the task is brought forward instead
 * of a new one being stacked. Such an instance gets the new Intent through onNewIntent, so extras
 * changed on a repeat call arrive there. The only shared state is NEWSCOUNT, used as the request
 * code for the news list, plus the static fields of other activities that the feedback mail reads.
 */
package de.evvenix.apps.mevents.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import de.evvenix.apps.mevents.activity.ChairListActivity;
import de.evvenix.apps.mevents.activity.ExhibitorDetailActivity;
import de.evvenix.apps.mevents.activity.ExhibitorListActivity;
import de.evvenix.apps.mevents.activity.Favorites;
import de.evvenix.apps.mevents.activity.GoogleMapDirectionActivity;
import de.evvenix.apps.mevents.activity.MainScreenActivity;
import de.evvenix.apps.mevents.activity.MapActivity;
import de.evvenix.apps.mevents.activity.MyAbstractListActivity;
import de.evvenix.apps.mevents.activity.MyAccountActivity;
import de.evvenix.apps.mevents.activity.MyBarcodeActivity;
import de.evvenix.apps.mevents.activity.MyPhotoProfileActivity;
import de.evvenix.apps.mevents.activity.MyPosterListActivity;
import de.evvenix.apps.mevents.activity.MyProgramListActivity;
import de.evvenix.apps.mevents.activity.MyTalkListActivity;
import de.evvenix.apps.mevents.activity.NewsDetailActivity;
import de.evvenix.apps.mevents.activity.NewsListActivity;
import de.evvenix.apps.mevents.activity.ProgramActivity;
import de.evvenix.apps.mevents.activity.ProgramDetailActivity;
import de.evvenix.apps.mevents.activity.ProgramListActivity;
import de.evvenix.apps.mevents.activity.ProgramScheduleActivity;
import de.evvenix.apps.mevents.activity.SpeakerListActivity;
import de.evvenix.apps.mevents.activity.StartupActivity;
import de.evvenix.apps.mevents.activity.StreamingActivity;
import de.evvenix.apps.mevents.activity.StreamingHTMLActivity;
import de.evvenix.apps.mevents.activity.TalkDetailActivity;
import de.evvenix.apps.mevents.activity.TalkListActivity;
import de.evvenix.apps.mevents.activity.VenueActivity;
import de.evvenix.apps.mevents.activity.VenueInfo;
import de.evvenix.apps.mevents.activity.WelcomeActivity;
import de.evvenix.apps.mevents.activity.account.LoginActivity;
import de.evvenix.apps.mevents.activity.account.RegisterActivity;
import de.evvenix.apps.mevents.activity.community.CommunityActivity;
import de.evvenix.apps.mevents.activity.session.PersonDetailActivity;

public class ActivityUtility {

	/**
	 * Request code that dispNewsView passes to startActivityForResult. The calling activity's
	 * onActivityResult sees this value, 500, and can tell the news list's result apart from other
	 * results.
	 */
	public static final int NEWSCOUNT = 500;

	/**
	 * Vibrates for 50 milliseconds. The app must declare the VIBRATE permission, or the platform
	 * throws a SecurityException.
	 */
	public static void vibration(Context context){
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
	}

	public static void dispStreaming(Context context){
		Intent intent = new Intent(context,StreamingActivity.class);
		// With both flags, a StreamingActivity already in the back stack is moved to the top
		// instead of being created again. Most of the screen launchers below use the same pair.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispWelcome(Context context){
		Intent welcomeIntent = new Intent(context,WelcomeActivity.class);
		welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(welcomeIntent);
	}

	public static void dispVenue(Context context){
		Intent venueIntent = new Intent(context,VenueActivity.class);
		venueIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(venueIntent);
	}

	public static void dispMap(Context context){
		Intent intent = new Intent(context,MapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * Turns a file name relative to the assets folder into an android_asset URL under the venue
	 * key. For example, floor1.html becomes that URL ending in /floor1.html. Unlike most launchers
	 * here, no reorder flags are set.
	 */
	public static void showVenueInfo(Context context, String fileName){
		Intent venueIntent = new Intent(context,VenueInfo.class);
		fileName = "file:///android_asset/"+fileName;
		venueIntent.putExtra("venue", fileName);
		context.startActivity(venueIntent);
	}

	/**
	 * Passes the URL unchanged under the stream key and, like showVenueInfo, sets no launch flags.
	 */
	public static void showStream(Context context, String aUrl){
		Intent intent = new Intent(context,StreamingHTMLActivity.class);
		intent.putExtra("stream", aUrl);
		context.startActivity(intent);
	}

	public static void dispFavorites(Context context){
		Intent intent = new Intent(context,Favorites.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * The filter int goes under the Filter key. The overload without a filter further down starts
	 * the same activity with no Filter extra at all.
	 */
	public static void dispMyAbstractListView(Context context, int filter){
		Intent listIntent = new Intent(context,MyAbstractListActivity.class);
		listIntent.putExtra("Filter", filter);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	public static void dispProgram(Context context){
		Intent intent = new Intent(context,ProgramActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * The view int is stored under the DIRECTION key. Its meaning is left to
	 * GoogleMapDirectionActivity.
	 */
	public static void dispGoolgeDirectionView(Context context, int view){
		Intent intent = new Intent(context, GoogleMapDirectionActivity.class);
		intent.putExtra("DIRECTION", view);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispMainView(Context context){
		Intent intent = new Intent(context,MainScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispExhibitorListView(Context context){
		Intent listIntent = new Intent(context,ExhibitorListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK to the usual pair, so this can also be called with a Context
	 * that is not an Activity. The exhibitor id goes under id as a String.
	 */
	public static void dispExhibitorDetailView(Context context, String exhibitorID){
		Intent intent = new Intent(context,ExhibitorDetailActivity.class);
		intent.putExtra("id", exhibitorID);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Uses the same three flags as dispExhibitorDetailView, but the Intent carries no extra, so no
	 * person id is passed.
	 */
	public static void dispPersonDetailView(Context context){
		Intent intent = new Intent(context,PersonDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
				Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void dispSpeakerListView(Context context){
		Intent listIntent = new Intent(context,SpeakerListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	public static void dispChairListView(Context context){
		Intent listIntent = new Intent(context,ChairListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	/**
	 * This overload also passes the session under the sessionID key. The receiver can tell it
	 * apart from the no-argument overload by whether that extra is present.
	 */
	public static void dispChairListView(Context context, int sessioinID){
		Intent listIntent = new Intent(context,ChairListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		listIntent.putExtra("sessionID", sessioinID);
		context.startActivity(listIntent);
	}

	/**
	 * Sends the function type as a String under ProgramFunction. The int overload below sends a
	 * parent id under parentID instead, so the two never set the same key.
	 */
	public static void dispProgramListView(Context context, String functionType){
		Intent listIntent = new Intent(context,ProgramListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		listIntent.putExtra("ProgramFunction", functionType);
		context.startActivity(listIntent);
	}

	public static void dispMyProgramListView(Context context){
		Intent listIntent = new Intent(context,MyProgramListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	public static void dispProgramScheduleView(Context context){
		Intent intent = new Intent(context,ProgramScheduleActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * The type id is converted to a String before it is stored, e.g. 7 is sent as "7". The
	 * receiver must therefore read parentID as a String, not as an int.
	 */
	public static void dispProgramListView(Context context, int typeID){
		Intent listIntent = new Intent(context,ProgramListActivity.class);
		listIntent.putExtra("parentID", String.valueOf(typeID));
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	/**
	 * The session id goes under id as an int, while dispTalkDetailView uses the same key with a
	 * long. Each receiver must read the value with the getter that matches its type.
	 */
	public static void dispProgramDetailView(Context context, int sessionId){
		Intent programDetailIntent = new Intent(context,ProgramDetailActivity.class);
		programDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		programDetailIntent.putExtra("id", sessionId);
		context.startActivity(programDetailIntent);
	}

	/**
	 * Stores parentid under id and the name under name. dispTalkListViewBySession stores its value
	 * under parentid, so TalkListActivity can tell the two calls apart by key.
	 */
	public static void dispTalkListView(Context context, long parentid, String name){
		Intent listIntent = new Intent(context,TalkListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		listIntent.putExtra("id", parentid);
		listIntent.putExtra("name", name);
		context.startActivity(listIntent);
	}

	public static void dispTalkListViewBySession(Context context, long parentid){
		Intent listIntent = new Intent(context,TalkListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		listIntent.putExtra("parentid", parentid);
		context.startActivity(listIntent);
	}

	public static void dispTalkDetailView(Context context, long presentation_id){
		Intent intent = new Intent(context,TalkDetailActivity.class);
		intent.putExtra("id", presentation_id);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * Starts MainScreenActivity with the same flags as dispMainView. dispWelcome is the method
	 * that opens WelcomeActivity.
	 */
	public static void dispWelcomeView(Context context){
		Intent intent = new Intent(context,MainScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispMyAccountView(Context context){
		Intent intent = new Intent(context,MyAccountActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispLoginView(Context context){
		Intent intent = new Intent(context,LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * Uses startActivityForResult, so the result comes back with request code NEWSCOUNT. The
	 * context is cast to Activity, so passing any other kind of Context throws ClassCastException.
	 */
	public static void dispNewsView(Context context){
		Intent intent = new Intent(context,NewsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		((Activity)context).startActivityForResult(intent, NEWSCOUNT);
	}

	public static void dispNewsDetailView(Context context){
		Intent intent = new Intent(context,NewsDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * ACTION_CALL dials at once and needs the CALL_PHONE permission. The number is appended to the
	 * tel scheme unchanged, e.g. 12345 becomes tel:12345. It is started for a result with request
	 * code 0.
	 */
	public static void callPhone(Activity activity, String aMobile){
		Intent callintent = new Intent(Intent.ACTION_CALL);
		callintent.setData(Uri.parse("tel:"+aMobile));
		callintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		activity.startActivityForResult(callintent, 0);
	}

	/**
	 * Opens the URL in whichever app handles ACTION_VIEW for it. If no app does, startActivity
	 * throws ActivityNotFoundException.
	 */
	public static void openSite(Context context, String url){
		Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public static void dispMyAbstractListView(Context context){
		Intent listIntent = new Intent(context,MyAbstractListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	public static void dispMyPosterListView(Context context){
		Intent listIntent = new Intent(context,MyPosterListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}
	public static void dispMyTalkListView(Context context){
		Intent listIntent = new Intent(context,MyTalkListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(listIntent);
	}

	public static void dispMyBarcodeView(Context context, String barcodeUrl){
		Intent intent = new Intent(context,MyBarcodeActivity.class);
		intent.putExtra("barcodeUrl", barcodeUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	public static void dispCommunityView(Context context){
		Intent intent = new Intent(context,CommunityActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * Pre-fills the registration screen through the email extra. A null email is stored as a null
	 * extra and reads back as null.
	 */
	public static void dispRegisterView(Context context, String email){
		Intent registerViewIntent = new Intent(context,RegisterActivity.class);
		registerViewIntent.putExtra("email", email);
		registerViewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(registerViewIntent);
	}

	public static void dispMyPhotoView(Context context){
		Intent intent = new Intent(context,MyPhotoProfileActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		context.startActivity(intent);
	}

	/**
	 * Builds a feedback mail from static fields of other activities. The subject joins
	 * WelcomeActivity.app_name and MainScreenActivity.appVersion, so both must be set first, or
	 * the text null appears in their place.
	 */
	public static void sendEmail(Context context) {
		String subject = "Feedback für die "+WelcomeActivity.app_name+
				" Android Applikation (Version "+MainScreenActivity.appVersion+")";

		// The body is sent empty. The recipient from StartupActivity.feedBackEmail is wrapped in
		// an array because EXTRA_EMAIL expects a String array.
		String text = "";

		/* Create the Intent */
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {StartupActivity.feedBackEmail});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		// The text/plain type lets any send-capable app offer itself. The chooser uses the subject
		// as its title, so the user picks an app on each call.
		emailIntent.setType("text/plain");
		context.startActivity(Intent.createChooser(emailIntent, subject));
	}
}

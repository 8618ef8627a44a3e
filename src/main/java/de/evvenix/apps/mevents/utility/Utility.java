/*
 * Collects static helpers: null-tolerant string and collection checks, int/boolean conversion for
 * stored flags, quiet closing, case-insensitive search, opening a PDF in a viewer, network checks,
 * and sizing a ListView to the full height of its rows.
 */
package de.evvenix.apps.mevents.utility;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Static helpers shared by all layers.
 */
public class Utility {

	private static final String TAG = "Utility";

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNullOrEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Database and preference flags: 0 is false, any other value true.
	 */
	public static boolean int2Boolean(int value) {
		return value != 0;
	}

	public static int boolean2Int(Boolean value) {
		// A null Boolean counts as false and gives 0.
		return Boolean.TRUE.equals(value) ? 1 : 0;
	}

	/**
	 * Closes quietly; called in finally blocks, also with null.
	 */
	public static void closeStream(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			Log.w(TAG, "closeStream", e);
		}
	}

	/**
	 * Never null, so the result can be compared directly.
	 */
	public static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Case-insensitive substring match for the search fields.
	 */
	public static boolean contains(String text, String search) {
		if (text == null || search == null)
			return false;
		// toLowerCase uses the device's default locale for both strings.
		return text.toLowerCase().contains(search.toLowerCase());
	}

	/**
	 * Opens a downloaded PDF in the viewer app.
	 */
	public static void readAbstract(Context context, String filePath) {
		File file = new File(filePath);
		// A missing file is only logged, and no viewer is started.
		if (!file.exists()) {
			Log.w(TAG, "readAbstract: missing " + filePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		// With NO_HISTORY, the viewer activity is not kept in the back stack once the user leaves
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "readAbstract: no PDF viewer", e);
		}
	}

	public static void terminateThread(CancellableThread thread) {
		if (thread != null)
			thread.cancel();
	}

	public static String getFilename(String path) {
		return new File(path).getName();
	}

	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service or an active network, the result is false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives a ListView inside a ScrollView the height of all its rows. Must run after setAdapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		// Rows are measured at most as wide as the ListView currently is. Before its first layout
		// that width is 0.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is built fresh with no convertView, so this costs one view per item.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers. Example: three rows of 50 px each with a 2 px divider give
		// 150 + 4 = 154 px, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}

/*
 * Loads all floors once in onCreate and shows their names in a list. Tapping a floor starts the
 * interactive floor plan with that floor's id.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.FloorSql;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Floor;
import de.evvenix.apps.mevents.utility.NameIDArrayAdapter;

import java.util.List;

/**
 * Lists the floors; a floor opens its plan.
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan_list);
		final FloorSql floorSql = new FloorSql(this);
		final List<Floor> floors;
		try {
			// The database is closed right after reading and the list stays in memory, so taps
			// need no open database. On a read error FloorSql returns an empty list, and the
			// screen stays empty.
			floors = floorSql.getList();
		} finally {
			CommonSQL.close(floorSql);
		}
		final ListView listView = (ListView) findViewById(R.id.lvFloorPlan);
		listView.setAdapter(new NameIDArrayAdapter<Floor>(this, R.layout.floorplan_row, R.id.textView0, floors));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				final Intent intent = new Intent(MapActivity.this, InteractivFloorplanActivity.class);
				// The adapter and this listener share the same list, so the click position indexes
				// the tapped floor directly.
				intent.putExtra("floor_id", floors.get(position).getFloorId());
				startActivity(intent);
			}
		});
	}
}

/*
 * Shows the signed-in user's personal program as a list split into one section per day, and lets
 * the user open or remove entries. Startup needs a network connection and a logged-in user;
 * without them the screen closes or asks the user to log in. showMyProgramList rebuilds the list
 * from the local MyProgramSQL store, and it runs on start, whenever the shared fetching listener
 * reports new data, and after a removal. Each rebuild wraps the stored items, groups consecutive
 * items by day into ProgramArrayAdapter sections and installs a fresh AlphabetArrayAdapter. A
 * removal first asks BusinessFacade to remove the item and clears it locally only if that call
 * succeeds.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.PersonalProgramRemove;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.MyProgramSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.MyProgramItem;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListener;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;
import de.evvenix.apps.mevents.viewmodel.SearchableMyProgramItem;

import java.util.ArrayList;
import java.util.List;

public class MyProgramListActivity extends ProgramBaseActivity {

    /**
     * The row click handler compares these against an item's type, ignoring case; an item whose
     * type matches neither does nothing when tapped.
     */
    private static final String PROGRAM = "program";
    private static final String PRESENTATION = "presentation";
    /**
     * Database helpers created in initDB and closed together in onStop through CommonSQL.close.
     */
    private PresentationSQL presentationSQL;
    private MyProgramSQL myProgramSQL;
    private SessionSQL sessionSQL;
    /**
     * Outcome of the last server-side removal; the remove dialog writes it in its try or catch
     * block and reads it in the finally block to decide whether to clear the item locally.
     */
    boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.program_list);

        // Without a network connection nothing is set up: no database helpers, no listener and no
        // list.
        if (BusinessFacade.netWorkAvailable(this) == true) {

            // Order matters: showData reads myProgramSQL, so initDB must run first, and the
            // listener is registered before the first load so that fetches finishing later rebuild
            // the list.
            initDB();
            initUI();
            initPersonalProgramFetchingListener();
            // Any exception while loading is only logged; the header below is still set and the
            // screen stays open.
            try {
                showData();
            } catch (Exception e) {


                e.printStackTrace();

            }

            final TextView tv_programlistHeader = (TextView) findViewById(R.id.tv_programlistHeader);
            tv_programlistHeader.setText("My Program");

        } else {
            // The toast uses the application context because this activity has just been asked to
            // finish.
            finish();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onStop() {
		// Closes the helpers opened in onCreate each time the activity stops.
		closeSQL();		
		super.onStop();
	}

	private void closeSQL() {
		CommonSQL.close(myProgramSQL);
		CommonSQL.close(sessionSQL);
		CommonSQL.close(presentationSQL);
	}

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate, so later fetch notifications no longer
        // rebuild this activity's list.
        PersonalProgramFetchingListenerManager.getInstance().removePersonalProgramFetchingListener(personalProgramFetchingListener);
        super.onDestroy();
    }

    private void initDB() {
        myProgramSQL = new MyProgramSQL(this);
        sessionSQL = new SessionSQL(this);
        presentationSQL = new PresentationSQL(this);
    }

    /**
     * Replaces the inherited settings button's background with a blank drawable, but only when
     * that button exists.
     */
    protected void customUI() {

        if (btnSettings_Program != null)
            btnSettings_Program.setBackgroundResource(R.drawable.settings_blank);
    }

    private void showData() {
        // A logged-out user gets a dialog instead of the list; it is not cancelable, so the user
        // must pick login or cancel.
        if (ApplicationContext.getInstance().isUserLoggedIn() == false) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyProgramListActivity.this);
                    alertDialogBuilder
                            .setMessage(R.string.notLoggedIn)
                            .setCancelable(false)
                            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens the login screen and leaves this activity running
                                    // behind it.
                                    ActivityUtility.dispLoginView(MyProgramListActivity.this);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    // Cancel closes the whole screen, because there is nothing to
                                    // show without a login.
                                    MyProgramListActivity.this.finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            return;
        } else {
            showMyProgramList();
        }


    }

    /**
     * The rebuild touches views, so it is posted to the UI thread whichever thread reports the
     * fetch.
     */
    private PersonalProgramFetchingListener personalProgramFetchingListener = new PersonalProgramFetchingListener() {
        @Override
        public void onFetched(Object source) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMyProgramList();
                }
            });
        }
    };

    private void initPersonalProgramFetchingListener() {
        PersonalProgramFetchingListenerManager.getInstance().addPersonalProgramFetchingListener(personalProgramFetchingListener);
    }

    /**
     * Rebuilds the whole list from the local store; it is called on start, from the fetching
     * listener and after each successful removal, and it must run on the UI thread.
     */
    private void showMyProgramList() {

        List<MyProgramItem> myProgramItemList = myProgramSQL
                .getAllMyProgramItem();
        ListView myProgramListView = (ListView) this.findViewById(R.id.programList);
        bindDataToListView(myProgramListView, myProgramItemList);

    }

    private void bindDataToListView(ListView listView, List<MyProgramItem> myProgramItemList) {

        buildSearchableListView(parseMyProgramItemForSearching(myProgramItemList), listView);

    }


    /**
     * Wraps each stored item in its searchable view model and keeps the store's order; null or
     * empty input yields an empty list, never null.
     */
    private List<SearchableMyProgramItem> parseMyProgramItemForSearching(List<MyProgramItem> myProgramItemList) {
        List<SearchableMyProgramItem> searchableMyProgramItemList = new ArrayList<SearchableMyProgramItem>();
        if (myProgramItemList != null && myProgramItemList.size() > 0) {
            for (MyProgramItem myProgramItem : myProgramItemList) {
                searchableMyProgramItemList.add(new SearchableMyProgramItem(myProgramItem));
            }
        } else {

            return searchableMyProgramItemList;
        }

        return searchableMyProgramItemList;
    }

    /**
     * Every call creates a new AlphabetArrayAdapter and sets it on the list, so a refresh replaces
     * all sections instead of updating the old adapter.
     */
    private void buildSearchableListView(List<SearchableMyProgramItem> allItems, ListView listView) {
        List<SearchableMyProgramItem> searchItems;
        List<SearchableMyProgramItem> sectionItems;

        // searchItems is a copy of allItems; sectionItems starts empty, and bindDataToView clears
        // it again.
        searchItems = new ArrayList<SearchableMyProgramItem>();
        sectionItems = new ArrayList<SearchableMyProgramItem>();
        searchItems.clear();
        searchItems.addAll(allItems);

        AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(MyProgramListActivity.this);

        bindDataToView(listView, searchItems, sectionItems, allItemsAdapter);

        listView.setAdapter(allItemsAdapter);

    }

    /**
     * Groups searchItems into day sections in one pass and starts a new section whenever the day
     * key changes, so only consecutive items share a section. With days Mon, Mon, Tue: i=0 sets
     * the key to Mon, i=1 matches and joins, and i=2 differs, so a Mon section with two items is
     * emitted and a new list starts with the Tue item, which the final add after the loop emits. A
     * day that reappears after another day gets a second section.
     */
    private void bindDataToView(ListView listView, List<SearchableMyProgramItem> searchItems, List<SearchableMyProgramItem> sectionItems, AlphabetArrayAdapter allItemsAdapter) {
        List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
        String tempDateKey;
        String tempDateDisplay;

        sectionItems.clear();
        tempDateKey = "";
        tempDateDisplay = "";


        for (int i = 0; i < searchItems.size(); i++) {
            SearchableMyProgramItem item = searchItems.get(i);
            // formatDate gives the key used to compare days (ignoring case); formatHeaderDate
            // gives the text shown as the section header.
            String myProgramItemDay = DateTimeUtility.formatDate(item.getDay());
            String myProgramItemDayDisplay = DateTimeUtility.formatHeaderDate(item.getDay());

            // Seeds the key from the first item so that it joins the first section instead of
            // triggering an empty one.
            if (i == 0) {
                tempDateKey = myProgramItemDay;
                tempDateDisplay = myProgramItemDayDisplay;
            }

            if (!(tempDateKey.equalsIgnoreCase(myProgramItemDay))) {
                sectionAdapterPairList.add(new Pair<String, Adapter>(tempDateDisplay, new ProgramArrayAdapter(MyProgramListActivity.this, R.layout.simple_list_item_remove,
                        android.R.id.text1, sectionItems)));
                // A new list is needed here because the adapter just created keeps a reference to
                // the old list.
                sectionItems = new ArrayList<SearchableMyProgramItem>();
                sectionItems.add(item);
                tempDateKey = myProgramItemDay;
                tempDateDisplay = myProgramItemDayDisplay;
            } else {
                sectionItems.add(item);
            }
        }
        // The open section is always emitted, so an empty list still yields one section with an
        // empty header and no rows.
        sectionAdapterPairList.add(new Pair<String, Adapter>(tempDateDisplay, new ProgramArrayAdapter(MyProgramListActivity.this, R.layout.simple_list_item_remove,
                android.R.id.text1, sectionItems)));
        // The alphabet adapter receives the sections in day order, each with its header text.
        allItemsAdapter.setSections(sectionAdapterPairList);
    }


    /**
     * Adapter for one day section that uses the row layout with a remove icon; the ids it reports
     * are the items' own IDs.
     */
    class ProgramArrayAdapter extends ArrayAdapter<SearchableMyProgramItem> {

        public ProgramArrayAdapter(Context context,
                                   int resource, int textViewResourceId,
                                   List<SearchableMyProgramItem> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            SearchableMyProgramItem item = super.getItem(position);
            return item.getID();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or recycles the row and fills text1 from the item's
            // toString; the name set below replaces that text.
            final View view = super.getView(position, convertView, parent);
            TextView myProgramItemNameTextView = (TextView) view.findViewById(android.R.id.text1);
            final SearchableMyProgramItem item = getItem(position);

            myProgramItemNameTextView.setText(item.getName());
            // Listeners are set on every call and replace those of a recycled row, so a click
            // always acts on the item now shown. The tap is handled on the text view, not on the
            // whole row.
            myProgramItemNameTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    int id = (int) item.getID();
                    String type = item.getType();

                    // Program entries with child sessions open a sub-list and those without open
                    // their detail; presentations open the talk view; any other type is ignored.
                    if (type.equalsIgnoreCase(PROGRAM)) {
                        // check whether SubPrograms/childs are associated or not.
                        if (sessionSQL.getChildCount(id) > 0) {
                            ActivityUtility.dispProgramListView(MyProgramListActivity.this, id);
                        } else {
                            ActivityUtility.dispProgramDetailView(MyProgramListActivity.this, id);
                        }
                    } else if (type.equalsIgnoreCase(PRESENTATION)) {
                        ActivityUtility.dispTalkDetailView(MyProgramListActivity.this, item.getID());
                    }
                }

            });


            View imageViewRemove = view.findViewById(R.id.imageViewRemove);
            // Only layouts that contain the remove icon get a remove action.
            if (imageViewRemove != null) {
                imageViewRemove.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A tap on remove from a logged-out user is ignored without any message.
                        if (ApplicationContext.getInstance().isUserLoggedIn() == false) {

                            return;
                        } else {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyProgramListActivity.this);
                                    alertDialogBuilder
                                            .setMessage(R.string.remove_item)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {


                                                    try {
                                                        // The server call decides the outcome: any exception
                                                        // counts as failure, and only success leads to the
                                                        // local removal below.
                                                        result = BusinessFacade.getInstance().removeProgramItemFromPersonalProgram(MyProgramListActivity.this, (int) item.getID());

                                                    } catch (Exception e) {
                                                        result = false;
                                                    } finally {
                                                        try {
                                                            if (result) {
                                                                // Local cleanup runs in this order:
                                                                // PersonalProgramRemove, then the library table,
                                                                // then a list rebuild so that the removed row
                                                                // disappears. An exception in any step is logged and
                                                                // skips the steps after it.
                                                                PersonalProgramRemove personalProgramRemove = new PersonalProgramRemove(MyProgramListActivity.this);

                                                                personalProgramRemove.remove((int) item.getID());

                                                                myProgramSQL.removeFromLibrary((int) item.getID());

                                                                showMyProgramList();


                                                            }

                                                        } catch (Exception err) {
                                                            err.printStackTrace();
                                                        }


                                                    }



                                                    // The dialog is dismissed whether or not removal
                                                    // succeeded; a failure shows the user no message.
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();

                                                }
                                            });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                }
                            });


                        }

                    }
                });

            }
            return view;
        }

    }
}

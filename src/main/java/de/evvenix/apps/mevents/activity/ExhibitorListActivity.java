/*
 * Shows the exhibitors in a searchable list grouped into letter sections, with one sponsor
 * exhibitor placed first in its own section, and lets logged-in users mark favorites and open a
 * booth on the floor plan. Data goes from ExhibitorSQL through parseExhibitorForAToZSearching,
 * which sorts it, into buildSearchableListView. There a text watcher refilters the shared
 * searchItems list and calls buildAdapter again to rebuild the sections of one
 * AlphabetArrayAdapter. Every redraw path first calls resetSearch so only the newest watcher stays
 * attached. Refreshes run on worker threads behind a progress dialog and return to the UI thread
 * to redraw, and a logon listener redraws on login and logout.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.ExhibitorFetcher;
import de.evvenix.apps.mevents.database.BoothSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Booth;
import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.SearchUtility;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.utility.view.TextChangedListenerClearableTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ExhibitorList class
 */
public class ExhibitorListActivity extends ProgramBaseActivity implements View.OnTouchListener {
    /**
     * Compared case-insensitively with exhibitor names to pick the exhibitor that is placed first
     * and gets its own "Main Sponsor" section.
     */
    private static final String SPONSOR_NAME="Bayer HealthCare";
    /**
     * Dialog id for the sort settings dialog, used by showDialog, onCreateDialog and removeDialog.
     */
    private static final int SettingDialog = 1;

    private ListView exhibitorListView;

    private ExhibitorSQL exhibitorSQL;
    private BoothSQL boothSQL;

    protected View btnRefresh;

    /**
     * Created while the activity is constructed on the main thread, so its posts run there; row
     * worker threads use it to change views.
     */
    private Handler handler = new Handler();

    /**
     * Replaced on every booth tap; only its first entry is read.
     */
    private List<Booth> booths;

    private static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exhibitor_list);

        // The SQL helpers must exist before refreshData, since every display path reads
        // exhibitorSQL.
        initDB();

        initUI();

        initLogonListener();

        // Any exception thrown while starting the first load is ignored here.
        try {
            refreshData();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void goExhibitor() {
        // do nothing in this page
    }

    @Override
    protected void customUI() {
        // The refresh view is optional in the layout; when it is absent no listener is set.
        this.btnRefresh = findViewById(R.id.btnRefresh);
        if (btnRefresh != null) {
            this.btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only SettingDialog builds a dialog; any other id returns null.
        switch (id) {
            case ExhibitorListActivity.SettingDialog:
                // A plain Dialog with the settings layout; its buttons are looked up in the
                // dialog, not the activity, and each one that exists sorts and then discards the
                // dialog.
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.exhibitor_setting_dialog);

                View btnAZ = dialog.findViewById(R.id.btnAZ);
                if (btnAZ != null) {
                    btnAZ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sortByAtoZ();
                            closeSettingDialog();
                        }
                    });
                }

                // The view with id btnFavorite sorts by favorites and the one with id btnLocation
                // sorts by location.
                View btnFavorites = dialog.findViewById(R.id.btnFavorite);
                if (btnFavorites != null) {
                    btnFavorites.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sortByFavorites();
                            closeSettingDialog();
                        }
                    });
                }

                View btnLocation = dialog.findViewById(R.id.btnLocation);
                if (btnLocation != null) {
                    btnLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sortByLocation();
                            closeSettingDialog();
                        }
                    });
                }

                View btnClose = dialog.findViewById(R.id.btnClose);
                if (btnClose != null){
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeSettingDialog();
                        }
                    });
                }
                break;
        }

        return dialog;
    }

    /**
     * Favorites order comes from SQL as is, so the sponsor reordering and the letter index are
     * skipped and the index panel is hidden; a logged-out user gets the A–Z list with the sponsor
     * first, still without the index.
     */
    protected void sortByFavorites() {
        this.resetSearch();

        this.exhibitorListView = (ListView) findViewById(R.id.exhibitorList);

        View aToZListView = this.findViewById(R.id.aToZListView);
        aToZListView.setVisibility(View.GONE);

        if(ApplicationContext.getInstance().isUserLoggedIn()) {
            List<Exhibitor> exhibitorList = exhibitorSQL.getExhibitorsSortingByFavorite();

            // get searchable listview
            SearchUtility.buildSearchableListView(
                    this, exhibitorList,
                    this.exhibitorListView,
                    (TextView) findViewById(R.id.searchText),
                    findViewById(R.id.searchPanel),
                    (ImageButton) findViewById(R.id.searchHideButton),
                    new ExhibitorListArrayAdapterResolver());
        } else {
            List<Exhibitor> exhibitorList = exhibitorSQL.getList();

            // get searchable listview
            SearchUtility.buildSearchableListView(
                    this,
                    parseExhibitorForAToZSearching(exhibitorList),
                    this.exhibitorListView,
                    (TextView) this.findViewById(R.id.searchText),
                    this.findViewById(R.id.searchPanel),
                    (ImageButton) this.findViewById(R.id.searchHideButton),
                    new ExhibitorListArrayAdapterResolver());
        }
    }

    /**
     * Location order comes from SQL as is, so no sponsor or letter sections are built and the
     * index panel is hidden.
     */
    protected void sortByLocation() {
        this.resetSearch();

        this.exhibitorListView = (ListView) findViewById(R.id.exhibitorList);

        View aToZListView = this.findViewById(R.id.aToZListView);
        aToZListView.setVisibility(View.GONE);

        List<Exhibitor> exhibitorList = exhibitorSQL.getExhibitorsSortingByLocation();

        // get searchable listview
        SearchUtility.buildSearchableListView(
                this, exhibitorList,
                this.exhibitorListView,
                (TextView) findViewById(R.id.searchText),
                findViewById(R.id.searchPanel),
                (ImageButton) findViewById(R.id.searchHideButton),
                new ExhibitorListArrayAdapterResolver());
    }

    /**
     * A–Z is the default view, so it reuses showExhibitorList, which also shows the letter index
     * again.
     */
    protected void sortByAtoZ() {
        this.showExhibitorList();
    }

    /**
     * removeDialog drops the managed dialog rather than only hiding it, so the next showSetting
     * makes onCreateDialog build a fresh one with new listeners.
     */
    protected void closeSettingDialog() {
        removeDialog(ExhibitorListActivity.SettingDialog);
    }

    /**
     * call Refresh
     */
    protected void refresh() {
        refreshAll();
    }

    @Override
    protected void showSetting() {
        showDialog(ExhibitorListActivity.SettingDialog);
    }

    /**
     * add log on lister for exhibitor listener
     */
    private void initLogonListener() {
        // The manager is a singleton that keeps this listener until onDestroy removes it.
        LogonListenerManager.getInstance().addLoggonListener(this.exhibitorLogonListener);
    }

    /**
     * create listener
     */
    private LogonListener exhibitorLogonListener = new LogonListener() {

        @Override
        public void onLoggedIn() {
            // Both callbacks rebuild views, so they hop to the UI thread first.
            runOnUiThread(new Runnable() {
                public void run() {
                    refreshData();
                }
            });
        }

        @Override
        public void onLoggedOut() {
            // No favorites are loaded on logout; the redraw makes bindFavoriteIconImage show every
            // icon gray.
            runOnUiThread(new Runnable() {
                public void run() {
                    showExhibitorList();
                }
            });
        }
    };

    /**
     * refresh Data
     */
    private void refreshData() {
        // Logged out, the list is drawn at once; logged in, favorites are first fetched and marked
        // in SQL so the redraw shows them.
        if (ApplicationContext.getInstance().isUserLoggedIn()) {
            try {
                final ProgressDialog dialog = ProgressDialog.show(this, "",
                        getString(R.string.loadingExhibitorFavorites), true);

                //Load the favorites in a new thread
                new Thread() {
                    // The fetch runs off the UI thread and the dialog is closed from there; only
                    // showExhibitorList is sent back to the UI thread.
                    public void run() {
                        loadingFavorites();
                        closeDialog(dialog);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // show exhibitor lists
                                showExhibitorList();
                            }
                        });
                    }
                }.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showExhibitorList();
        }
    }

    /**
     * Rereshes all
     */
    private void refreshAll() {
        try {
            // The progress dialog stays up until onCompleted closes it after favorites are
            // reloaded.
            final ProgressDialog dialog = ProgressDialog.show(this, "",
                    getString(R.string.gettingExhibitorList), true);
            ExhibitorFetcher exhibitorFetcher = new ExhibitorFetcher(this);

            /**
             *  refresh exhibitor
             */
            try {
                exhibitorFetcher.setThreadActionListener(new CancellableThread.ThreadActionListener() {
                    @Override
                    public void onCompleted(CancellableThread source) {
                        //Load favorites if logged in
                        if (ApplicationContext.getInstance().isUserLoggedIn()) {
                            loadingFavorites();
                        }

                        closeDialog(dialog);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                showExhibitorList();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(CancellableThread source) {
                    }
                });
                // start runs the fetch; the listener set above is called when it ends.
                exhibitorFetcher.start();
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the progress dialog.
     *
     * @param dialog
     */
    private void closeDialog(ProgressDialog dialog) {
        // Any error from dismiss is ignored so a finished refresh still goes on to redraw the
        // list.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * loading favourite
     */
    private void loadingFavorites() {
        // A null or empty id array leaves the stored favorite marks unchanged.
        int[] favoriteIDs = BusinessFacade.getInstance().getExhibitorFavorites(this);
        if (favoriteIDs != null && favoriteIDs.length > 0) {
            exhibitorSQL.markFavorites(favoriteIDs);
        }
    }

    @Override
    protected void onStop() {
        closeSQL();
        super.onStop();
    }

    /**
     * close sql
     */
    private void closeSQL() {
        CommonSQL.close(exhibitorSQL);
    }

    @Override
    protected void onDestroy() {
        // Without removal the singleton manager would keep calling into this destroyed activity.
        LogonListenerManager.getInstance().removeLoggonListener(this.exhibitorLogonListener);
        super.onDestroy();
    }

    /**
     *  init db
     */
    private void initDB() {
        this.exhibitorSQL = new ExhibitorSQL(this);
        this.boothSQL=new BoothSQL(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view handles it as usual.
        return false;
    }

    /**
     * show exhibitor
     */
    private void showExhibitorList() {
        // Clearing the search first drops the watchers of earlier builds before the new one is
        // added.
        this.resetSearch();

        // The stored list is read on each call, so favorite marks written by loadingFavorites show
        // up.
        List<Exhibitor> exhibitorList = exhibitorSQL.getList();
        this.exhibitorListView = (ListView) findViewById(R.id.exhibitorList);

        View aToZListView = this.findViewById(R.id.aToZListView);
        // Unlike the other sort modes, A–Z shows the letter index panel.
        aToZListView.setVisibility(View.VISIBLE);

        bindDataToListView(exhibitorListView, exhibitorList);
    }

    /**
     * reset Search
     */
    private void resetSearch() {
        // The search field must be this clearable subclass, or the cast fails.
        TextChangedListenerClearableTextView searchText =
                (TextChangedListenerClearableTextView) this.findViewById(R.id.searchText);
        // Watchers are removed before the text is emptied, so setText does not fire old watchers
        // that would rebuild a previous adapter.
        searchText.clearTextChangedListeners();
        searchText.setText("");
    }
    /**
     * Binds the data to the Exhibitor ListView.
     *
     * @param exhibitorList
     */
    private void bindDataToListView(ListView listView, List<Exhibitor> exhibitorList) {
        // The list is reordered with the sponsor first before sections are built; buildAdapter
        // relies on this order to make the sponsor section come first.
        this.buildSearchableListView(
                this, parseExhibitorForAToZSearching(exhibitorList),
                listView,
                (LinearLayout)this.findViewById(R.id.aToZListView),
                (TextView) this.findViewById(R.id.searchText),
                this.findViewById(R.id.searchPanel),
                (ImageButton) this.findViewById(R.id.searchHideButton),
                new ExhibitorListArrayAdapterResolver());
    }

    /**
     * build searchable ListView
     *
     * @param context
     * @param allItems
     * @param listView
     * @param aToZListView
     * @param searchText
     * @param searchPanel
     * @param searchHideButton
     * @param arrayAdapterResolver
     * @param <T>
     */
    private <T extends NameID&Searchable> void buildSearchableListView(
            final Context context,
            final List<T> allItems,
            final ListView listView,
            final ViewGroup aToZListView,
            final TextView searchText,
            final View searchPanel,
            ImageButton searchHideButton,
            final ArrayAdapterResolver<T> arrayAdapterResolver) {
        // searchItems and sectionItems are shared by the first build and every later watcher call,
        // so each keystroke clears and refills the same lists.
        final List<T> searchItems = new ArrayList<T>();
        final List<T> sectionItems = new ArrayList<T>();

        // assign data and build listview
        searchItems.clear();
        searchItems.addAll(allItems);

        final List<String> alphabetKeys = new ArrayList<String>();
        // One AlphabetArrayAdapter is set on the list once; later searches only replace its
        // sections and notify it.
        final AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(context);

        this.bindDataToView(
                context, listView, aToZListView,
                searchItems, sectionItems, alphabetKeys, "",
                allItemsAdapter, arrayAdapterResolver);
        listView.setAdapter(allItemsAdapter);

        // Without a search field the list is built once and never filtered.
        if (searchText != null) {
            // textchanged event
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: typing "ap" keeps only items whose isSearchingMatch accepts it;
                    // clearing the text restores all items in their original order.
                    String searchKeyword = searchText.getText().toString();
                    searchItems.clear();

                    if (!Utility.isNullOrEmpty(searchKeyword)) {
                        for (T item : allItems) {
                            if (item.isSearchingMatch(searchKeyword))
                                searchItems.add(item);
                        }
                    } else {
                        searchItems.addAll(allItems);
                    }

                    // Sections are rebuilt from the filtered items before notifying, so the list
                    // redraws with the new grouping.
                    bindDataToView(context, listView, aToZListView,
                            searchItems, sectionItems, alphabetKeys,
                            "",
                            allItemsAdapter, arrayAdapterResolver);
                    // notifyDataSetChanged makes the list pick up the replaced sections.
                    allItemsAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * bindData To View
     *
     * @param context
     * @param listView
     * @param aToZListView
     * @param searchItems
     * @param sectionItems
     * @param alphabetKeys
     * @param tempAlphabetKey
     * @param allItemsAdapter
     * @param arrayAdapterResolver
     * @param <T>
     */
    private <T extends NameID> void bindDataToView(
            final Context context,
            final ListView listView,
            final ViewGroup aToZListView,
            final List<T> searchItems,
            final List<T> sectionItems,
            final List<String> alphabetKeys,
            final String tempAlphabetKey,
            final AlphabetArrayAdapter allItemsAdapter,
            final ArrayAdapterResolver<T> arrayAdapterResolver) {
        buildAdapter(context, searchItems, sectionItems, alphabetKeys, tempAlphabetKey, allItemsAdapter, arrayAdapterResolver);
    }

    private <T extends NameID> void buildAdapter(
            final Context context,
            final List<T> searchItems,
            List<T> sectionItems,
            final List<String> alphabetKeys,
            final String tempAlphabetKey,
            final AlphabetArrayAdapter allItemsAdapter,
            final ArrayAdapterResolver<T> arrayAdapterResolver
    )
    {
        // Walks searchItems in order and opens a new section whenever the uppercase first letter
        // changes, so the input must already be sorted for each letter to appear once; the sponsor
        // item gets its own section.
        List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
        // Both shared lists are cleared; sectionItems is still the caller's list here, which also
        // backs the first section adapter of the previous build, so that adapter is emptied as
        // well.
        alphabetKeys.clear();
        sectionItems.clear();
        String lastChar = "";

        for (int i = 0; i < searchItems.size(); i++) {
            T item = searchItems.get(i);

            try {
                if(item.getName().equalsIgnoreCase(ExhibitorListActivity.SPONSOR_NAME)) {
                    lastChar="Main Sponsor";
                    // The adapter is made before the item is added, but it holds this same list
                    // object, so the sponsor still shows in it; a fresh list then starts the next
                    // section.
                    sectionAdapterPairList.add(new Pair<String, Adapter>(lastChar, arrayAdapterResolver.resolve(context, sectionItems)));
                    alphabetKeys.add(lastChar);
                    sectionItems.add(item);
                    sectionItems=new ArrayList<T>();
                    // Resetting lastChar to "" lets the step below take the first letter of the
                    // next item.
                    lastChar="";
                }else{
                    // An empty or null name throws here, and the catch skips that item without
                    // adding it to any section.
                    String itemChar = item.getName().substring(0, 1).toUpperCase();

                    // The first letter item opens the first letter section, so no empty ""
                    // section comes first (also when a search leaves no sponsor at index 0).
                    // Example: sponsor, "Alpha", "Apex", "Beta" gives keys "Main Sponsor", "A",
                    // "B" with sections [sponsor], [Alpha, Apex], [Beta].
                    if (lastChar.length() == 0)
                        lastChar = itemChar;

                    // Example: with lastChar "A" and item "Beta", the A section is closed with its
                    // current list and a B section holding Beta is opened.
                    if (!lastChar.equalsIgnoreCase(itemChar)) {
                        sectionAdapterPairList.add(new Pair<String, Adapter>(lastChar, arrayAdapterResolver.resolve(context, sectionItems)));
                        alphabetKeys.add(lastChar);
                        sectionItems = new ArrayList<T>();
                        sectionItems.add(item);
                        lastChar = itemChar;
                    } else
                        sectionItems.add(item);
                }
            } catch (Exception ex) {

            }
        }


        // The last open section is always added after the loop. With no items this gives one empty
        // section keyed ""; a search matching only the sponsor gives keys "Main Sponsor" and "".
        sectionAdapterPairList.add(new Pair<String, Adapter>(lastChar, arrayAdapterResolver.resolve(context, sectionItems)));
        alphabetKeys.add(lastChar);

        // setSections replaces the adapter's whole section list; alphabetKeys holds the same keys
        // in the same order.
        allItemsAdapter.setSections(sectionAdapterPairList);
    }

    /**
     *  Rebuiding exhibitor List
     * @param exhibitorList
     * @return
     */
    private List<Exhibitor> parseExhibitorForAToZSearching(List<Exhibitor> exhibitorList) {
        List<Exhibitor> searchableExhibitorList = new ArrayList<Exhibitor>();

        Exhibitor mainSponsorExhibitor = null;

        // the main sponsor is kept apart and put first
        if (exhibitorList != null && exhibitorList.size() > 0) {
            // If several exhibitors match SPONSOR_NAME, the last one is kept and the others are
            // left out of the result.
            for (Exhibitor exhibitor : exhibitorList) {
                if(exhibitor.getName().equalsIgnoreCase(this.SPONSOR_NAME)) {
                    mainSponsorExhibitor = exhibitor;
                }else{
                    searchableExhibitorList.add(exhibitor);
                }
            }
        }

        // sort list
        Collections.sort(searchableExhibitorList, new Comparator() {
            @Override
            public int compare(Object item1, Object item2) {
                String name1=((Exhibitor) item1).getName();
                String name2=((Exhibitor) item2).getName();

                // Names are trimmed and compared ignoring case; example: "alpha " against "Beta"
                // compares "alpha" with "Beta", so alpha comes first.
                return Utility.trim(name1).compareToIgnoreCase(Utility.trim(name2));
            }
        });

        List<Exhibitor> newSearchableExhibitorList = new ArrayList<Exhibitor>();
        // If no exhibitor matches SPONSOR_NAME, the list starts with the other exhibitors.
        if (mainSponsorExhibitor != null)
            newSearchableExhibitorList.add(mainSponsorExhibitor);
        newSearchableExhibitorList.addAll(searchableExhibitorList);

        return newSearchableExhibitorList;
    }

    /**
     *
     * extend ArrayAdapter
     *
     * @param <T>
     */
    class ExhibitorArrayAdapter<T extends NameID> extends ArrayAdapter<T> {
        /**
         * Row adapter for one section; getView casts every item to Exhibitor, so only lists of
         * Exhibitor may be given to it.
         */
        public ExhibitorArrayAdapter(Context context, int resource,
                int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * get Item Id
         */
        @Override
        public long getItemId(int position) {
            // The row id is the item's own ID, not its position.
            T item = super.getItem(position);
            return item.getID();
        }

        /**
         * get view
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base view supplies a recycled or new row; the lookups below assume it holds the
            // exhibitor_row ids.
            View v = super.getView(position, convertView, parent);

            TextView exhibitorNameTextView = (TextView) v.findViewById(R.id.exhibitorNameTextView);
            ImageView isFavoriteIcon = (ImageView) v.findViewById(R.id.isFavoriteIcon);
            ImageView exhibitorLogo = (ImageView) v.findViewById(R.id.iv_exhibitorlogo);

            final Exhibitor item = (Exhibitor) getItem(position);

            // Setting null clears a logo left over in a recycled row. The tag ties the view to the
            // exhibitor of this binding.
            exhibitorLogo.setImageBitmap(null);
            exhibitorLogo.setTag(item);
            //Download logo image
            new Thread() {
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // The logo is fetched and decoded each time a row is bound, on a worker
                        // thread. A null or empty URL, or a failed fetch, leaves bitmap null.
                        bitmap= Utility.isNullOrEmpty(item.getLogoUrl())?null:BitmapFactory.decodeStream((InputStream)new URL(item.getLogoUrl().toString()).getContent());
                    } catch (MalformedURLException e) {


                    } catch (IOException e) {

                    }
                    // Copied to a final local so the posted runnable can read it.
                    final Bitmap logo = bitmap;
                    // Views may only be changed on the UI thread, so the result goes through
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A row recycled for another exhibitor meanwhile keeps its own logo.
                            if (exhibitorLogo.getTag() == item)
                                exhibitorLogo.setImageBitmap(logo);
                        }
                    });
                }
            }.start();

            exhibitorNameTextView.setText(item.getName());
            exhibitorNameTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The booth query runs on the UI thread at tap time and replaces the shared
                    // booths field.
                    booths = boothSQL.getByExhibitorID(item.getExhibitorId());
                    try {
                        // An empty booth list throws here and falls into the catch, which shows a
                        // short toast instead.
                        Booth booth = booths.get(0);
                        // A booth with all four coordinates at zero is treated as not placed on a
                        // plan, so the tap does nothing.
                        if((booth.getX1()==0 && booth.getX2()==0 && booth.getY1()==0 && booth.getY2()==0)) {
                            return;
                        }
                        // The floor plan screen receives the booth id and its floor as extras.
                        Intent intent = new Intent(ExhibitorListActivity.this, InteractivFloorplanActivity.class);
                        intent.putExtra("booth_id", booth.getID());
                        intent.putExtra("floor_id", booth.getFloor());
                        startActivity(intent);
                    } catch(Exception e) {
                    Toast.makeText(ExhibitorListActivity.this, "Dieser Aussteller hat keinen Stand.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            this.bindFavoriteIcon(isFavoriteIcon, item);

            return v;
        }

        /**
         * helper function
         *
         * @param isFavoriteIcon
         * @param item
         */
        private void bindFavoriteIcon(ImageView isFavoriteIcon, final Exhibitor item) {
            // The icon image is set in a posted runnable that runs after getView returns, while
            // the tag and click handler are set at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bindFavoriteIconImage(isFavoriteIcon, item);
                }
            });

            // The tag carries the exhibitor, so the click handler reads it from the clicked view.
            isFavoriteIcon.setTag(item);
            isFavoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing a favorite needs a login; otherwise a dialog offers to open the
                    // login view.
                    if (ApplicationContext.getInstance().isUserLoggedIn()) {
                        boolean result = false;
                        Exhibitor exhibitor = (Exhibitor) v.getTag();
                        BusinessFacade businessFacade = BusinessFacade.getInstance();
                        // The facade call decides success; the SQL mark and the in-memory flag
                        // change only when it returns true.
                        if (!exhibitor.isFavorite()) {
                            result = businessFacade.addExhibitorToFavorites(ExhibitorListActivity.this, exhibitor);
                            if (result) {
                                // The exhibitor id is a string here and must parse as an int; a
                                // non-numeric id throws NumberFormatException out of the click
                                // handler.
                                exhibitorSQL.markFavorite(
                                        Integer.parseInt(exhibitor.getExhibitorId()),
                                        true);

                                exhibitor.setFavorite(true);
                            }
                        } else {
                            result = businessFacade.removeExhibitorFromFavorites(ExhibitorListActivity.this, exhibitor);
                            if (result) {
                                exhibitorSQL.markFavorite(
                                        Integer.parseInt(exhibitor.getExhibitorId()),
                                        false);

                                exhibitor.setFavorite(false);
                            }
                        }

                        // On failure nothing local changed, so only an alert is shown and the icon
                        // keeps its old image.
                        if (result) {
                            bindFavoriteIconImage((ImageView) v, exhibitor);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ExhibitorListActivity.this);
                            builder.setMessage(R.string.changeExhibitorFavoriteFailed).
                                    setCancelable(false).
                                    setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else {
                        // Click handlers already run on the UI thread, so runOnUiThread runs this
                        // dialog code straight away.
                        ExhibitorListActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExhibitorListActivity.this);
                                builder.setMessage(R.string.notLoggedIn).
                                        setCancelable(false).
                                        setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ActivityUtility.dispLoginView(ExhibitorListActivity.this);
                                                dialog.dismiss();
                                            }
                                        }).
                                        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        });
                    }
                }
            });
        }

        /**
         * helper function
         *
         * @param isFavoriteIcon
         * @param item
         */
        private void bindFavoriteIconImage(ImageView isFavoriteIcon, final Exhibitor item) {
            // A logged-out user always sees the gray icon, whatever the stored favorite flag is.
            int resId=R.drawable.bookmark_gray;

            if (ApplicationContext.getInstance().isUserLoggedIn()) {
                resId=item.isFavorite() ? R.drawable.bookmark : R.drawable.bookmark_gray;
            }
            isFavoriteIcon.setImageResource(resId);
        }
    }

    /**
     *
     * creates the adapters that display the exhibitor rows
     *
     * @param <T>
     */
    class ExhibitorListArrayAdapterResolver<T extends NameID> implements ArrayAdapterResolver<T>{
        /**
         * Each section gets its own ExhibitorArrayAdapter over the given list, using exhibitor_row
         * and its name text view.
         */
        @Override
        public ArrayAdapter<T> resolve(
                Context context,
                List<T> items) {
            return new ExhibitorArrayAdapter<T>(context, R.layout.exhibitor_row, R.id.exhibitorNameTextView, items);
        }
    };
}

/*
 * Shows the user's library as three tabs (abstracts, talks and posters) that all share one
 * ListView. Each tab load opens a fresh SQL helper, reads its list, wraps the rows in searchable
 * view models, binds them through a resolver that builds a row adapter, and closes the helper in a
 * finally block. Tapping an abstract row opens a PDF path built from the item id. Tapping a poster
 * row downloads the PDF once and then reuses the local copy, and tapping a talk row opens the talk
 * detail screen. The activity registers as a logon listener when created, removes itself when
 * destroyed, and finishes when the user logs out.
 */
package de.evvenix.apps.mevents.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.AccountBaseActivity;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchableAbstract;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses the base activity's account handling and reacts to logon events so that the screen closes
 * after a logout.
 */
public class MyAbstractListActivity extends AccountBaseActivity implements LogonListener {

    /**
     * Holds the most recent abstract helper; showAbstractList replaces it with a new instance, and
     * onStop and onDestroy also pass it to CommonSQL.close.
     */
    private AbstractSQL abstractSQL;

    /**
     * Created anew for each talk or poster load and closed in that same method; the lifecycle
     * methods do not close it.
     */
    private PresentationSQL presentationSQL;

    private Button btnMyAbstract;

    private Button btnMyTalks;

    private Button btnMyPoster;

    /**
     * The three resolvers are built once per activity, but each resolve call creates a new adapter
     * over the list it is given.
     */
    private AbstractArrayAdapterResolver<SearchableAbstract> arrayAdapterResolver = new AbstractArrayAdapterResolver<SearchableAbstract>();

    private PosterArrayAdapterResolver<SearchablePresentation> posterAdapterResolver = new PosterArrayAdapterResolver<SearchablePresentation>();

    private TalkArrayAdapterResolver<SearchablePresentation> talkArrayAdapterResolver = new TalkArrayAdapterResolver<SearchablePresentation>();

    /** selected tab
     * 0: my abstract 1: my talk 2: my poster
     * */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before showAbstractList, which looks up the shared list view by
        // id in it.
        setContentView(R.layout.myabstractlist);

        initDB();

        initUI();

        // The abstracts tab is shown first, matching the initial index of 0, so tapping the
        // abstracts button at start does nothing.
        showAbstractList();

        // Paired with the removal in onDestroy, so the manager does not keep calling this activity
        // after it is gone.
        LogonListenerManager.getInstance().addLoggonListener(this);
    }

    private void initDB() {
        this.abstractSQL = new AbstractSQL(this);
    }

    @Override
    protected void onStop() {
        // Closes the abstract helper whenever the activity leaves the foreground; each tab load
        // opens its own helper again later.
        CommonSQL.close(abstractSQL);
        super.onStop();
    }

    @Override
    protected void customUI() {
        // Each tab button is looked up separately, and a listener is attached only when the button
        // is present in the layout.
        btnMyAbstract = (Button)findViewById(R.id.btnAbstract);
        if (null != btnMyAbstract){
            btnMyAbstract.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    selectAbstract();
                }
            });
        }

        btnMyTalks = (Button)findViewById(R.id.btnTalks);
        if (null != btnMyTalks){
            btnMyTalks.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    selectTalk();
                }
            });
        }

        btnMyPoster = (Button)findViewById(R.id.btnPoster);
        if (null != btnMyPoster){
            btnMyPoster.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    selectPoster();
                }
            });
        }
    }

    /**
     * my abstract tab
     * */
    protected void selectAbstract() {
        // Tapping the tab that is already active does nothing, so the list is not reloaded;
        // otherwise the list is reloaded before the index and button styles change.
        if (index != 0){
            showAbstractList();

            index = 0;

            // The active tab gets the active background with red text, and the other two get the
            // inactive background with white text.
            btnMyAbstract.setBackgroundResource(R.drawable.tab_bg_active);
            btnMyAbstract.setTextColor(getResources().getColor(R.color.red));

            btnMyTalks.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyTalks.setTextColor(getResources().getColor(R.color.white));

            btnMyPoster.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyPoster.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected void selectTalk() {
        // Same guard as the abstracts tab, with index 1 meaning talks.
        if (index != 1){
            showTalkList();

            index = 1;

            btnMyAbstract.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyAbstract.setTextColor(getResources().getColor(R.color.white));

            btnMyTalks.setBackgroundResource(R.drawable.tab_bg_active);
            btnMyTalks.setTextColor(getResources().getColor(R.color.red));

            btnMyPoster.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyPoster.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected void selectPoster() {
        // Same guard, with index 2 meaning posters.
        if (index != 2){
            showPosterList();

            index = 2;

            btnMyAbstract.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyAbstract.setTextColor(getResources().getColor(R.color.white));

            btnMyTalks.setBackgroundResource(R.drawable.tab_bg_inactive);
            btnMyTalks.setTextColor(getResources().getColor(R.color.white));

            btnMyPoster.setBackgroundResource(R.drawable.tab_bg_active);
            btnMyPoster.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void showAbstractList() {
        abstractSQL = new AbstractSQL(this);

        // The finally block closes the helper even if the query or the binding throws.
        try{
            List<Abstract> abstractList =
                    abstractSQL.getListInLibary();
            // All three tabs use this same ListView id, so switching tabs only replaces its
            // adapter.
            ListView lvAbstract = (ListView) findViewById(R.id.abstractListView);
            bindDataToListView(lvAbstract,
                    abstractList);
        }
        finally{
            CommonSQL.close(abstractSQL);
        }
    }

    private void showPosterList() {
        presentationSQL = new PresentationSQL(this);

        try {
            // Fetches the poster entries from the library through the presentation helper, which
            // the finally block closes.
            List<Presentation> posterList = presentationSQL.getPosterListInLibrary();
            ListView listView = (ListView) findViewById(R.id.abstractListView);
            bindPosterToListView(listView, posterList);
        }
        finally {
            CommonSQL.close(presentationSQL);
        }
    }

    private void showTalkList() {
        presentationSQL = new PresentationSQL(this);

        try {
            // Fetches the talk entries in the same way as the posters, through a separate query.
            List<Presentation> list = presentationSQL.getTalkListInLibrary();
            ListView listView = (ListView) findViewById(R.id.abstractListView);
            bindTalkToListView(listView, list);
        }
        finally {
            CommonSQL.close(presentationSQL);
        }
    }

    private void bindDataToListView(ListView listView,
                                    List<Abstract> items) {

        // The adapter is built over the wrapped, name-sorted copy, not over the raw query result.
        listView.setAdapter(arrayAdapterResolver.resolve(
                this,
                parseAbstractSearching(items)));
    }

    private void bindPosterToListView(ListView listView, List<Presentation> posterList){
        listView.setAdapter(posterAdapterResolver.resolve(
                this,
                parsePosterSearching(posterList)));
    }

    private void bindTalkToListView(ListView listView, List<Presentation> list){
        listView.setAdapter(talkArrayAdapterResolver.resolve(
                this,
                parseTalkSearching(list)));
    }

    private List<SearchableAbstract> parseAbstractSearching(
            List<Abstract> items) {
        List<SearchableAbstract> result = new ArrayList<SearchableAbstract>();
        // A null or empty result leaves an empty list, which the sort and the adapter handle
        // without any rows.
        if (items != null && items.size() > 0) {
            for (Abstract item : items) {
                result.add(new SearchableAbstract(item));
            }
        }

        // Sorts case-insensitively by trimmed name; for example "  beta" and "Alpha" compare as
        // "beta" against "Alpha", so Alpha comes first.
        Collections.sort(result, new Comparator<Object>() {
            public int compare(Object item1, Object item2) {
                String s1 = ((SearchableAbstract)item1).getName();
                String s2 = ((SearchableAbstract)item2).getName();
                return Utility.trim(s1).compareToIgnoreCase(Utility.trim(s2));
            }
        });

        return result;
    }

    private List<SearchablePresentation> parsePosterSearching(List<Presentation> list){
        List<SearchablePresentation> result = new ArrayList<SearchablePresentation>();
        // Unlike abstracts, posters keep the order returned by the query; null or empty input
        // gives an empty list.
        if (list != null && list.size() > 0) {
            for (Presentation item : list) {
                result.add(new SearchablePresentation(item));
            }
            return result;
        }

        return result;
    }

    private List<SearchablePresentation> parseTalkSearching(List<Presentation> list){
        List<SearchablePresentation> result = new ArrayList<SearchablePresentation>();
        // Builds the same wrapping as the poster tab, also without sorting.
        if (list != null && list.size() > 0) {
            for (Presentation item : list) {
                result.add(new SearchablePresentation(item));
            }
            return result;
        }

        return result;
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onLoggedOut() {
        // Closes the screen after logout so that the user's library is no longer shown.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before closing the helper and handing off to the base class.
        LogonListenerManager.getInstance().removeLoggonListener(this);

        CommonSQL.close(abstractSQL);
        super.onDestroy();
    }

    class AbstractArrayAdapterResolver<T extends SearchableAbstract> implements
            ArrayAdapterResolver<T> {
        @Override
        public ArrayAdapter<T> resolve(Context context, List<T> items) {
            // Builds abstract rows from my_abstract_row; the base adapter writes each item's
            // toString into tvName before getView replaces it.
            return new AbstractArrayAdapter<T>(context,
                    R.layout.my_abstract_row, R.id.tvName, items);
        }

    }

    class AbstractArrayAdapter<T extends SearchableAbstract> extends ArrayAdapter<T> {
        public AbstractArrayAdapter(Context context, int resource,
                                    int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            // Returns the model id instead of the position, so the list's item ids match database
            // ids.
            T item = super.getItem(position);
            return item.getID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base call inflates or reuses the row; the name is then set explicitly from
            // getName.
            View view = super.getView(position, convertView, parent);

            final SearchableAbstract item = getItem(position);

            TextView name = (TextView) view.findViewById(R.id.tvName);
            name.setText(item.getName());

            View view_row = view.findViewById(R.id.text_row);
            // The listener is attached again on every getView call, so a reused row always points
            // at its current item.
            view_row.setOnClickListener(new View.OnClickListener() {

                public void onClick(View paramView) {
                    // PDF directory
                    String abstractDirectory = FileUtility.createAbstractDirectory(MyAbstractListActivity.this);
                    if (item != null) {
                        // For example, id 42 gives "<dir>/abstract_42.pdf"; no download happens
                        // here, and the path is passed straight to readAbstract.
                        final String abstractPath = abstractDirectory + "/abstract_" + item.getID() + ".pdf";
                        Utility.readAbstract(MyAbstractListActivity.this, abstractPath);
                    }
                }
            });
            return view;
        }
    }

    class PosterArrayAdapterResolver<T extends SearchablePresentation> implements
            ArrayAdapterResolver<T> {
        @Override
        public ArrayAdapter<T> resolve(Context context, List<T> items) {
            // Builds poster rows from my_poster_row, with the name in tvName.
            return new PosterArrayAdapter<T>(context,
                    R.layout.my_poster_row, R.id.tvName, items);
        }

    }

    class PosterArrayAdapter<T extends SearchablePresentation> extends ArrayAdapter<T>{
        public PosterArrayAdapter(Context context, int resource,
                                  int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            T item = super.getItem(position);
            // Returns the presentation id, as the abstract adapter does.
            return item.getID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final SearchablePresentation item = getItem(position);

            TextView name = (TextView) view.findViewById(R.id.tvName);
            name.setText(item.getName());

            View view_row = view.findViewById(R.id.text_row);
            // Rebinds the click listener for each row, the same way the abstract adapter does.
            view_row.setOnClickListener(new View.OnClickListener() {

                public void onClick(View paramView) {
                    // PDF directory
                    String abstractDirectory = FileUtility.createAbstractDirectory(MyAbstractListActivity.this);
                    if (item != null) {
                        // Posters use their own file name prefix, for example
                        // "<dir>/poster_42.pdf" for id 42, so they do not collide with abstract
                        // files.
                        final String abstractPath = abstractDirectory + "/poster_" + item.getID() + ".pdf";

                        File file = new File(abstractPath);
                        FileOutputStream fos = null;
                        try {
                            // download the poster once, then reuse the local copy
                            if (!file.exists()){
                                ServiceFacade.FileInformation fileInformation =
                                        BusinessFacade.getInstance().getPoster(MyAbstractListActivity.this, (int)item.getID());
                                // A null result writes nothing and leaves the path without a file.
                                // An exception from the fetch or the write removes what was written
                                // and is reported; nothing is opened then.
                                if (null != fileInformation) {
                                    // The empty file is created first and then written through a
                                    // stream opened on the same path.
                                    file.createNewFile();
                                    fos = new FileOutputStream(abstractPath);
                                    fos.write(fileInformation.getFileData());
                                }
                            }
                        }
                        catch (Exception e) {
                            // Removes any partly written file so that the next tap fetches the
                            // poster again instead of opening a broken copy.
                            file.delete();
                            Toast.makeText(MyAbstractListActivity.this, R.string.getPosterFailed,
                                    Toast.LENGTH_SHORT).show();
                            // Returning skips opening the PDF, but the finally block still closes
                            // the stream.
                            return;
                        }
                        finally {
                            // fos is still null here when the file already existed or the fetch
                            // returned null, so closeStream receives null in those cases.
                            Utility.closeStream(fos);
                        }

                        // Reached when the file was already cached, was just written, or the fetch
                        // returned null, in which case no file is at the path.
                        Utility.readAbstract(MyAbstractListActivity.this, abstractPath);
                    }
                }
            });
            return view;
        }
    }

    class TalkArrayAdapterResolver<T extends SearchablePresentation> implements
            ArrayAdapterResolver<T> {
        @Override
        public ArrayAdapter<T> resolve(Context context, List<T> items) {
            // Builds talk rows from my_talk_row, with the name in tvName.
            return new TalkArrayAdapter<T>(context,
                    R.layout.my_talk_row, R.id.tvName, items);
        }
    }

    class TalkArrayAdapter<T extends SearchablePresentation> extends ArrayAdapter<T>{
        public TalkArrayAdapter(Context context, int resource,
                                int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            T item = super.getItem(position);
            // Returns the presentation id, which the click handler below also uses.
            return item.getID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final SearchablePresentation item = getItem(position);

            TextView name = (TextView) view.findViewById(R.id.tvName);
            name.setText(item.getName());

            View view_row = view.findViewById(R.id.text_row);
            view_row.setOnClickListener(new View.OnClickListener() {

                public void onClick(View paramView) {
                    // Talks have no PDF; the tap opens the detail screen for this presentation id
                    // instead.
                    ActivityUtility.dispTalkDetailView(MyAbstractListActivity.this, item.getID());
                }
            });
            return view;
        }
    }

}

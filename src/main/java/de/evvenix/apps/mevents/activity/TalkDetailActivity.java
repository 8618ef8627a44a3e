package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.activity.session.ProgramCommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.BusinessFacade.OnFinished;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.RoomSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Room;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCommunityPost;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileUserPhoto;
import de.evvenix.apps.mevents.service.Streaminfo;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on ProgramBaseActivity: customUI and showSetting override hooks of that base class, and
 * initUI is inherited from it.
 */
public class TalkDetailActivity extends ProgramBaseActivity {

    /**
     * Speaker, title and room views, filled by showTalkDetail; the room view also opens the floor
     * plan when tapped.
     */
    private TextView speakerTextView;
    private TextView titleTextView;
    private TextView infoTextView;
    /**
     * Date line view, filled with the text from buildTime.
     */
    private TextView tvTime;
    /**
     * Room of the presentation, loaded in showTalkDetail through getRoom. It is null when the room
     * id has no record; buildInfo then prints an empty name and the floor plan click returns
     * early.
     */
    private Room room;
    /**
     * First listed author of the presentation, set in showTalkDetail. It stays null when the
     * author lookup throws. The click handler on the all-presentations row reads its text.
     */
    private Person person;
    private TableRow readCommentRow;
    /**
     * The program item on screen, loaded by id in showTalkDetail. Most click handlers read it, and
     * both postFinished and displayComment hand it to the community screen through DataManager.
     */
    private Presentation presentation = null;
    /**
     * Abstract record for the presentation, looked up in customUI from the same "id" extra. It
     * stays null when there is none or the lookup throws; displayAbstract reports that case as an
     * empty abstract.
     */
    private Abstract abstractObject = null;
    /**
     * Each action appears as a label and a button wired to the same handler in customUI. Every
     * visibility change in this class is made on both views of a pair together.
     */
    private View tvAbstract;
    private View btnAbstract;
    private View tvPersonalProgram;
    private View btnPersonalProgram;
    private View tvReadComment;
    private View btnReadComment;
    private View tvCalendar;
    private View btnCalendar;
    /**
     * Opened in onCreate only when the intent carries extras, and reused there for the webcast
     * lookup. showTalkDetail and addToLibrary open their own local instances under the same name
     * instead.
     */
    private PresentationSQL presentationSQL;
    /**
     * Reassigned on every getRoom call and closed again before that call returns.
     */
    private RoomSQL roomSQL;
    /**
     * Created in onCreate to map the presentation id to its person id.
     */
    private PersonSQL personSQL;
    /**
     * Presentations of the same person; only its size is read, to decide whether the
     * all-presentations row shows.
     */
    private List<Presentation> presentationList;
    /**
     * Webcast player address built in onPlayer from the settings base URL and the matched stream
     * entry. It stays null while that build fails, and onPlayer then opens the abstract PDF
     * instead.
     */
    private String videoUrl;
    /**
     * Ids passed to showDialog and matched in onCreateDialog: the save-for-later dialog and the
     * add-to-library or personal-program dialog.
     */
    private static final int SettingDialog = 100;
    private static final int AddToLibraryDialog = 200;

    /**
     * Local presentation id from the "id" extra; it stays 0 when the intent has no extras.
     */
    private long presentationId;
    /**
     * Person linked to the presentation. It selects presentationList and is passed to the talk
     * list opened from the all-presentations row.
     */
    private long person_id;
    private boolean checkReadComment = false;
    /**
     * Number of community posts for the item, fetched in onCreate. It stays 0 when the fetch
     * throws, and any value below 1 hides the read-comments pair in showTalkDetail.
     */
    private int programItemPostsCount;
    private View tvPostComment;
    private View btnPostComment;
    private List<MobileCommunityPost> comments = new ArrayList<MobileCommunityPost>();
    /**
     * Run by postComment when no user is logged in. It offers the login screen or a skip; nothing
     * is posted on either button.
     */
    private Runnable writeCommentLogonRunnable = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
            builder.setMessage(R.string.notLoggedIn).setCancelable(false).setPositiveButton(R.string.login,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            ActivityUtility.dispLoginView(TalkDetailActivity.this);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Text from the comment editor, kept in a field so the createPost call reads the same value
     * that was checked.
     */
    private String currentComment;
    /**
     * Comment editor dialog. postComment runs it only for a logged-in user who has accepted the
     * disclaimer, and the disclaimer's OK button also runs it.
     */
    private Runnable showCommentWriteDialogRunnable = new Runnable() {
        @Override
        public void run() {

            final Dialog dialog = new Dialog(TalkDetailActivity.this);
            dialog.setContentView(R.layout.comment_write_dialog);
            dialog.setTitle(R.string.comment);
            final EditText editText = (EditText) dialog.findViewById(R.id.commentEditTextView);
            View btnCloseDialog = dialog.findViewById(R.id.btnCancel);
            btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // toggleSoftInput flips the keyboard state instead of hiding it. This closes
                    // the keyboard that the dialog's always-visible input mode opened.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                }
            });
            View btnSend = dialog.findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null or empty text shows the commentEmpty alert and leaves the editor open.
                    // Otherwise the editor closes first and the post is sent with postFinished as
                    // its callback.
                    currentComment = editText.getText().toString();
                    if (Utility.isNullOrEmpty(currentComment)) {
                        runOnUiThread(commentEmpty);
                    } else {
                        dialog.dismiss();
                        BusinessFacade.getInstance().createPost(TalkDetailActivity.this,
                                presentation.getId(), currentComment, postFinished, null);
                    }
                }
            });

            // Hide the keyboard once the comment field loses focus.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            });

            // Asks for the keyboard on the edit field before the dialog shows; the input mode set
            // below keeps it open as well.
            InputMethodManager mgr = (InputMethodManager) TalkDetailActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            // The window attributes are edited directly before show() so the dialog fills the
            // screen.
            dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        }
    };
    /**
     * Alert for an empty comment; its OK button only dismisses the alert, so the editor stays open
     * behind it.
     */
    private Runnable commentEmpty = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
            builder.setTitle(R.string.info).setMessage(R.string.comment_empty).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * Callback of createPost. The sender is read as a String, and a non-empty one counts as
     * success. The read-comments pair is then shown, because it may have been hidden when the
     * count was 0, the keyboard is toggled away, and the community screen opens for this item. A
     * null or empty sender does nothing.
     */
    private OnFinished postFinished = new OnFinished() {
        @Override
        public void onFinished(Object sender) {
            if (!Utility.isNullOrEmpty((String) sender)) {
                btnReadComment.setVisibility(View.VISIBLE);
                tvReadComment.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Same handoff through DataManager as in displayComment.
                DataManager.getInstance().currentPreparedItem = presentation;
                Intent intent = new Intent(TalkDetailActivity.this, ProgramCommunityActivity.class);
                startActivityForResult(intent, ProgramCommunityActivity.ID);
            }

        }
    };
    /**
     * Disclaimer shown before the first comment. OK stores the acceptance in ApplicationContext,
     * so later calls to postComment go straight to the editor, and then opens the editor.
     */
    private Runnable acceptedDisclaimerOnComment = new Runnable() {
        @Override
        public void run() {
            final Dialog dialog = new Dialog(TalkDetailActivity.this);
            dialog.setContentView(R.layout.disclaimer_dialog);
            dialog.setTitle(R.string.disclaimer);
            View btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(true);
                    runOnUiThread(showCommentWriteDialogRunnable);
                }
            });

            // Fills the screen in the same way as the comment editor.
            dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
            dialog.show();
        }
    };
    /**
     * Row that links to all presentations of the same person, and its divider. onCreate shows both
     * only when that person has more than one presentation.
     */
    private LinearLayout allPresentation_layout;
    private LinearLayout divider;
    /**
     * Alert run from onActivityResult when the community screen returns RESULT_OK.
     */
    private Runnable commentListEmpty = new Runnable() {

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
            builder.setTitle(R.string.info).setMessage(R.string.comment_list_empty).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
    /**
     * JSON keys of each webcast entry; streamIDList reads all three from every entry it keeps.
     */
    private static final String TIMESTAMP = "timestamp";
    private static final String PRESENTATIONID = "managePresentationId";
    private static final String AGREEDBYSPEAKER = "agreedbyspeaker";
    /**
     * Webcast entry matched to this presentation in onCreate. onPlayer builds the player URL from
     * its presentation id, and the field stays null when nothing matched.
     */
    Streaminfo streaminfo;
    /**
     * Poster or webcast pair. It is shown when a webcast entry matches or the item is a poster,
     * and both views call onPlayer.
     */
    private View btnPoster;
    private View tvPoster;
    /**
     * App settings from BusinessFacade, fetched in onCreate; they supply the webcast list URL and
     * the player base URL.
     */
    private ServiceFacade.MobileAppSettings mobileAppSettings;
    /**
     * Webcast entries read in onCreate, kept after the match loop.
     */
    ArrayList<Streaminfo> streamIDList;


    // Reads the webcast list and keeps only entries the speaker agreed to publish.
    private ArrayList<Streaminfo> streamIDList(final String getURL) {
        // Entries are collected over the whole response. Each exception is only printed, so the
        // entries parsed before a failure are still returned, and an empty list when nothing was
        // parsed.
        final ArrayList<Streaminfo> items = new ArrayList<>();
        try {
            // A plain GET made synchronously, so the caller waits for the whole response.
            URL url = new URL(getURL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            BufferedReader r = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            String line;
            // Every line of the body is parsed as a full JSON array, which means the list must
            // arrive as one array per line. A line that is not an array throws JSONException and
            // ends the read, including for any later lines.
            while ((line = r.readLine()) != null) {
                JSONArray jsonArray = new JSONArray(line);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Entries with false are skipped. An entry without this key, or with a missing
                    // timestamp or id, throws JSONException and ends the whole read. Example:
                    // [{"timestamp":"t","managePresentationId":7,"agreedbyspeaker":true},{"timestamp":"u","managePresentationId":8,"agreedbyspeaker":false}]
                    // yields one entry, with id 7.
                    if (jsonObject.getBoolean(AGREEDBYSPEAKER)) {
                        Streaminfo streamInfo = new Streaminfo();
                        streamInfo.setTimestamp(jsonObject.getString(TIMESTAMP));
                        streamInfo.setManagePresentationID(jsonObject.getInt(PRESENTATIONID));
                        // This is always true here, since false entries were skipped above.
                        streamInfo.setAgreedbyspeaker(jsonObject.getBoolean(AGREEDBYSPEAKER));
                        items.add(streamInfo);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Builds the screen in a fixed order: person and related items, post count, initUI, webcast
     * match, then showTalkDetail. showTalkDetail comes last because it reads the post count, and
     * it shows the poster pair for posters after the webcast loop may have hidden it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talkdetail);

        this.allPresentation_layout = (LinearLayout) findViewById(R.id.allPresentation_layout);
        this.divider = (LinearLayout) findViewById(R.id.allPresentationLayout_divider);


        Bundle bundle = null;
        presentation = null;

        this.personSQL = new PersonSQL(this);
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras this block is skipped: presentationId stays 0, person_id is never
            // looked up, and presentationSQL stays null.
            this.presentationId = bundle.getLong("id");
            this.person_id = this.personSQL.getPersonID(this.presentationId);

            presentationList = null;
            presentationSQL = new PresentationSQL(this);
            presentationList = presentationSQL.getPresentationListByPersonID(person_id);

            // The link to the speaker's other presentations is shown only when that person has
            // more than one. A presentation without authors has no person and none.
            if (presentationList.size() <= 1) {
                this.allPresentation_layout.setVisibility(View.GONE);
                this.divider.setVisibility(View.GONE);
            } else {
                this.allPresentation_layout.setVisibility(View.VISIBLE);
                this.divider.setVisibility(View.VISIBLE);
            }
        }
        try {
            // Failures are swallowed so the screen still opens; the count then stays 0. The id is
            // narrowed to int for this call, so an id above Integer.MAX_VALUE would wrap.
            programItemPostsCount = BusinessFacade.getInstance().getProgramItemPostsCount(this,
                    (int) presentationId);
        } catch (Exception e) {

        }
        // The poster views used below are assigned in customUI, so customUI must have run by this
        // point.
        initUI();
        try {
            // Any exception in this block, from the settings, the HTTP read or the database, is
            // printed, and the poster pair keeps whatever visibility it had.
            mobileAppSettings = BusinessFacade.getInstance().getMobileAppSettings();
            streamIDList = streamIDList(mobileAppSettings.getWebcastLatestAvaileableURL());
            if (streamIDList.size() != 0) {
                // Each entry's portal id is mapped to a local presentation. The first entry
                // matching this screen's id shows the pair, is kept in streaminfo, and stops the
                // loop; every non-matching entry hides the pair, so with no match it ends hidden.
                // Example: entries for portal ids 5 and 9, where only 9 maps to this item: 5 hides
                // the pair, 9 shows it and breaks.
                for (int i = 0; i < streamIDList.size(); i++) {
                    // This local variable shadows the field, which is still null at this point.
                    Presentation presentation = presentationSQL.getByPortalID(streamIDList.get(i).getManagePresentationID());
                    if (presentation != null && presentation.getId() == presentationId) {
                        tvPoster.setVisibility(View.VISIBLE);
                        btnPoster.setVisibility(View.VISIBLE);
                        streaminfo = streamIDList.get(i);
                        break;
                    } else {
                        tvPoster.setVisibility(View.GONE);
                        btnPoster.setVisibility(View.GONE);
                    }
                }
            } else {
                tvPoster.setVisibility(View.GONE);
                btnPoster.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the item and fills the views; it may finish the activity when no record exists.
        showTalkDetail();
    }

    /**
     * Keeps the keyboard hidden each time the screen resumes, for example after the comment editor
     * or after returning from another screen.
     */
    @Override
    protected void onResume() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }

    /**
     * Finds the views and wires every action pair, then loads the abstract record and sets the
     * abstract pair's visibility. Every pair except the calendar one checks connectivity first and
     * shows a not-connected toast instead of acting.
     */
    @Override
    protected void customUI() {

        this.readCommentRow = (TableRow) this.findViewById(R.id.tableRow7);
        titleTextView = (TextView) findViewById(R.id.titleGui);
        speakerTextView = (TextView) findViewById(R.id.speakerName);

        this.tvAbstract = findViewById(R.id.tvAbstract);
        this.tvAbstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    displayAbstract();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        this.btnAbstract = findViewById(R.id.btnAbstract);
        this.btnAbstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    displayAbstract();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        this.tvPersonalProgram = findViewById(R.id.tvPersonalProgram);
        this.tvPersonalProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    // showDialog builds the dialog through onCreateDialog on first use and caches
                    // it until removeDialog drops it.
                    showDialog(AddToLibraryDialog);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        this.btnPersonalProgram = findViewById(R.id.btnPersonalProgram);
        this.btnPersonalProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    showDialog(AddToLibraryDialog);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        this.tvCalendar = findViewById(R.id.tvCalendar);
        this.tvCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar action has no network check; it only starts an intent.
                addCalendar();
            }
        });
        this.btnCalendar = findViewById(R.id.btnCalendar);
        this.btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCalendar();
            }
        });
        this.tvPoster = findViewById(R.id.tvPoster);
        this.tvPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    onPlayer();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The poster button uses the layout id btnViewAbstract.
        this.btnPoster = findViewById(R.id.btnViewAbstract);
        this.btnPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    onPlayer();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        this.tvPostComment = findViewById(R.id.tvPostComment);
        this.tvPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    postComment();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        this.btnPostComment = findViewById(R.id.btnComment);
        this.btnPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    postComment();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        this.tvReadComment = findViewById(R.id.tvCommentStream);
        this.tvReadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    displayComment();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        this.btnReadComment = findViewById(R.id.btnChat);
        this.btnReadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BusinessFacade.netWorkAvailable(TalkDetailActivity.this)) {
                    displayComment();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        infoTextView = (TextView) findViewById(R.id.infoGui);
        tvTime = (TextView) findViewById(R.id.tvTime);

        // The abstract is found by the same "id" extra, narrowed to int. A lookup error is
        // swallowed and leaves abstractObject null; the helper is closed in every case.
        AbstractSQL abstractSQL = new AbstractSQL(this);

        try {

            Bundle bundle = this.getIntent().getExtras();

            if (bundle != null) {
                int presentationId = (int) bundle.getLong("id");
                this.abstractObject = abstractSQL.getByPresentationID(presentationId);
            }
        } catch (Exception e) {

        } finally {
            CommonSQL.close(abstractSQL);
        }

        // Runs after the lookup because it needs the abstract's id.
        checkAbstracts();

    }

    /**
     * Opens what lies behind the poster pair. Posters, meaning type name "poster" in any case,
     * open a cached or downloaded PDF. Other types open the webcast player, or the abstract PDF
     * when no player URL could be built. Nothing happens when the presentation or its type name is
     * null.
     */
    protected void onPlayer() {
        if ((this.presentation != null) && (this.presentation.getTypeName() != null)) {
            if ("poster".equalsIgnoreCase(this.presentation.getTypeName().toLowerCase())) {
                String poster_file_path;
                String abstractDirectory = FileUtility.createAbstractDirectory(this);

                try {
                    // The path is fixed per presentation id; for example, id 42 gives
                    // abstractDirectory/poster_42.pdf. savePosterForLater names its file after the
                    // server's file type, so that file is found here only when the type is pdf.
                    poster_file_path = abstractDirectory + "/poster_" + this.presentation.getId() + ".pdf";

                    File f1 = new File(poster_file_path);

                    FileOutputStream fos = null;

                    try {
                        // An existing file counts as cached and is opened without a download.
                        if (!f1.exists()) {

                            ServiceFacade.FileInformation posterFileInfo = BusinessFacade.getInstance()
                                    .getPoster(this, this.presentation.getId());

                            // When the service returns no poster, nothing is written and the
                            // poster alert is shown.
                            if (posterFileInfo != null) {

                                f1.createNewFile();

                                fos = new FileOutputStream(poster_file_path);

                                fos.write(posterFileInfo.getFileData());

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.getPosterFailed).setCancelable(false)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                final AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        }
                    } catch (Exception e) {
                        // A failed download or write leaves no file behind, so no later
                        // open takes it as cached.
                        f1.delete();
                        throw e;
                    } finally {
                        Utility.closeStream(fos);
                    }

                    // Opens the file through Utility.readAbstract, the same call the abstract
                    // paths use.
                    Utility.readAbstract(this, poster_file_path);

                } catch (Exception ex) {
                    // A rethrown download or write failure, or a failure in readAbstract, ends
                    // here in one alert.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.getPosterFailed).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {

                try {
                    // For example, base URL B and a stream entry with id 1234 give B + "1234". A
                    // failure here, such as streaminfo being null because no webcast entry
                    // matched, is swallowed and leaves videoUrl as it was.
                    videoUrl = mobileAppSettings.getWebcastPlayerBaseURL()
                            + Integer.toString(streaminfo.getManagePresentationID());
                } catch (Exception e) {
                }

                if (videoUrl != null) {
                    ActivityUtility.showStream(this, this.videoUrl);
                } else {
                    dispAbstracts();
                }
            }
        }

    }

    /**
     * Opens the abstract PDF for abstractObject, downloading it into the abstract directory when
     * no file exists there yet. Any failure, including a null abstractObject, shows the
     * abstract-failed alert.
     */
    private void dispAbstracts() {
        String abstract_file_path;
        final String abstractDirectory = FileUtility.createAbstractDirectory(this);

        try {
            // For example, abstract id 17 gives abstractDirectory/abstract_17.pdf; displayAbstract
            // uses the same name, so each path reuses the other's file.
            abstract_file_path = abstractDirectory + "/abstract_" + this.abstractObject.getId() + ".pdf";

            File f1 = new File(abstract_file_path);

            FileOutputStream fos = null;

            try {
                if (!f1.exists()) {

                    ServiceFacade.FileInformation abstractFileInfo = BusinessFacade.getInstance()
                            .getAbstract(this, this.abstractObject.getId());

                    // The file is created before the bytes are written, so the catch below must
                    // delete it when the write throws.
                    f1.createNewFile();

                    fos = new FileOutputStream(abstract_file_path);

                    fos.write(abstractFileInfo.getFileData());

                }
            } catch (Exception e) {
                // A failed download or write leaves no file behind, so no later
                // open takes it as cached.
                f1.delete();
                throw e;
            } finally {
                Utility.closeStream(fos);
            }
            // Runs only when the file existed or was written without an exception.
            Utility.readAbstract(this, abstract_file_path);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.getAbstractFailed).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Asks the business layer whether an abstract is available for abstractObject and shows or
     * hides the abstract pair. If abstractObject is null or the call throws, the error is printed
     * and the pair keeps its layout visibility.
     */
    @SuppressWarnings("deprecation")
    private void checkAbstracts() {
        try {
            boolean abstractsAvaileable = BusinessFacade.getInstance().IsAbstractAvailable(this,
                    this.abstractObject.getId());
            if (abstractsAvaileable) {
                this.tvAbstract.setVisibility(View.VISIBLE);
                this.btnAbstract.setVisibility(View.VISIBLE);
            } else {
                this.btnAbstract.setVisibility(View.GONE);
                this.tvAbstract.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler for the abstract pair. A null abstractObject gives an "abstract empty" alert;
     * otherwise the PDF is opened from the abstract directory, downloaded first when missing.
     */
    protected void displayAbstract() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        String abstract_file_path;

        if (this.abstractObject == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.abstract_empty).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            final String abstractDirectory = FileUtility.createAbstractDirectory(this);

            try {

                // Same name as in dispAbstracts, so a file written by either path is reused by the
                // other.
                abstract_file_path = abstractDirectory + "/abstract_" + this.abstractObject.getId() + ".pdf";

                File f1 = new File(abstract_file_path);

                FileOutputStream fos = null;

                try {
                    // Only a missing file triggers the download; an existing one is opened as it
                    // is.
                    if (!f1.exists()) {
                        ServiceFacade.FileInformation abstractFileInfo = BusinessFacade.getInstance()
                                .getAbstract(this, this.abstractObject.getId());

                        f1.createNewFile();

                        fos = new FileOutputStream(abstract_file_path);

                        fos.write(abstractFileInfo.getFileData());

                    }
                } catch (Exception e) {
                    // A failed download or write leaves no file behind, so no later
                    // open takes it as cached.
                    f1.delete();
                    throw e;
                } finally {
                    Utility.closeStream(fos);
                }

                // Reached only when the file existed or the write completed; any exception goes to
                // the alert below.
                Utility.readAbstract(this, abstract_file_path);

            } catch (Exception ex) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.getAbstractFailed).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

        }

    }

    /**
     * Opens a calendar editor filled in with the title, the start and end in epoch milliseconds,
     * and the room name as location when it is known. Any exception, including a null presentation
     * or no app to handle the intent, is ignored.
     */
    protected void addCalendar() {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // Event item type with extras named after calendar event fields, so any calendar app
            // that handles event edits can take it.
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", this.presentation.getText());
            intent.putExtra("beginTime", this.presentation.getFromDate().getTime());
            intent.putExtra("endTime", this.presentation.getToDate().getTime());
            if (this.room != null && !Utility.isNullOrEmpty(this.room.getName())) {
                intent.putExtra("eventLocation", this.room.getName());
            }
            this.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the comment step: the login prompt when logged out, the disclaimer until it has been
     * accepted once, otherwise the editor. runOnUiThread runs the step at once when called on the
     * UI thread, as from the click handlers.
     */
    protected void postComment() {
        if (ApplicationContext.getInstance().isUserLoggedIn()) {
            if (ApplicationContext.getInstance().isAcceptedDisclaimerOnComment()) {
                runOnUiThread(showCommentWriteDialogRunnable);
            } else {
                runOnUiThread(acceptedDisclaimerOnComment);
            }
        } else {
            runOnUiThread(writeCommentLogonRunnable);
        }

    }

    /**
     * Loads the presentation by id and fills title, speaker, room, time and the click handlers. A
     * missing record finishes the activity. The local SQL helpers shadow the fields of the same
     * name and are closed in finally on every path.
     */
    private void showTalkDetail() {

        PresentationSQL presentationSQL = new PresentationSQL(this);
        PersonSQL personSQL = new PersonSQL(this);

        try {

            presentation = presentationSQL.getByID(presentationId);
            // Posters always show the poster pair, whatever the webcast loop in onCreate decided.
            if (this.presentation != null && "poster".equalsIgnoreCase(this.presentation.getTypeName())) {
                this.tvPoster.setVisibility(View.VISIBLE);
                this.btnPoster.setVisibility(View.VISIBLE);
            }

            if (presentation == null) {
                // finish() only schedules closing, so the finally block still closes both helpers.
                this.finish();
            } else {
                // With no posts the read-comments pair is hidden; postFinished shows it again
                // after a successful post.
                if (programItemPostsCount < 1) {
                    btnReadComment.setVisibility(View.GONE);
                    tvReadComment.setVisibility(View.GONE);
                }

                titleTextView.setText(presentation.getText());
                // An exception from the room lookup is not caught in this method and passes out of
                // showTalkDetail after the helpers are closed.
                room = getRoom(presentation.getRoomID());

                try {
                    // Only the first author is shown. An empty author list throws here; the catch
                    // then leaves the speaker text and photo unchanged and person unset.
                    person = personSQL.getListAuthorOfPresentation(presentation.getId()).get(0);
                    this.speakerTextView.setText(person.getText());
                    // The photo request reports back to OnLoadImageFinish, which sets the image.
                    OnLoadImageFinish onLoadImageFinish = new OnLoadImageFinish();
                    BusinessFacade.getInstance().getUserPhotosByUserID(this, "",
                            new int[]{person.getUserId()}, onLoadImageFinish, null);

                } catch (Exception ex) {
                }

                this.allPresentation_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes person_id and the speaker's text to the talk list screen.
                        ActivityUtility.dispTalkListView(TalkDetailActivity.this, person_id,
                                person.getText());
                    }
                });

                // Built after getRoom has set room, since buildInfo reads it.
                infoTextView.setText(buildInfo());
                tvTime.setText(buildTime());
                infoTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a room record there is nothing to mark on a plan.
                        if (room == null) {
                            return;
                        }
                        Intent intent = new Intent(TalkDetailActivity.this,
                                InteractivFloorplanActivity.class);
                        // The floor plan screen gets the room and its floor as the extras
                        // "room_id" and "floor_id".
                        intent.putExtra("room_id", room.getID());
                        intent.putExtra("floor_id", room.getFloor());
                        startActivity(intent);

                    }
                });

            }
        } finally {
            CommonSQL.close(presentationSQL);
            CommonSQL.close(personSQL);
        }
    }

    private String buildInfo() {
        // For example, a room named "Hall A" gives "Room: Hall A", no room record gives "Room: ",
        // and a null name gives "Room: null".
        return "Room: " + ((room == null) ? "" : "" + room.getName());
    }

    /**
     * Builds the date line. A time containing 00:00 counts as no time: a midnight start drops the
     * start time and the dash, and a midnight end drops the end time. The end day is added only
     * when it differs from the start day. Example: one day D from 10:00 to 11:30 gives "Date: D
     * 10:00 - 11:30"; midnight on D1 to midnight on D2 gives "Date: D1   D2 ".
     */
    private String buildTime() {

        String fromDay = DateTimeUtility
                .formatGermanShortDate(this.presentation.getFromDate());
        String toDay = DateTimeUtility.formatGermanShortDate(this.presentation.getToDate());
        String fromTime = DateTimeUtility.formatShortTime(this.presentation.getFromDate());
        String toTime = DateTimeUtility.formatShortTime(this.presentation.getToDate());
        String binder = "-";
        if (fromTime.contains("00:00")) {
            binder = "";
            fromTime = "";
        }
        if (toTime.contains("00:00")) {
            toTime = "";
        }
        return "Date: " + fromDay + " " + fromTime + " " + binder + " "
                + (fromDay.equalsIgnoreCase(toDay) ? "" : toDay + " ") + toTime;
    }

    private void displayComment() {

        // The presentation is handed over through the DataManager singleton, not through the
        // intent. The request code ProgramCommunityActivity.ID is matched in onActivityResult.
        DataManager.getInstance().currentPreparedItem = this.presentation;
        Intent intent = new Intent(this, ProgramCommunityActivity.class);
        startActivityForResult(intent, ProgramCommunityActivity.ID);
    }

    /**
     * Settings action of the base class. Logged-out users get the login prompt. Logged-in users
     * get the save-for-later dialog when the item is a poster not yet in the library, or else when
     * its abstract is not in the library. Errors such as a null abstractObject are ignored.
     */
    @Override
    protected void showSetting() {
        if (!ApplicationContext.getInstance().isUserLoggedIn()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
                    builder.setMessage(R.string.notLoggedIn)
                            .setCancelable(false)
                            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    ActivityUtility.dispLoginView(TalkDetailActivity.this);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

        } else {
            try {
                // Both conditions lead to the same dialog, which shows whichever save buttons its
                // layout has.
                if ("poster".equalsIgnoreCase(this.presentation.getTypeName()) && !presentation.isInLibrary()) {
                    showDialog(SettingDialog);
                } else if (!this.abstractObject.isInLibrary()) {
                    showDialog(SettingDialog);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request code is the one used when opening the community screen. A RESULT_OK return
        // is treated as the comment list having been empty.
        if (requestCode == ProgramCommunityActivity.ID) {
            if (resultCode == RESULT_OK) {
                runOnUiThread(commentListEmpty);
            }
        }
    }

    /**
     * Builds the two dialogs requested through showDialog. A button is wired only when the layout
     * contains it. Each button ends with removeDialog, which drops the cached dialog so the next
     * showDialog builds it again. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {
            case SettingDialog:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.save_for_later_dialog);
                View btnSave = dialog.findViewById(R.id.btnSave);
                if (btnSave != null) {
                    btnSave.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Saves first and removes the dialog afterwards, so any alert from the
                            // save shows while the dialog is being closed.
                            saveForLater();
                            removeDialog(SettingDialog);
                        }
                    });
                }

                View btnSavePoster = dialog.findViewById(R.id.btnSavePoster);
                if (btnSavePoster != null) {
                    btnSavePoster.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            savePosterForLater();
                            removeDialog(SettingDialog);
                        }
                    });
                }

                View btnClose = dialog.findViewById(R.id.btnClose);
                if (btnClose != null) {
                    btnClose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            removeDialog(SettingDialog);
                        }
                    });
                }
                break;
            case AddToLibraryDialog:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.add_personal_program_dialog);
                View btnAddToLibrary = dialog.findViewById(R.id.btnAddToLibrary);
                if (btnAddToLibrary != null) {
                    btnAddToLibrary.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            addToLibrary();
                            removeDialog(AddToLibraryDialog);
                        }
                    });
                }

                View btnAddToPersonalProgram = dialog.findViewById(R.id.btnAddToPersonalProgram);
                if (btnAddToPersonalProgram != null) {
                    btnAddToPersonalProgram.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is removed before addToPersonalProgram starts its
                            // background thread.
                            removeDialog(AddToLibraryDialog);
                            addToPersonalProgram();
                        }
                    });
                }

                View btnClose1 = dialog.findViewById(R.id.btnClose);
                if (btnClose1 != null) {
                    btnClose1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            removeDialog(AddToLibraryDialog);
                        }
                    });
                }
                break;
        }
        return dialog;
    }

    /**
     * Sets the library flag for the presentation through PresentationSQL and reports success or
     * failure from the boolean it returns. Logged-out users get the login prompt instead. The
     * helper is opened before the login check and closed at the end of both paths.
     */
    protected void addToLibrary() {
        PresentationSQL presentationSQL = new PresentationSQL(this);

        if (!ApplicationContext.getInstance().isUserLoggedIn()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
                    builder.setMessage(R.string.notLoggedIn)
                            .setCancelable(false)
                            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    ActivityUtility.dispLoginView(TalkDetailActivity.this);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            boolean result = presentationSQL.setInLibrary(presentation.getId(),
                    true);
            // The message is chosen here, on the calling thread, and captured by the runnable
            // below.
            final int alertMessageID = result ? R.string.add_talk_to_library_success
                    : R.string.add_talk_to_library_failed;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(TalkDetailActivity.this)
                            .setTitle(R.string.info)
                            .setMessage(alertMessageID)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            final int id) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
            });
        }
        CommonSQL.close(presentationSQL);
    }

    protected void addToPersonalProgram() {

        // The service call runs on a new thread. Every dialog is posted back through runOnUiThread
        // because views may only be touched on the UI thread.
        new Thread() {
            public void run() {
                // Kept final so the finally block can pick between it and the failure message.
                final int successMessageId = R.string.addTalkSuccess;
                boolean ok = false;
                if (!ApplicationContext.getInstance().isUserLoggedIn()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
                            builder.setMessage(R.string.notLoggedIn)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            ActivityUtility.dispLoginView(TalkDetailActivity.this);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                } else {
                    try {
                        // Any exception counts as a failure; the finally block shows the outcome
                        // in both cases.
                        ok = BusinessFacade
                                .getInstance()
                                .addProgramItemToPersonalProgram(TalkDetailActivity.this,
                                        TalkDetailActivity.this.presentation.getId());
                    } catch (Exception ex) {
                        ok = false;
                    } finally {
                        final int resultMessageId = ok ? successMessageId
                                : R.string.addTalkFailed;

                        try {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(TalkDetailActivity.this)
                                            .setMessage(resultMessageId)
                                            .setPositiveButton(R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                final DialogInterface dialog,
                                                                final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .show();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    protected void savePosterForLater() {

        String abstractDirectory = FileUtility.createAbstractDirectory(this);

        if (presentation != null) {

            if (!ApplicationContext.getInstance().isUserLoggedIn()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
                        builder.setMessage(R.string.notLoggedIn)
                                .setCancelable(false)
                                .setPositiveButton(R.string.login,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                ActivityUtility.dispLoginView(TalkDetailActivity.this);
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                PresentationSQL presentationSQL = new PresentationSQL(this);
                try {

                    ServiceFacade.FileInformation posterFileInfo = BusinessFacade
                            .getInstance().getPoster(this, this.presentation.getId());

                    if (posterFileInfo != null) {

                        FileOutputStream fos = null;
                        // For example, id 42 with file type pdf gives poster_42.pdf, the name
                        // onPlayer looks for.
                        String poster_file_path = abstractDirectory + "/poster_"
                                + this.presentation.getId() + "." + posterFileInfo.getFileType();

                        try {
                            File f1 = new File(poster_file_path);

                            if (!f1.exists()) {
                                f1.createNewFile();
                            }

                            // Opening the stream truncates an existing file, so an earlier copy is
                            // replaced rather than appended to.
                            fos = new FileOutputStream(poster_file_path);

                            fos.write(posterFileInfo.getFileData());

                            // The library flag is set only after the write succeeded, so a failed
                            // save leaves the item out of the library.
                            presentationSQL.setInLibrary(this.presentation.getId(), true);

                            this.presentation.setInLibrary(true);

                        } catch (Exception e) {
                            // A failed download or write leaves no file behind, so no later
                            // open takes it as cached.
                            new File(poster_file_path).delete();
                            throw e;
                        } finally {
                            Utility.closeStream(fos);
                        }
                    }
                } catch (Exception ex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.getPosterFailed).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } finally {
                    CommonSQL.close(presentationSQL);
                }
            }
        }
    }

    protected void saveForLater() {

        AbstractSQL abstractSQL = null;

        try {
            String abstractDirectory = FileUtility.createAbstractDirectory(this);

            if (this.abstractObject != null) {

                if (!ApplicationContext.getInstance().isUserLoggedIn()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(TalkDetailActivity.this);
                            builder.setMessage(R.string.notLoggedIn)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.login,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    ActivityUtility.dispLoginView(TalkDetailActivity.this);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                } else {
                    try {

                        if (this.abstractObject != null) {
                            abstractSQL = new AbstractSQL(this);

                            ServiceFacade.FileInformation abstractFileInfo = BusinessFacade
                                    .getInstance().getAbstract(this, this.abstractObject.getId());

                            if (abstractFileInfo != null) {

                                FileOutputStream fos = null;
                                // For example, abstract id 17 with file type pdf gives
                                // abstract_17.pdf, the same file displayAbstract opens.
                                String fileName = abstractDirectory + "/abstract_"
                                        + this.abstractObject.getId() + "." + abstractFileInfo.getFileType();

                                try {
                                    File f1 = new File(fileName);

                                    if (!f1.exists()) {
                                        f1.createNewFile();
                                    }

                                    fos = new FileOutputStream(fileName);

                                    fos.write(abstractFileInfo.getFileData());

                                    // Set after the write, so the flag is stored only for an
                                    // abstract that was saved without an exception.
                                    abstractSQL.setInLibrary(this.abstractObject.getId(), true);

                                    this.abstractObject.setInLibrary(true);

                                } catch (Exception e) {
                                    // A failed download or write leaves no file behind, so no later
                                    // open takes it as cached.
                                    new File(fileName).delete();
                                    throw e;
                                } finally {
                                    Utility.closeStream(fos);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                this);
                        builder.setMessage(R.string.getAbstractFailed).setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                    }
                                });
                        final AlertDialog dialog = builder.create();

                        dialog.show();
                    }
                }
            }

        } finally {
            CommonSQL.close(abstractSQL);
        }
    }

    /**
     * Opens a RoomSQL, returns the room for the id (which may be null), and closes the helper even
     * when the lookup throws; the exception itself still passes to the caller.
     */
    private Room getRoom(int roomID) {

        try {
            roomSQL = new RoomSQL(this);
            return roomSQL.getByID(roomID);
        } finally {
            CommonSQL.close(this.roomSQL);
        }

    }

    /**
     * Callback for the speaker photo request. The sender is taken as a list of photos, and the
     * first entry's bytes are decoded and set on speakerImage. A null sender, an empty list or a
     * null photo leaves the view unchanged.
     */
    class OnLoadImageFinish implements OnFinished {

        @Override
        public void onFinished(Object sender) {
            Bitmap bmp = null;
            ImageView authorPhoto = (ImageView) TalkDetailActivity.this
                    .findViewById(R.id.speakerImage);
            if (sender != null) {

                @SuppressWarnings("unchecked")
                List<MobileUserPhoto> photo = (List<MobileUserPhoto>) sender;
                if (photo.size() > 0) {
                    MobileUserPhoto userPhoto = photo.get(0);
                    if (userPhoto.getPhoto() != null) {
                        // BitmapFactory returns null for bytes it cannot decode, and setting that
                        // null clears the image view.
                        bmp = BitmapFactory.decodeByteArray(userPhoto.getPhoto(), 0,
                                userPhoto.getPhoto().length);
                        authorPhoto.setImageBitmap(bmp);
                    }
                }
            }
        }
    }

}

/*
 * Shows the community posts for the program item held in DataManager, grouped into one list
 * section per posting day, and lets a logged-in user add a post to that item. onCreate and the
 * load-more button request posts through BusinessFacade, and commentStreamFinished replaces the
 * stored list and rebuilds the sectioned adapter through buildSearchableListView and
 * bindDataToView. Each row from CommentArrayAdapter takes its text from the post and the current
 * item, and asks for the poster's photo, which OnLoadImageFinish decodes into the shared
 * photoCache. The comment button chains the login, disclaimer and write dialogs, and a successful
 * post reloads the stream. A missing item, an empty result or a failed load closes the activity.
 */
package de.evvenix.apps.mevents.activity.session;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.BaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.BusinessFacade.OnFailed;
import de.evvenix.apps.mevents.business.BusinessFacade.OnFinished;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.PreparedItem;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCommunityPost;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileContactData;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileUserPhoto;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javolution.util.FastMap;

public class ProgramCommunityActivity extends BaseActivity {

    public static final int ID = 1000;

    /**
     * Page size for post requests. It sets both the step by which the requested count grows and
     * the full-page test that shows the load-more controls.
     */
    private static int Limit = 10;
    private ListView commentStreamListView;
    private Button btnLoadMoreComment;
    /**
     * Replaced as a whole by each finished load. Its size sets the count for the next load-more
     * request.
     */
    private List<MobileCommunityPost> comments = new ArrayList<MobileCommunityPost>();
    /**
     * Number of posts requested, always from offset 0, so each load fetches the whole list again
     * rather than the next page. It starts at 10.
     */
    private int currentCommentItemCount = Limit;
    /**
     * Scroll position restored by setSelectionFromTop after each rebuild, and set back to the top
     * after a successful post.
     */
    private int currentindex = 0;
    private int currentTop = 0;
    private View viewLoadMoreComment;
    private String currentComment = "";
    /**
     * Decoded user photos keyed by the post's user id, holding either the user's photo or the
     * fallback avatar. It lasts as long as the activity and is shared by every row.
     */
    private FastMap<String, Bitmap> photoCache = new FastMap<String, Bitmap>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.program_comment);
        initUI();

        // With no current item there is nothing to load, so the activity closes at once. Otherwise
        // the first request asks for 10 posts from offset 0, and its result arrives in
        // commentStreamFinished or commentStreamFailed.
        if (DataManager.getInstance().currentPreparedItem != null) {
            BusinessFacade.getInstance().getProgramItemPosts(ProgramCommunityActivity.this,
                    DataManager.getInstance().currentPreparedItem.getId(), 0, currentCommentItemCount, commentStreamFinished,
                    commentStreamFailed);
        } else {
            finish();
        }
    }

    @Override
    protected void customUI() {
        commentStreamListView = (ListView) findViewById(R.id.programCommentStreamListView);
        btnLoadMoreComment = (Button) findViewById(R.id.btnLoadMoreContents);
        // Load more asks again from offset 0 for everything shown plus one page. With 20 posts
        // loaded it requests 30, and the reply replaces the whole list.
        btnLoadMoreComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty list falls back to one page of 10.
                if (comments.size() == 0) {
                    currentCommentItemCount = Limit;
                } else {
                    currentCommentItemCount = comments.size() + Limit;
                }
                if (DataManager.getInstance().currentPreparedItem != null) {
                    BusinessFacade.getInstance().getProgramItemPosts(ProgramCommunityActivity.this,
                            DataManager.getInstance().currentPreparedItem.getId(), 0, currentCommentItemCount, commentStreamFinished,
                            commentStreamFailed);
                }
            }
        });

        viewLoadMoreComment = findViewById(R.id.layoutLoadMoreComment);
    }

    @Override
    protected void goProgram() {
        finish();
    }

    /**
     * Builds a new AlphabetArrayAdapter on every load, so every refresh rebuilds the whole list
     * and then restores the saved scroll position.
     */
    private void buildSearchableListView(List<MobileCommunityPost> allItems, ListView listView) {
        List<MobileCommunityPost> searchItems = new ArrayList<MobileCommunityPost>();
        List<MobileCommunityPost> sectionItems = new ArrayList<MobileCommunityPost>();

        searchItems.clear();
        searchItems.addAll(allItems);
        final AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);
        bindDataToView(listView, searchItems, sectionItems, allItemsAdapter);
        listView.setAdapter(allItemsAdapter);
        if (listView != null) {
            // If restoring the scroll position throws, the exception is ignored and the list keeps
            // its default position.
            try {
                listView.setSelectionFromTop(currentindex, currentTop);
            } catch (Exception e) {
            }
        }

        allItemsAdapter.notifyDataSetChanged();
    }

    // Groups the posts into one section per posting day.
    private void bindDataToView(ListView listView, List<MobileCommunityPost> searchItems, List<MobileCommunityPost> sectionItems,
            AlphabetArrayAdapter allItemsAdapter) {
        List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
        sectionItems.clear();
        String tempDateKey = "";
        String tempDateDisplay = "";
        // Only neighbouring posts are compared, so posts must arrive ordered by day. Days A, A, B,
        // A give three sections: A with two posts, B with one and A with one.
        for (int i = 0; i < searchItems.size(); i++) {
            MobileCommunityPost item = searchItems.get(i);
            String sessionDay = DateTimeUtility.formatDate(item.getPosted());
            String sessionDayDisplay = DateTimeUtility.formatHeaderDate(item.getPosted());
            // The first post sets the running day key and header, so it joins the first section
            // instead of closing one.
            if (i == 0) {
                tempDateKey = sessionDay;
                tempDateDisplay = sessionDayDisplay;
            }
            // On a change of day the collected posts become a section under the previous day's
            // header, and a new list is started for the new day.
            if (!tempDateKey.equalsIgnoreCase(sessionDay)) {
                sectionAdapterPairList.add(new Pair(tempDateDisplay, new CommentArrayAdapter<MobileCommunityPost>(this,
                        R.layout.comment_row, R.id.tvCommentContent, sectionItems)));
                sectionItems = new ArrayList<MobileCommunityPost>();
                sectionItems.add(item);
                tempDateKey = sessionDay;
                tempDateDisplay = sessionDayDisplay;
            } else {
                sectionItems.add(item);
            }
        }

        // The last open section is only added after the loop. An empty input never gets here,
        // because commentStreamFinished closes the activity on an empty list.
        sectionAdapterPairList.add(new Pair(tempDateDisplay, new CommentArrayAdapter<MobileCommunityPost>(this, R.layout.comment_row,
                R.id.tvCommentContent, sectionItems)));
        allItemsAdapter.setSections(sectionAdapterPairList);
    }

    /**
     * Row adapter for one day section. The base class fills tvCommentContent with the item's
     * toString text, and getView then overwrites it and fills the other row views.
     */
    class CommentArrayAdapter<T extends MobileCommunityPost> extends ArrayAdapter<T> {

        public CommentArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MobileCommunityPost item = getItem(position);
            MobileContactData person = item.getUserDetails();
            View view = super.getView(position, convertView, parent);
            TextView contentTextView = (TextView) view.findViewById(R.id.tvCommentContent);
            TextView titleTextView = (TextView) view.findViewById(R.id.tvCommentTitle);
            TextView subTitleTextView = (TextView) view.findViewById(R.id.tvCommentSubtitle);
            TextView personTextView = (TextView) view.findViewById(R.id.tvCommentUser);
            ImageButton btnComment = (ImageButton) view.findViewById(R.id.btnComment);
            ImageView userPhoto = (ImageView) view.findViewById(R.id.userImageView);
            String title = "";
            String subTitle = "";
            // Title and subtitle come from the current program item, not from the post, so every
            // row shows the same ones.
            PreparedItem programItem = DataManager.getInstance().currentPreparedItem;
            // Each getView call makes its own callback, bound to this row's image view and post,
            // so the reply knows where its photo belongs.
            OnLoadImageFinish onLoadImageFinish = new OnLoadImageFinish();
            onLoadImageFinish.userPhotoView = userPhoto;
            onLoadImageFinish.communityPost = item;

            // The cache is keyed by the post's user id, but the request uses the contact's
            // community user id. Until the reply arrives, every getView for this user sends
            // another request. A post without user details has no photo to request. The tag
            // names the user this row shows, and a reused row drops the photo of its former user.
            userPhoto.setTag(item.getUserId());
            if (photoCache.get(item.getUserId()) == null) {
                userPhoto.setImageDrawable(null);
                if (person != null) {
                    // The failure callback is null, so a failed photo request caches nothing, and
                    // the next getView for this user asks again.
                    BusinessFacade.getInstance().getUserPhotosByCommunityUserId(ProgramCommunityActivity.this, "",
                            new String[] { person.getCommunityUserId() }, onLoadImageFinish, null);
                }
            } else {
                userPhoto.setImageBitmap(photoCache.get(item.getUserId()));
            }
            // For a Session with text X the subtitle is "Session: X" and the title is X. Any other
            // PreparedItem type gets the title and an empty subtitle.
            if (programItem != null) {
                if (programItem instanceof Session) {
                    subTitle = "Session: " + programItem.getText();
                } else if (programItem instanceof Presentation) {
                    subTitle = "Presentation: " + programItem.getText();
                }
                title = programItem.getText();
            }

            // Each row view is optional, so a layout without one of these views still works.
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
            if (subTitleTextView != null) {
                subTitleTextView.setText(subTitle);
            }
            if (contentTextView != null) {
                contentTextView.setText(item.getContent());
            }
            String sPerson = "";
            // Each name part and the time carry their own leading space. Without user details no
            // name or time is shown, and the "by" prefix is left off too.
            if (person != null) {
                if (!Utility.isNullOrEmpty(person.getFirstname())) {
                    sPerson += " " + person.getFirstname();
                }
                if (!Utility.isNullOrEmpty(person.getSurname())) {
                    sPerson += " " + person.getSurname();
                }
                if (item.getPosted() != null) {
                    sPerson += " " + DateTimeUtility.formatGermanTime(item.getPosted());
                }
            }
            if (!Utility.isNullOrEmpty(sPerson)) {
                sPerson = "by " + sPerson;
            }
            if (personTextView != null) {
                personTextView.setText(sPerson);
            }

            // Every row's button starts the same flow, and that flow posts to the current program
            // item, not in reply to this row's post.
            if (btnComment != null) {
                btnComment.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Checks run in order: first login, then disclaimer acceptance, and only
                        // then the write dialog.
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
                });
            }
            return view;
        }
    }

    /**
     * The dialog can't be cancelled, so the user must choose. Login opens the login view, and the
     * user then has to tap the comment button again.
     */
    private Runnable writeCommentLogonRunnable = new Runnable() {
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProgramCommunityActivity.this);
            builder.setMessage(R.string.notLoggedIn).setCancelable(false)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            ActivityUtility.dispLoginView(ProgramCommunityActivity.this);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Full-window dialog for writing a post, with the soft keyboard forced visible. Sending empty
     * text keeps the dialog open and shows an info alert over it.
     */
    private Runnable showCommentWriteDialogRunnable = new Runnable() {
        public void run() {
            final Dialog dialog = new Dialog(ProgramCommunityActivity.this);
            dialog.setContentView(R.layout.comment_write_dialog);
            dialog.setTitle(R.string.comment);
            final EditText editText = (EditText) dialog.findViewById(R.id.commentEditTextView);
            final View btnCancel = dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final View btnSend = dialog.findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    currentComment = editText.getText().toString();
                    if (Utility.isNullOrEmpty(currentComment)) {
                        runOnUiThread(commentEmpty);
                    } else {
                        // The dialog closes before the request is sent. The result goes to
                        // postFinished, and no failure callback is given, so a failed post shows
                        // nothing.
                        dialog.dismiss();
                        if (DataManager.getInstance().currentPreparedItem != null) {
                            BusinessFacade.getInstance().createPost(ProgramCommunityActivity.this,
                                    DataManager.getInstance().currentPreparedItem.getId(), currentComment, postFinished, null);
                        }
                    }
                }
            });
            // The implicit keyboard request may be ignored, so the always-visible soft input mode
            // below also keeps the keyboard up.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        }
    };

    /**
     * The disclaimer has only an OK button. Pressing it stores the acceptance in
     * ApplicationContext, so later taps skip this step, and opens the write dialog. Closing the
     * dialog any other way leaves the flag unset.
     */
    private Runnable acceptedDisclaimerOnComment = new Runnable() {
        public void run() {
            final Dialog dialog = new Dialog(ProgramCommunityActivity.this);
            dialog.setContentView(R.layout.disclaimer_dialog);
            dialog.setTitle(R.string.disclaimer);

            final View cmdOk = dialog.findViewById(R.id.btnOk);
            cmdOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(true);
                    runOnUiThread(showCommentWriteDialogRunnable);
                }
            });

            dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.show();
        }
    };

    /**
     * Info alert for an empty comment. It shows over the write dialog, which stays open.
     */
    private Runnable commentEmpty = new Runnable() {
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProgramCommunityActivity.this);
            builder.setTitle(R.string.info).setMessage(R.string.comment_empty).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private OnFinished commentStreamFinished = new OnFinished() {
        @SuppressWarnings("unchecked")
        public void onFinished(Object sender) {
            // If the sender is not a List, the cast fails, the exception is ignored and the
            // previous list stays in place.
            try {
                comments = (List<MobileCommunityPost>) sender;
            } catch (Exception e) {
            }

            // A null or empty result, including one from a load-more or from the reload after a
            // post, closes the activity with RESULT_OK.
            if (comments == null || comments.size() == 0) {
                ProgramCommunityActivity.this.setResult(RESULT_OK);
                ProgramCommunityActivity.this.finish();
                return;
            }

            // A full page suggests more posts
            // may exist, so 20 posts shows the load-more controls and 17 does not. Nothing in this
            // callback hides them again.
            if (comments.size() > 0 && comments.size() % Limit == 0) {
                btnLoadMoreComment.setVisibility(View.VISIBLE);
                viewLoadMoreComment.setVisibility(View.VISIBLE);
            }

            // Every successful load rebuilds the list from the full result.
            buildSearchableListView(comments, commentStreamListView);
        }
    };

    /**
     * A failed load closes the activity with the same RESULT_OK as an empty result.
     */
    private OnFailed commentStreamFailed = new OnFailed() {
        public void onFailed(Object sender) {
            ProgramCommunityActivity.this.setResult(RESULT_OK);
            ProgramCommunityActivity.this.finish();
        }
    };

    private OnFinished postFinished = new OnFinished() {
        public void onFinished(Object sender) {
            // The sender is cast to String, and any non-empty value counts as success. The reload
            // asks for the same count as before, so the list does not grow to make room for the
            // new post.
            if (!Utility.isNullOrEmpty((String) sender)) {
                currentindex = 0;
                currentTop = 0;
                if (DataManager.getInstance().currentPreparedItem != null) {
                    BusinessFacade.getInstance().getProgramItemPosts(ProgramCommunityActivity.this,
                            DataManager.getInstance().currentPreparedItem.getId(), 0, currentCommentItemCount, commentStreamFinished,
                            commentStreamFailed);
                }
            }
        }
    };

    /**
     * Receives the photo reply for one row. The user id and image view are set by getView before
     * the request goes out.
     */
    class OnLoadImageFinish implements OnFinished {
        ImageView userPhotoView;
        MobileCommunityPost communityPost;

        public void onFinished(Object sender) {
            // A null reply caches the fallback avatar, so later rows for this user read the cache
            // and send no new request.
            if (sender != null) {
                @SuppressWarnings("unchecked")
                List<MobileUserPhoto> photo = (List<MobileUserPhoto>) sender;
                // An empty photo list caches nothing, so the next getView for this user requests
                // the photo again.
                if (photo.size() > 0) {
                    MobileUserPhoto userPhoto = photo.get(0);
                    if (userPhoto.getPhoto() != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(userPhoto.getPhoto(), 0, userPhoto.getPhoto().length);
                        // The image view captured when the request was made gets the photo only if
                        // it still shows this user.
                        if (Objects.equals(communityPost.getUserId(), userPhotoView.getTag())) {
                            userPhotoView.setImageBitmap(bmp);
                        }
                        // The photo is cached even when the view now shows another user, so any
                        // later row for this user reads it from the cache.
                        photoCache.put(communityPost.getUserId(), bmp);
                    } else {
                        // Without photo bytes the fallback avatar is only cached. The view keeps
                        // its cleared image until a later getView reads the avatar from the cache.
                        photoCache.put(communityPost.getUserId(), BitmapFactory.decodeResource(getResources(), R.drawable.fallback_avatar));
                    }
                }
            } else {
                photoCache.put(communityPost.getUserId(), BitmapFactory.decodeResource(getResources(), R.drawable.fallback_avatar));
            }
        }
    }
}

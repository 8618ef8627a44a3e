/*
 * Shows two community post streams, every user's posts and the signed-in user's own, in a view
 * flipper, and lets a signed-in user add a comment to the program item behind a post.
 * BusinessFacade loads each stream asynchronously, and the finished callbacks rebuild the list
 * adapter with one section per posting day. Each row looks up its program item in a presentation
 * table, then a session table, and keeps found items in an in-memory cache. User photos are
 * fetched per row and kept in a second cache keyed by the post's user id. Posting goes through a
 * login prompt and a one-time disclaimer before the write dialog, and a successful post reloads
 * whichever stream is active.
 */
package de.evvenix.apps.mevents.activity.community;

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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.evvenix.apps.mevents.activity.base.BaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.BusinessFacade.OnFailed;
import de.evvenix.apps.mevents.business.BusinessFacade.OnFinished;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.PresentableItem;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCommunityPost;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileContactData;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileUserPhoto;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javolution.util.FastMap;

/**
 * Also registers as a LogonListener; both callbacks unregister this instance, and onLoggedIn
 * switches to the own-posts page once login has succeeded.
 */
public class CommunityActivity extends BaseActivity implements LogonListener{

	// number of posts loaded per page
	private static int Limit = 10;

	protected Button btnComment;
	protected Button btnMyComment;

	private ViewFlipper viewFlipper;
	private ListView commentStreamListView;
	private ListView myCommentStreamListView;
	/**
	 * Points at whichever list's tab is active; postFinished compares it by reference to decide
	 * which stream to reload.
	 */
	private ListView currentListView;
	private Button btnLoadMoreComment, btnLoadMoreMyComment;
	private View viewLoadMoreComment;
	private View viewLoadMoreMyComment;
	private List<MobileCommunityPost> comments = new ArrayList<MobileCommunityPost>();
	private List<MobileCommunityPost> myComments = new ArrayList<MobileCommunityPost>();

	/**
	 * Total number of posts requested, always counted from offset 0, so every load replaces the
	 * list with a larger one instead of appending a page.
	 */
	private int currentCommentItemCount = Limit;
	private int currentMyCommentItemCount = Limit;
	/**
	 * Scroll position restored after each rebuild; tab switches and successful posts reset it to 0
	 * so the new list starts at the top.
	 */
	private int currentindex = 0;
	private int currentTop = 0;

	private SessionSQL sessionSql;
	private PresentationSQL presentationSql;
	/**
	 * Set by a row's comment button and read by the write dialog's send button, which passes it to
	 * createPost with the typed text.
	 */
	private int currentProgramId = -1;
	private String currentComment = "";

	/**
	 * Keyed by the post's user id; holds either the decoded photo or the fallback avatar.
	 */
	private FastMap<String, Bitmap> photoCache = new FastMap<String, Bitmap>();
	/**
	 * Keyed by program item id; holds presentations and sessions alike, so an id found in either
	 * table is looked up only once.
	 */
	private FastMap<Integer, PresentableItem> itemCache = new FastMap<Integer, PresentableItem>();
	
	@Override
	protected void onDestroy() {
		// Closes the two database helpers that onCreate opens when the network is available.
		CommonSQL.close(sessionSql);
		CommonSQL.close(presentationSql);
		super.onDestroy();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a network the activity shows a toast and finishes at once, so the helpers,
		// layout and views are never set up.
		if (BusinessFacade.netWorkAvailable(this)) {
			sessionSql = new SessionSQL(this);
			presentationSql = new PresentationSQL(this);
			setContentView(R.layout.community_layout);
			initUI();
			// First load: the first Limit posts (10) from offset 0, delivered to
			// commentStreamFinished.
			BusinessFacade.getInstance().getStreamingPostsStartingAt(this, 0,
					currentCommentItemCount, commentStreamFinished,
					commentStreamFailed);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.notConnected),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTopButtons();
		setActionTopButtons();
	}

	protected void initTopButtons() {
		btnComment = (Button) findViewById(R.id.btnCommentStream);
		btnMyComment = (Button) findViewById(R.id.btnMyComment);
	}

	@Override
	protected void customUI() {
		// Wires the flipper, both lists and their load-more buttons; the all-posts list starts as
		// the current one.
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		commentStreamListView = (ListView) findViewById(R.id.commentStreamListView);
		currentListView = commentStreamListView;

		btnLoadMoreComment = (Button) findViewById(R.id.btnLoadMoreContents);
		btnLoadMoreComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the shown count plus one page from offset 0; for example, with 10 posts
				// shown the request is for 20. An empty list asks for a single page.
				if (comments.size() == 0) {
					currentCommentItemCount = Limit;
				} else {
					currentCommentItemCount = comments.size() + Limit;
				}

				BusinessFacade.getInstance().getStreamingPostsStartingAt(
						CommunityActivity.this, 0, currentCommentItemCount,
						commentStreamFinished, commentStreamFailed);
			}
		});
		viewLoadMoreComment = findViewById(R.id.layoutLoadMoreComment);

		myCommentStreamListView = (ListView) findViewById(R.id.myCommentStreamListView);
		btnLoadMoreMyComment = (Button) findViewById(R.id.btnLoadMoreMycomment);
		btnLoadMoreMyComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same growth rule as the all-posts button, applied to the user's own posts.
				if (myComments.size() == 0) {
					currentMyCommentItemCount = Limit;
				} else {
					currentMyCommentItemCount = myComments.size() + Limit;
				}

				BusinessFacade.getInstance().getMyStreamingPostsStartingAt(
						CommunityActivity.this, 0, currentMyCommentItemCount,
						myCommentStreamFinished, myCommentStreamFailed);
			}
		});
		viewLoadMoreMyComment = findViewById(R.id.layoutLoadMoreMycomment);
	}

	protected void setActionTopButtons() {
		if (btnComment != null) {
			btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showComment();
				}
			});
		}
		if (btnMyComment != null) {
			btnMyComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMyComment();
				}
			});
		}
	}

	@Override
	protected void goCommunity() {
	}

	protected void showMyComment() {
		// The own-posts list becomes current even when no one is logged in; then the flipper shows
		// page 2 and a login prompt instead of loading.
		currentListView = myCommentStreamListView;
		currentindex = 0;
		currentTop = 0;

		if (ApplicationContext.getInstance().isUserLoggedIn()) {
			viewFlipper.setDisplayedChild(1);
			BusinessFacade.getInstance().getMyStreamingPostsStartingAt(this, 0,
					currentMyCommentItemCount, myCommentStreamFinished,
					myCommentStreamFailed);
		} else {
			viewFlipper.setDisplayedChild(2);
			runOnUiThread(myCommentLogonRunnable);
		}
	}

	protected void showComment() {
		// Switching back always reloads the all-posts stream with the count reached so far.
		viewFlipper.setDisplayedChild(0);
		currentListView = commentStreamListView;
		currentindex = 0;
		currentTop = 0;
		BusinessFacade.getInstance().getStreamingPostsStartingAt(this, 0,
				currentCommentItemCount, commentStreamFinished,
				commentStreamFailed);
	}

	/**
	 * Copies the posts, lets bindDataToView split them into day sections on a new
	 * AlphabetArrayAdapter, installs it and restores the saved scroll position.
	 */
	private <T extends MobileCommunityPost> void buildSearchableListView(
			List<T> allItems, ListView listView) {
		List<T> searchItems = new ArrayList<T>();
		List<T> sectionItems = new ArrayList<T>();
		searchItems.clear();
		searchItems.addAll(allItems);

		AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);
		bindDataToView(listView, searchItems, sectionItems, allItemsAdapter);

		listView.setAdapter(allItemsAdapter);

		if (listView != null) {
			try {
				listView.setSelectionFromTop(currentindex, currentTop);
			} catch (Exception ex) {

			}
		}

		allItemsAdapter.notifyDataSetChanged();
	}

	/**
	 * Groups consecutive posts that share a formatDate key into one section headed by
	 * formatHeaderDate, so same-day posts form one section only when they arrive next to each
	 * other. Example: days A, A, B give sections A with two posts and B with one. The last section
	 * is added after the loop; an empty input yields one section with an empty header and no
	 * posts.
	 */
	private <T extends MobileCommunityPost> void bindDataToView(
			ListView listView, List<T> searchItems, List<T> sectionItems,
			AlphabetArrayAdapter allItemsAdapter) {
		List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		sectionItems.clear();
		String tempDateKey = "";
		String tempDateDisplay = "";

		for (int i = 0; i < searchItems.size(); i++) {
			T item = searchItems.get(i);
			String sessionDay = DateTimeUtility.formatDate(item.getPosted());
			String sessionDayDisplay = DateTimeUtility.formatHeaderDate(item
					.getPosted());

			if (i == 0) {
				tempDateKey = sessionDay;
				tempDateDisplay = sessionDayDisplay;
			}

			// The key decides section breaks; the header display text of the finished section is
			// taken from the previous post.
			if (tempDateKey.equalsIgnoreCase(sessionDay) == false) {
				sectionAdapterPairList
						.add(new Pair<String, Adapter>(
								tempDateDisplay,
								new CommentArrayAdapter<T>(CommunityActivity.this,
										R.layout.comment_row,
										R.id.tvCommentContent, sectionItems)));
				// A fresh list is started because the adapter just created keeps a reference to
				// the previous one.
				sectionItems = new ArrayList<T>();
				sectionItems.add(item);
				tempDateKey = sessionDay;
				tempDateDisplay = sessionDayDisplay;
			} else {
				sectionItems.add(item);
			}
		}

		sectionAdapterPairList.add(new Pair<String, Adapter>(tempDateDisplay,
				new CommentArrayAdapter<T>(CommunityActivity.this,
						R.layout.comment_row, R.id.tvCommentContent,
						sectionItems)));
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	/**
	 * Binds one post to a comment_row: program item title and typed subtitle, text, author line,
	 * user photo and a comment button.
	 */
	class CommentArrayAdapter<T extends MobileCommunityPost> extends
			ArrayAdapter<T> {

		public CommentArrayAdapter(Context context, int resource,
				int textViewResourceId, List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final T item = getItem(position);
			final MobileContactData person = item.getUserDetails();
			View view = super.getView(position, convertView, parent);

			final TextView contentTextView = (TextView) view
					.findViewById(R.id.tvCommentContent);
			TextView titleTextView = (TextView) view
					.findViewById(R.id.tvCommentTitle);
			TextView subTitleTextView = (TextView) view
					.findViewById(R.id.tvCommentSubtitle);
			TextView personTextView = (TextView) view
					.findViewById(R.id.tvCommentUser);
			ImageButton btnComment = (ImageButton) view
					.findViewById(R.id.btnComment);
			final ImageView userPhoto = (ImageView) view
					.findViewById(R.id.userImageView);

			String title = "";
			String subTitle = "";
			// Cache first, then the presentation table, then the session table; an id found in
			// neither is not cached, so it is looked up again on every bind.
			PresentableItem programItem = itemCache.get(item
					.getProgramItemId());

			if (programItem == null) {
				programItem = presentationSql.getByID(item
						.getProgramItemId());
				if (programItem == null) {
					programItem = sessionSql.getByID(item
							.getProgramItemId());
					if (programItem != null) {
						itemCache.put(programItem.getId(), programItem);
					}
				} else {
					itemCache.put(programItem.getId(), programItem);
				}
			}

			final PresentableItem currentItem = programItem;

			// Carries the target view and the post so the asynchronous result can be checked
			// against the row and stored under the post's user id.
			OnLoadImageFinish onLoadImageFinish = new OnLoadImageFinish();
			onLoadImageFinish.userPhotoView = userPhoto;
			onLoadImageFinish.communityPost = item;

			// The photo is requested by community user id but cached under the post's user id.
			// While the cache has no entry, each bound row for that user starts its own request.
			// The tag names the user this row shows, and a reused row drops the photo of its
			// former user.
			userPhoto.setTag(item.getUserId());
			if(photoCache.get(item.getUserId()) == null){
				userPhoto.setImageDrawable(null);
				if (person != null) {
					BusinessFacade.getInstance().getUserPhotosByCommunityUserId(
							CommunityActivity.this, "",
							new String[] { person.getCommunityUserId() },
							onLoadImageFinish, null);
				}
			}else{
				userPhoto.setImageBitmap(photoCache.get(item.getUserId()));
			}			

			// Subtitle names the item type; the title repeats the item text. Without a program
			// item both stay empty.
			if (programItem != null) {
				if (programItem instanceof Session) {
					subTitle = "Session: " + programItem.getText();
				} else if (programItem instanceof Presentation) {
					subTitle = "Presentation: " + programItem.getText();
				}
				title = programItem.getText();
			}

			if (titleTextView != null) {
				titleTextView.setText(title);
				titleTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the detail view matching the item type; with no program item
						// neither instanceof test holds, so the click does nothing.
						if (currentItem instanceof Session) {
							ActivityUtility.dispProgramDetailView(
									CommunityActivity.this,
									currentItem.getId());
						} else if (currentItem instanceof Presentation) {
							ActivityUtility.dispTalkDetailView(
									CommunityActivity.this,
									currentItem.getId());
						}
					}
				});
			}

			if (subTitleTextView != null) {
				subTitleTextView.setText(subTitle);
			}

			if (contentTextView != null) {
				contentTextView.setText(item.getContent());
			}

			// Each present part is prefixed with a space, and "by " is added only when something
			// was found; a post without user details gets an empty author line even if it has a
			// posting time.
			String sPerson = "";

			if (person != null) {
				if (!Utility.isNullOrEmpty(person.getFirstname())) {
					sPerson += " " + person.getFirstname();
				}
				if (!Utility.isNullOrEmpty(person.getSurname())) {
					sPerson += " " + person.getSurname();
				}
				if (item.getPosted() != null) {
					sPerson += " "
							+ DateTimeUtility.formatGermanTime(item
									.getPosted());
				}

			}

			if (!Utility.isNullOrEmpty(sPerson)) {
				sPerson = "by " + sPerson;
			}

			if (personTextView != null) {
				personTextView.setText(sPerson);
			}

			if (btnComment != null) {
				btnComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged in: remember the post's program item (cast to int), then show the
						// disclaimer first if it has not been accepted, otherwise the write
						// dialog. Logged out: show the login prompt.
						if (ApplicationContext.getInstance().isUserLoggedIn()) {
							currentProgramId = (int) item.getProgramItemId();

							if (ApplicationContext.getInstance()
									.isAcceptedDisclaimerOnComment()) {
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
	 * Handles the photo request result, a list of MobileUserPhoto. The first photo is decoded and
	 * cached; a null photo or a null result caches the fallback avatar, which the row shows only
	 * on its next bind. An empty list caches nothing, so the next bind requests the photo again.
	 */
	class OnLoadImageFinish implements OnFinished {
		MobileCommunityPost communityPost;
		ImageView userPhotoView;

		@Override
		public void onFinished(Object sender) {
			if(sender != null){
				@SuppressWarnings("unchecked")
				List<MobileUserPhoto> photo = (List<MobileUserPhoto>) sender;
				if (photo.size() > 0) {
					MobileUserPhoto userPhoto = photo.get(0);
					if (userPhoto.getPhoto() != null) {
						Bitmap bmp = BitmapFactory.decodeByteArray(userPhoto.getPhoto(),
								0, userPhoto.getPhoto().length);
						// Only a row that still shows this user gets the photo.
						if (Objects.equals(communityPost.getUserId(), userPhotoView.getTag())) {
							userPhotoView.setImageBitmap(bmp);
						}
						photoCache.put(communityPost.getUserId(), bmp);
					}else{
						photoCache.put(communityPost.getUserId(), BitmapFactory.decodeResource(getResources(),
								R.drawable.fallback_avatar));
					}
				}
			}else{
				photoCache.put(communityPost.getUserId(), BitmapFactory.decodeResource(getResources(),
						R.drawable.fallback_avatar));
			}
		}
	}

	/**
	 * Replaces the shown posts with the response; if the cast fails the previous list stays. A
	 * null response becomes an empty list and resets the requested count to one page.
	 */
	private OnFinished commentStreamFinished = new OnFinished() {
		@Override
		public void onFinished(Object sender) {
			try {
				@SuppressWarnings("unchecked")
				List<MobileCommunityPost> c = (List<MobileCommunityPost>) sender;
				comments = c;
			} catch (Exception ex) {
			}

			if (comments == null) {
				comments = new ArrayList<MobileCommunityPost>();
				currentCommentItemCount = Limit;
			}

			// Load-more appears only when the count is a nonzero multiple of Limit: 20 posts show
			// it, 17 do not, since a short page means the stream ran out.
			if (comments.size() > 0
					&& ((comments.size() % Limit) == 0)) {
				btnLoadMoreComment.setVisibility(View.VISIBLE);
				viewLoadMoreComment.setVisibility(View.VISIBLE);
			}

			buildSearchableListView(comments, commentStreamListView);
		}
	};

	/**
	 * A failed load leaves the current list and buttons unchanged.
	 */
	private OnFailed commentStreamFailed = new OnFailed() {
		@Override
		public void onFailed(Object sender) {
		}
	};

	/**
	 * Same handling as commentStreamFinished, applied to the user's own posts and their list.
	 */
	private OnFinished myCommentStreamFinished = new OnFinished() {
		@Override
		public void onFinished(Object sender) {
			try {
				@SuppressWarnings("unchecked")
				List<MobileCommunityPost> s = (List<MobileCommunityPost>) sender;
				myComments = s;
			} catch (Exception ex) {
			}

			if (myComments == null) {
				myComments = new ArrayList<MobileCommunityPost>();
				currentMyCommentItemCount = Limit;
			}

			if (myComments.size() > 0
					&& ((myComments.size() % Limit) == 0)) {
				btnLoadMoreMyComment.setVisibility(View.VISIBLE);
				viewLoadMoreMyComment.setVisibility(View.VISIBLE);
			}

			buildSearchableListView(myComments, myCommentStreamListView);
		}
	};

	private OnFailed myCommentStreamFailed = new OnFailed() {
		@Override
		public void onFailed(Object sender) {
		}
	};

	/**
	 * The result is cast to String; a null or empty one means nothing is reloaded. Otherwise the
	 * active stream is fetched again from offset 0 with its current count, and the scroll position
	 * is reset to the top.
	 */
	private OnFinished postFinished = new OnFinished() {
		@Override
		public void onFinished(Object sender) {
			String result = (String) sender;

			if (!Utility.isNullOrEmpty(result)) {
				currentindex = 0;
				currentTop = 0;
				if (currentListView == commentStreamListView) {
					BusinessFacade.getInstance().getStreamingPostsStartingAt(
							CommunityActivity.this, 0,
							currentCommentItemCount, commentStreamFinished,
							commentStreamFailed);
				} else if (currentListView == myCommentStreamListView) {
					BusinessFacade.getInstance().getMyStreamingPostsStartingAt(
							CommunityActivity.this, 0,
							currentMyCommentItemCount, myCommentStreamFinished,
							myCommentStreamFailed);
				}
			}
		}
	};

	@Override
	public void onLoggedIn() {
		// Unregisters first, so each registration yields at most one callback.
		LogonListenerManager.getInstance().removeLoggonListener(this);

		if (ApplicationContext.getInstance().isUserLoggedIn()) {
			viewFlipper.setDisplayedChild(1);
			BusinessFacade.getInstance().getMyStreamingPostsStartingAt(this, 0,
					currentMyCommentItemCount, myCommentStreamFinished,
					myCommentStreamFailed);
		} else {
			viewFlipper.setDisplayedChild(2);
		}
	}

	@Override
	public void onLoggedOut() {
		LogonListenerManager.getInstance().removeLoggonListener(this);
	}

	/**
	 * Registered just before the own-posts login prompt; it only unregisters itself on either
	 * event and takes no other action.
	 */
	private LogonListener myCommentLogonListener = new LogonListener() {
		@Override
		public void onLoggedOut() {
			LogonListenerManager.getInstance().removeLoggonListener(this);
		}

		@Override
		public void onLoggedIn() {
			LogonListenerManager.getInstance().removeLoggonListener(this);
		}
	};

	/**
	 * Registers the listener, then asks the user to log in; the login button opens the login view,
	 * and skip leaves the flipper on page 2.
	 */
	private Runnable myCommentLogonRunnable = new Runnable() {
		public void run() {
			LogonListenerManager.getInstance().addLoggonListener(
					myCommentLogonListener);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CommunityActivity.this);
			builder.setMessage(R.string.notLoggedIn)
					.setCancelable(false)
					.setPositiveButton(R.string.login,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ActivityUtility.dispLoginView(
											CommunityActivity.this);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.skip,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};

	/**
	 * Same prompt as myCommentLogonRunnable, but without registering any listener.
	 */
	private Runnable writeCommentLogonRunnable = new Runnable() {
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CommunityActivity.this);
			builder.setMessage(R.string.notLoggedIn)
					.setCancelable(false)
					.setPositiveButton(R.string.login,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ActivityUtility.dispLoginView(
											CommunityActivity.this);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.skip,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};

	/**
	 * Builds the write dialog. Send with empty text shows the commentEmpty alert and keeps the
	 * dialog open; otherwise it closes the dialog and posts the text for currentProgramId, with
	 * postFinished reloading the list.
	 */
	private Runnable showCommentWriteDialogRunnable = new Runnable() {
		public void run() {
			final Dialog dialog = new Dialog(CommunityActivity.this);

			dialog.setContentView(R.layout.comment_write_dialog);
			dialog.setTitle(R.string.comment);

			final EditText editText = (EditText) dialog
					.findViewById(R.id.commentEditTextView);

			dialog.findViewById(R.id.btnCancel).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.btnSend).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							currentComment = editText.getText().toString();

							if (Utility.isNullOrEmpty(currentComment)) {
								runOnUiThread(commentEmpty);
							} else {
								dialog.dismiss();
								BusinessFacade.getInstance().createPost(
										CommunityActivity.this,
										currentProgramId, currentComment,
										postFinished, null);
							}
						}
					});

			// Asks for the soft keyboard on the edit field, and the window mode keeps it visible
			// while the dialog is shown.
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.showSoftInput(editText,
					InputMethodManager.SHOW_IMPLICIT);
			// The window attributes are changed before show so the dialog opens full size.
			dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
			dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			dialog.show();
		}
	};

	/**
	 * Disclaimer dialog: OK stores the acceptance in ApplicationContext, so later comments skip
	 * this step, and then opens the write dialog.
	 */
	private Runnable acceptedDisclaimerOnComment = new Runnable() {
		public void run() {
			final Dialog dialog = new Dialog(CommunityActivity.this);

			dialog.setContentView(R.layout.disclaimer_dialog);
			dialog.setTitle(R.string.disclaimer);

			dialog.findViewById(R.id.btnOk).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							ApplicationContext.getInstance()
									.setAcceptedDisclaimerOnComment(true);
							runOnUiThread(showCommentWriteDialogRunnable);
						}
					});

			dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
			dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;

			dialog.show();
		}
	};

	/**
	 * Information alert for an empty comment; its OK button only closes it, leaving the write
	 * dialog open.
	 */
	private Runnable commentEmpty = new Runnable() {
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CommunityActivity.this);
			builder.setTitle(R.string.info)
					.setMessage(R.string.comment_empty).setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
}

/*
 * Shows the details of one conference session and lets the user act on it. onCreate reads the
 * session id from the "id" extra, loads the Session through SessionSQL and asks BusinessFacade for
 * its post count. showDetailProgram then fills in the title, type, room and time, chair count and
 * talk count, and each helper opens and closes its own SQL helper. The handlers wired in customUI
 * lead to the personal-program dialog, a calendar event editor, the comment flow and
 * ProgramCommunityActivity. The session, room, talkSize and programItemPostsCount fields are set
 * during onCreate and read later by those handlers.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.activity.session.ProgramCommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.RoomSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Room;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ProgramDetailActivity extends ProgramBaseActivity
{
	   /**
	    * Dialog ids passed to showDialog, onCreateDialog and removeDialog: SettingDialog builds
	    * the save-for-later dialog and AddToLibraryDialog the personal-program choice.
	    */
	   private static final int SettingDialog = 100;
		private static final int AddToLibraryDialog = 200;
		/**
		 * Text of the comment sent last from the write dialog; it is read from the EditText on
		 * each Send tap, before the empty check.
		 */
		private String currentComment;
	    /**
	     * Progress dialog shown while a post is being created; postFinished dismisses it and
	     * resets it to null, so a second callback finds nothing to dismiss.
	     */
	    private ProgressDialog waitingDialog;
	    /**
	     * Post count fetched in onCreate; below 1 the comment stream views are hidden, and it
	     * stays 0 on first creation if the fetch throws.
	     */
	    private int programItemPostsCount;
	    /**
	     * Label/button pairs for each action; both views of a pair get the same handler in
	     * customUI, and the comment-stream pair is hidden by showDetailProgram and shown again by
	     * postFinished.
	     */
	    private View tvReadComment;
	    private View btnReadComment;
	    private View tvPostComment;
	    private View btnPostComment;
	    
	    
	    private View tvPersonalProgram;
	    private View btnPersonalProgram;
	    
	    private View tvCalendar;
	    private View btnCalendar;
	    
	    
		
		/**
		 * Number of presentations found by bindTalkList; the talk view's click handler reads it to
		 * choose between the talk list and a toast.
		 */
		private int talkSize;
		View btnSave;
		View btnClose;
		/**
		 * Loaded once in onCreate; null when the extras are missing or the lookup finds nothing,
		 * and showDetailProgram then finishes the activity.
		 */
		private Session session;
	    private SessionSQL sessionSQL;
	    private PersonSQL personSQL;
	    private RoomSQL roomSQL;
	    /**
	     * Room of the session, looked up by bindInfoTextView; the floor plan click and addCalendar
	     * read it later, and it is null if no room matches the id.
	     */
	    private Room room;
		/**
		 * Taken from the "id" extra; it stays 0 when no extras are given and is still passed to
		 * the post count lookup.
		 */
		private int sessionId;
		/**
		 * Set by checkAbstracts to whether an abstract record exists for this session's id.
		 */
		boolean noAbstract = false;
		private PresentationSQL presentationSQL;

		
		/**
		 * A user who is not logged in gets an alert offering the login screen instead of the
		 * dialog. A logged-in user gets the save-for-later dialog, which onCreateDialog builds
		 * under SettingDialog.
		 */
		@Override
		protected void showSetting () {
		if (!ApplicationContext.getInstance().isUserLoggedIn())
		{
			// Posted through runOnUiThread so the alert is built on the UI thread, whichever
			// thread calls showSetting.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					 AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
			            builder.setMessage(R.string.notLoggedIn)
			                   .setCancelable(false)
			                   .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
			                       public void onClick(DialogInterface dialog, int id) {
			                    	   ActivityUtility.dispLoginView(ProgramDetailActivity.this);
			                    	   dialog.dismiss();
			                       }
			                   })
			                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			                       public void onClick(DialogInterface dialog, int id) {
			                           dialog.dismiss();
			                       }
			                   });
			           AlertDialog dialog =  builder.create();
			           dialog.show();
				}
				
			});	
		}else 
			
			{
				showDialog(SettingDialog);
			}
					
			}
		/**
		 * The order matters: the content view and the action views must exist before
		 * showDetailProgram touches the comment views, and the session must be loaded before the
		 * texts are bound. An exception in this block is only printed, so a failure leaves a
		 * partly bound screen open rather than closing it.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.program_detail);
			try {

				setTitle(R.string.session);
				initUI();	
				Bundle extra = getIntent().getExtras();
				if (extra != null) {
					// Bundle.getInt returns 0 when the key is absent.
					sessionId = extra.getInt("id");
					try{
					sessionSQL = new SessionSQL(this);
					session = sessionSQL.getByID(sessionId);
					}finally{
						// Closed in finally so the database helper is released even when getByID
						// throws; that exception then reaches the outer catch.
						CommonSQL.close(sessionSQL);
					}
				}
				
				// A failing count lookup is ignored; programItemPostsCount keeps its old value (0
				// on first creation), and that hides the comment stream.
				try {
					programItemPostsCount = BusinessFacade.getInstance().getProgramItemPostsCount(this, sessionId);			
				} catch (Exception e) {
				}
				showDetailProgram();
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
			// Runs after the try even when loading failed; with a null session, getId throws
			// inside checkAbstracts and the exception is printed there.
			checkAbstracts();
		}
		
		@Override
		protected void onActivityResult (int requestCode, int resultCode, Intent data)
		{
			// Request code ProgramCommunityActivity.ID is used both by displayComment and after a successful post.
			if(requestCode == ProgramCommunityActivity.ID && resultCode == RESULT_OK)
			{
				// RESULT_OK from the community screen shows the comment_list_empty notice; any
				// other request code or result is ignored.
				runOnUiThread(commentListEmpty);				
			}
		}
		
		
	
		/**
		 * Every action has a label and a button with the same behaviour. The personal program and
		 * the comment stream need the network and show a notConnected toast without it; the
		 * calendar and comment posting are not checked for the network here.
		 */
		@Override
		protected void customUI() {
			 // personal program
				tvPersonalProgram = findViewById(R.id.tvPersonalProgram);
			tvPersonalProgram.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) { 
							if (BusinessFacade.netWorkAvailable(ProgramDetailActivity.this)){
							showDialog(AddToLibraryDialog); 
							}else {
							    Toast.makeText(getApplicationContext(), getResources().getString(                                                                       R.string.notConnected),                                                                         
							            Toast.LENGTH_SHORT).show(); 
							}
							
						}
					});
				btnPersonalProgram = findViewById(R.id.btnPersonalProgram);
				btnPersonalProgram.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						if (BusinessFacade.netWorkAvailable(ProgramDetailActivity.this)){
						showDialog(AddToLibraryDialog); 
						}else {
						    Toast.makeText(getApplicationContext(), getResources().getString(                                                                       R.string.notConnected),                                                                         
						            Toast.LENGTH_SHORT).show(); 
						}
						
					}
				});	
		 
		 // Calendar
				tvCalendar = findViewById(R.id.tvCalendar);
			 tvCalendar.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) { 
								addCalendar();
								
							}
						});
				 btnCalendar=findViewById(R.id.btnCalendar);
				 btnCalendar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) { 
							addCalendar();
							
						}
					});	
		// comment write
				 tvPostComment = findViewById(R.id.tvPostComment);
				 tvPostComment.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) { 
									postComment();	
								}
							});
				  btnPostComment=findViewById(R.id.btnComment);
				  btnPostComment.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) { 
							postComment();	
						}
					});	
		// comment stream
				  tvReadComment = findViewById(R.id.tvCommentStream);
				  tvReadComment.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) { 
									if (BusinessFacade.netWorkAvailable(ProgramDetailActivity.this)){
									displayComment();
									}else {
									    Toast.makeText(getApplicationContext(), getResources().getString(                                                                       R.string.notConnected),                                                                         
									            Toast.LENGTH_SHORT).show(); 
									}
									
								}
							});
				btnReadComment=findViewById(R.id.btnChat);
				btnReadComment.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) { 
							if (BusinessFacade.netWorkAvailable(ProgramDetailActivity.this)){
							displayComment();
							}else {
							    Toast.makeText(getApplicationContext(), getResources().getString(                                                                       R.string.notConnected),                                                                         
							            Toast.LENGTH_SHORT).show(); 
							}
						}
					});
		}
		
		/**
		 * The framework calls this the first time showDialog is given an id. The buttons call
		 * removeDialog, which discards the cached dialog so it is rebuilt on the next showDialog.
		 * An unknown id returns null.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
		    Dialog dialog = null;
		   
		    switch(id) {
		    case SettingDialog:
		        dialog = new Dialog(this);
		        dialog.setContentView(R.layout.save_for_later_dialog);
		        btnSave = dialog.findViewById(R.id.btnSave);
		        if(btnSave != null)
		        btnSave.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						saveForLater();
						// Removed only after saveForLater returns, so the dialog stays up while
						// the abstract is fetched and written.
						removeDialog(SettingDialog);
						
					}
				});
		        btnClose = dialog.findViewById(R.id.btnClose);
		        if(btnClose != null)
		        btnClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeDialog(SettingDialog);					
					}
				}); 
		        break;
		        
		    case AddToLibraryDialog:
		        dialog = new Dialog(this);
		        dialog.setContentView(R.layout.add_personal_program_dialog);
		        View btnAddToLibrary = dialog.findViewById(R.id.btnAddToLibrary);
		        // The library button is hidden, so only the personal-program and close buttons can
		        // be tapped in this dialog.
		        btnAddToLibrary.setVisibility(View.GONE);
		        if(btnAddToLibrary != null)
		        	btnAddToLibrary.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						addToLibrary();
						removeDialog(AddToLibraryDialog);
						
					}
				});
		        View btnAddToPersonalProgram = dialog.findViewById(R.id.btnAddToPersonalProgram);
				if(btnAddToPersonalProgram != null)
			       btnAddToPersonalProgram.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {		
							// The dialog is removed before addToPersonalProgram runs, so its
							// result alerts appear without the choice dialog behind them.
							removeDialog(AddToLibraryDialog);
							addToPersonalProgram();		
						}
					});
				
				
				btnClose = dialog.findViewById(R.id.btnClose);
		        if(btnClose != null)
		        	btnClose.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeDialog(AddToLibraryDialog);					
					}
				}); 
		        break;
		    default:
		        break;
		    }
		    return dialog;
		}
		
		/**
		 * A user who is not logged in is offered the login screen. Otherwise the session is
		 * flagged through SessionSQL.setInLibrary, the helper is closed in finally, and the
		 * boolean outcome is reported in an info alert.
		 */
		protected void addToLibrary()
		{
			if(!ApplicationContext.getInstance().isUserLoggedIn())
				{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						 AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
				            builder.setMessage(R.string.notLoggedIn)
				                   .setCancelable(false)
				                   .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
				                       public void onClick(DialogInterface dialog, int id) {
				                    	   ActivityUtility.dispLoginView(ProgramDetailActivity.this);
				                    	   dialog.dismiss();
				                       }
				                   })
				                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				                       public void onClick(DialogInterface dialog, int id) {
				                           dialog.dismiss();
				                       }
				                   });
				           AlertDialog dialog =  builder.create();
				           dialog.show();
					}
					
				});	
				}else {
			SessionSQL sessionSQL = new SessionSQL(this);
			boolean result;
			try {
				result = sessionSQL.setInLibrary(session.getId(), true);
			} finally {
				CommonSQL.close(sessionSQL);
			}
			// true selects add_program_to_library_success and false selects
			// add_program_to_library_failed.
			final int alertMessageID = result ?
						R.string.add_program_to_library_success :
						R.string.add_program_to_library_failed;
								
				runOnUiThread(new Runnable() {

					@Override
					public void run() {	
						new AlertDialog.Builder(ProgramDetailActivity.this)
						.setTitle(R.string.info)						
						.setMessage(alertMessageID)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						           dialog.dismiss();
						       }
						   }).show();
					}
				});
				}		
		}
		
		/**
		 * For a logged-in user the item is added through BusinessFacade, and any exception leaves
		 * isSuccess false. On success the personal program is fetched again, and the success alert
		 * waits until that fetch completes; a cancelled fetch shows nothing. On failure the failed
		 * alert shows at once. A user who is not logged in gets the login prompt.
		 */
		protected void addToPersonalProgram()
		{
			boolean isSuccess;
			if ( ApplicationContext.getInstance().isUserLoggedIn()) {	
				isSuccess = false;
				try {
					isSuccess = BusinessFacade.getInstance().addProgramItemToPersonalProgram(this, session.getId());
			 	} catch (Exception e) {
				} finally {
					// Placed in finally so the user hears the outcome even when the add call
					// threw.
					try {
						if(isSuccess)
						{
							// refresh the personal program before reporting success
							PersonalProgramFetcher fetcher = new PersonalProgramFetcher(this);
							fetcher.setThreadActionListener(new CancellableThread.ThreadActionListener() {
															
								@Override
								public void onCompleted(CancellableThread source) {										
									try
									{
									showAddPersonalProgramResult(true);
									} catch (Exception ex){}
								}
								
								@Override
								public void onCancelled(CancellableThread source) {										
								}
							});	
						    // start() launches the fetch; onCompleted reports through
						    // showAddPersonalProgramResult, which posts its alert with
						    // runOnUiThread.
						    fetcher.start();
						}else
						{
							showAddPersonalProgramResult(false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}else
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						 AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
				            builder.setMessage(R.string.notLoggedIn)
				                   .setCancelable(false)
				                   .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
				                       public void onClick(DialogInterface dialog, int id) {
				                    	   ActivityUtility.dispLoginView(ProgramDetailActivity.this);
				                    	   dialog.dismiss();
				                       }
				                   })
				                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				                       public void onClick(DialogInterface dialog, int id) {
				                           dialog.dismiss();
				                       }
				                   });
				           AlertDialog dialog =  builder.create();
				           dialog.show();
					}
					
				});	
			 }
		}
		/**
		 * Maps the result to addProgramSuccess or addProgramFailed and posts a plain OK alert with
		 * runOnUiThread, so the fetcher's completion callback can call it; exceptions while
		 * posting are ignored.
		 */
		private void showAddPersonalProgramResult(boolean result) {
			int alertMessageID = result ? R.string.addProgramSuccess : R.string.addProgramFailed;
			try 
			{
				final int i=alertMessageID;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {	
						AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
						 builder.setMessage(i).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}).show();
					}
				});	
			}catch(Exception ignored){}		           
			}	
		
		
		
		/**
		 * Looks the abstract up with the session id passed as the presentation id. Exceptions,
		 * including one from a null session, are printed and leave noAbstract at its previous
		 * value (false initially).
		 */
		private void checkAbstracts() {
		    AbstractSQL sql = new AbstractSQL(this);
		    try {	
		    	int id=session.getId();
		       Abstract abstractObject = sql.getByPresentationID(id);
		       if(abstractObject != null)
		       {
		    	   noAbstract=false;
		       }else
		       {
		    	   noAbstract=true;
		       }
		     } catch (Exception e) {
		    	e.printStackTrace();
		    	
			}	
		}
		/**
		 * Writes the session's abstract file into the abstract directory. It first checks for a
		 * local abstract record, then fetches the file through BusinessFacade.getAbstract, writes
		 * it and shows save_for_later_finish. With no local record or null file data, nothing is
		 * written and no message appears. Any exception shows getAbstractFailed instead.
		 */
		protected void saveForLater () {

	        ServiceFacade.FileInformation data = null;
	        FileOutputStream fos = null;
	        String fileName = null;
	        String categoryDirectory = FileUtility.createAbstractDirectory(this);
	        AbstractSQL sql = new AbstractSQL(this);
	        	
		        try {
		        	int id=session.getId();
		            Abstract abstractObject = sql.getByPresentationID(id);
		            if(abstractObject != null)
		            {
		            	 data = BusinessFacade.getInstance().getAbstract(this, id);
		            	 if(data != null)
			            	{
		            		 // The path is the directory plus the abstract id and the file type;
		            		 // for abstract id 42 and type "pdf" it is "<dir>/42.pdf".
		            		 // FileOutputStream truncates and overwrites an existing file.
		            		 fileName = categoryDirectory + "/" + abstractObject.getId()+ "." +data.getFileType(); 
		            			 try {
		                                File file = new File(fileName);
		                                
		                                if (!file.exists())
		                                    file.createNewFile();
		                                
		                                fos= new FileOutputStream(fileName);
		                                fos.write(data.getFileData());
		                                
		                                
		                            }
		                            finally {
		                                // Closed in finally so a failed write does not leave the
		                                // stream open; the exception then reaches the outer catch
		                                // and its failure alert.
		                                Utility.closeStream(fos);
		                            }
		            		 
		            		
			            		  AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
						            builder.setMessage(R.string.save_for_later_finish)
						                   .setCancelable(false)
						                   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						                       public void onClick(DialogInterface dialog, int id) {
						                           dialog.dismiss();
						                       }
						                   });
						           AlertDialog dialog =  builder.create();
						           dialog.show();
			            	}
		            }
		        }
		        catch (Exception e) {
		        	AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
		            builder.setMessage(R.string.getAbstractFailed)
		                   .setCancelable(false)
		                   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		                       public void onClick(DialogInterface dialog, int id) {
		                           dialog.dismiss();
		                       }
		                   });
		           AlertDialog dialog =  builder.create();
		           dialog.show();
		        }
		        finally
		        {
		        	// The AbstractSQL helper is closed on every path, including after the failure
		        	// alert.
		        	CommonSQL.close(sql);
		        }
	    }
		
	
		/**
		 * A sessionID of 0 asks for all chairs, and any other value asks for that session's
		 * chairs. It returns "0" only for a null list; otherwise it returns the count plus a
		 * label, so 1 gives "1 chair", 3 gives "3 chairs" and an empty list gives "0 chairs". The
		 * helper is closed in finally.
		 */
		private String getChairCount(int sessionID)
		{
		  
	    	 try{
	    		 personSQL=new PersonSQL(this);
	    		 List<Person> personList=null;
	    	 if (sessionID == 0) {
	    		 personList = personSQL.getListChairs();
	    	 }else {
	        	 personList = personSQL.getListChairsOfSession(sessionID);
			}	
	    	 if(personList == null)
	    	 {
	    		 return "0";
	    	 }else
	    	 {
	    		 String label =  personList.size()==1? "chair": "chairs";
	             return personList.size() + " " +label;
	    	 }
	    	
	    	 }finally{
	    		 CommonSQL.close(personSQL);
	    	 }
		}
	    
		/**
		 * Hides the comment stream when there are no posts, then binds the session's title, type,
		 * room and time, chairs and talks; a null session closes the activity instead.
		 */
		private void showDetailProgram()
	    {
	    	TextView titleTextView=(TextView)findViewById(R.id.title);
	    	TextView groupandtypeTextView=(TextView)findViewById(R.id.tv_groupandtype);
	        
	    	if(programItemPostsCount < 1)
	        {
	            btnReadComment.setVisibility(View.GONE);                

	            tvReadComment.setVisibility(View.GONE);
	        }
	    	
	    	if (session != null) {
	    		titleTextView.setText(session.getText());
	    		groupandtypeTextView.setText(session.getSessionTypeName());
	    		bindInfoTextView(session);
	    		bindChairListTextView(session);
	    		bindTalkList(session);
			}else{
	    		finish();
			}
	    		
	    }

		/**
		 * Looks up the room, shows the room line and the time range, and makes the room line open
		 * the interactive floor plan with the room and floor ids. If room is null, that click
		 * throws inside its try and the exception is only printed.
		 */
		private void bindInfoTextView(Session session)
		{
	    	 TextView infoTextView=(TextView)findViewById(R.id.info);
	    	 TextView timeTextView=(TextView)findViewById(R.id.tvTime);
	    	
	    	 room =getSessionRoom(session.getRoomID());
	    	 String info = buildInfo(session, room);
			 infoTextView.setText(info);
			 String sTime = buildTime(session);
			 timeTextView.setText(sTime);
			 
			    infoTextView.setOnClickListener(new View.OnClickListener(){	        			
	        		@Override
	        		public void onClick(View view)
	        		{
	        			try{
	        				Intent intent = new Intent(ProgramDetailActivity.this,  InteractivFloorplanActivity.class);	
	        				intent.putExtra("room_id",  room.getID());
	        				intent.putExtra("floor_id", room.getFloor());
	        				startActivity(intent);
	        			}
	        			catch (Exception e) {
	        				e.printStackTrace();
		        			}
	        		} 
	        	 });	
		}
		/**
		 * Opens the calendar editor prefilled with the title, begin and end times and, when the
		 * room has a name, its location. Any exception, such as startActivity finding no app for
		 * the intent or a null session, is swallowed without a message.
		 */
		protected void addCalendar() {
	    	try {
	    		// ACTION_EDIT with the vnd.android.cursor.item/event type opens the Android
	    		// calendar's event editor; it reads beginTime and endTime as epoch milliseconds.
	    		Intent  intent= new Intent(Intent.ACTION_EDIT);
	    	intent.setType("vnd.android.cursor.item/event");
	    	intent.putExtra("title", session.getText());
	    	intent.putExtra("beginTime", session.getFromDate().getTime());
	    	intent.putExtra("endTime", session.getToDate().getTime());
	    	if (room != null && !Utility.isNullOrEmpty(room.getName())) {
	    		intent.putExtra("eventLocation", room.getName());
			}
	    	startActivity(intent);
	    	} catch (Exception e) {
			}
		}
	    
	    /**
	     * Starts the comment flow. A logged-in user who has accepted the disclaimer goes straight
	     * to the write dialog; a logged-in user who has not sees the disclaimer first; anyone else
	     * gets the login prompt.
	     */
	    protected void postComment()
	    {	    
	    	if ( ApplicationContext.getInstance().isUserLoggedIn()) {	
	            //Comment write disclaimer
	            if(ApplicationContext.getInstance().isAcceptedDisclaimerOnComment())
	            {
	                runOnUiThread(showCommentWriteDialogRunnable);
	            }
	            else
	            {
	                runOnUiThread(acceptedDisclaimerOnComment);
	            }
	    	}else
	    	{
	    		 // not logged in: offer the login
	            runOnUiThread(writeCommentLogonRunnable);
	    	}
	    }
	    
	    /**
	     * Login prompt for commenting; unlike the other login prompts in this class, its negative
	     * button reads skip instead of cancel.
	     */
	    private Runnable writeCommentLogonRunnable = new Runnable()
	    {		
			@Override
			public void run()
			{
				 AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
		            builder.setMessage(R.string.notLoggedIn)
		                   .setCancelable(false)
		                   .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
		                       public void onClick(DialogInterface dialog, int id) {
		                    	   ActivityUtility.dispLoginView(ProgramDetailActivity.this);
		                    	   dialog.dismiss();
		                       }
		                   })
		                   .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
		                       public void onClick(DialogInterface dialog, int id) {
		                           dialog.dismiss();
		                       }
		                   });
		           AlertDialog dialog =  builder.create();
		           dialog.show();
			}
			
		};
	    
		/**
		 * Builds the full-screen comment dialog. Cancel dismisses it and toggles the soft
		 * keyboard. Send reads the text; if it is empty, commentEmpty is shown and the dialog
		 * stays open. Otherwise Send dismisses the dialog, shows the waiting dialog and calls
		 * createPost with postFinished as the callback.
		 */
		private Runnable showCommentWriteDialogRunnable = new Runnable()
	    {
	        public void run()
	        {	
	        	final Dialog dialog = new Dialog(ProgramDetailActivity.this);
                dialog.setContentView(R.layout.comment_write_dialog);
                dialog.setTitle(R.string.comment);              
                final EditText editText = (EditText)dialog.findViewById(R.id.commentEditTextView);
                
                dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                });
                
                dialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        currentComment = editText.getText().toString();

                        if(Utility.isNullOrEmpty(currentComment))
                        {
                            runOnUiThread(commentEmpty);
                        }
                        else                        
                        {
                        	dialog.dismiss();
                            // This code already runs on the UI thread, so runOnUiThread executes
                            // showWaitingDialog at once. waitingDialog is therefore set before
                            // createPost starts, and postFinished can find and dismiss it.
                            runOnUiThread(showWaitingDialog);
                            
                            BusinessFacade.getInstance().createPost(ProgramDetailActivity.this, 
                                    session.getId(), currentComment, postFinished, null);
                        }
                    }
                });
                
                // When the text field loses focus, the keyboard is hidden for whichever view
                // currently has focus.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){					
    				public void onFocusChange(View v, boolean hasFocus) {
    		            if(!hasFocus)
    		            {
    		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
    		            } 
    		            
    		        }        		       
    		
    		    });
                
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                
                // The window attributes are changed in place before show so the dialog fills the
                // screen; SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard with it.
                dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;               
                dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT; 
                dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
	        }
	    };
	    
	    /**
	     * Info alert for an empty comment; the write dialog stays open behind it so the user can
	     * type again.
	     */
	    private Runnable commentEmpty = new Runnable()
	    {
	        public void run()
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
	            builder.setTitle(R.string.info)
	            		.setMessage(R.string.comment_empty)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
	        }
	    };
	    
		/**
		 * Info alert that onActivityResult shows when the community screen returns RESULT_OK.
		 */
		private Runnable commentListEmpty = new Runnable()
	    {
	        public void run()
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(ProgramDetailActivity.this);
	            builder.setTitle(R.string.info)
	            		.setMessage(R.string.comment_list_empty)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
	        }
	    };
	    
	    /**
	     * Callback from createPost. It first dismisses the waiting dialog if one is shown. A
	     * non-empty String sender counts as success: the comment stream views are shown because a
	     * post now exists, the keyboard is toggled, and the community screen opens for this
	     * session. A null or empty sender ends the flow with no message.
	     */
	    private BusinessFacade.OnFinished postFinished = new BusinessFacade.OnFinished()
	    {	        
	        @Override
	        public void onFinished(Object sender)
	        {
	            if(waitingDialog != null)
	            {
	            	waitingDialog.dismiss();
	            	waitingDialog = null;
	            }
	            
	            if( !Utility.isNullOrEmpty((String)sender) )
	            {
	                btnReadComment.setVisibility(View.VISIBLE);                
	                tvReadComment.setVisibility(View.VISIBLE);
	                
	                InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	                
	                // The community activity gets the session through this shared DataManager
	                // field, not an intent extra, so the field must be set before
	                // startActivityForResult.
	                DataManager.getInstance().currentPreparedItem = session;
	        	    Intent intent = new Intent(ProgramDetailActivity.this, ProgramCommunityActivity.class);
	        	    startActivityForResult(intent, ProgramCommunityActivity.ID);
	            }
	        }
	    };
	    
	    /**
	     * Indeterminate progress dialog with an empty title; it is stored in waitingDialog so
	     * postFinished can dismiss it.
	     */
	    private Runnable showWaitingDialog = new Runnable()
	    {	        
	        @Override
	        public void run()
	        {
	        	waitingDialog = ProgressDialog.show(ProgramDetailActivity.this, "", "Please wait...", true);
	        }
	    };

	    /**
	     * Disclaimer dialog. OK records the acceptance in ApplicationContext, so later postComment
	     * calls skip the disclaimer, and then opens the write dialog.
	     */
	    private Runnable acceptedDisclaimerOnComment = new Runnable()
	    {
	        public void run()
	        {
	            final Dialog dialog = new Dialog(ProgramDetailActivity.this);
                dialog.setContentView(R.layout.disclaimer_dialog);
                dialog.setTitle(R.string.disclaimer);
                
                dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(true);
                        runOnUiThread(showCommentWriteDialogRunnable);
                    }
                });
                dialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
                dialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
                dialog.show();       
	        }
	    };
		
	    protected void displayComment()
	    {	    	
            // Same hand-off as after posting. The result comes back with request code ProgramCommunityActivity.ID.
            DataManager.getInstance().currentPreparedItem = session;
    	    Intent intent = new Intent(ProgramDetailActivity.this, ProgramCommunityActivity.class);
    	    startActivityForResult(intent, ProgramCommunityActivity.ID);
	    }
		
		/**
		 * Returns the room label, a space and the room name; with no room, only the label and a
		 * trailing space remain.
		 */
		private String buildInfo(Session session, Room sessionRoom)
		{
			return getResources().getString(R.string.room)+" "+(sessionRoom==null?"":sessionRoom.getName());
		}
		/**
		 * Returns "<date label> D1 T1 - T2" when both ends format to the same short date, and
		 * "<date label> D1 T1 - D2 T2" otherwise. For example, a session from 10:00 to 11:30 on
		 * one day shows its date only once. The formatted date strings are compared ignoring case.
		 */
		private String buildTime(Session session)
		{		
			String sDateString1 = DateTimeUtility.formatGermanShortDate(session.getFromDate());
			String sDateString2 = DateTimeUtility.formatGermanShortDate(session.getToDate());
			String sTimeString1 = DateTimeUtility.formatShortTime(session.getFromDate());
			String sTimeString2 = DateTimeUtility.formatShortTime(session.getToDate());
			return getResources().getString(R.string.date) +" "+
			sDateString1 +" "+ sTimeString1 +" - "+(sDateString1.equalsIgnoreCase(sDateString2)? "":sDateString2 + " ")+sTimeString2;

		}
		
		/**
		 * Returns the room with this id from a new RoomSQL, closed in finally; the result may be
		 * null.
		 */
		private Room getSessionRoom(int roomID)
		{
	    	try{
	    		roomSQL=new RoomSQL(this);
	    		return roomSQL.getByID(roomID);
	    	}finally{
	    		CommonSQL.close(roomSQL);
	    	}			
		}
		
	    /**
	     * Shows a loading_chairs progress dialog. A worker thread then closes it straight away and
	     * posts the chair list screen for the session to the UI thread.
	     */
	    private void refreshData(final Session session){
			try  {
				 final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading_chairs), true);
				 Thread refreshThread = new Thread(){
				        public void run (){
				        	closeDialog(dialog);
				        	runOnUiThread(new Runnable(){
				                public void run() {
				                	 ActivityUtility.dispChairListView(ProgramDetailActivity.this,session.getId());
				                }
				            });  
				        }
				    };
				    refreshThread.start();
					} catch (Exception ex) {
					ex.printStackTrace();
					}
		}
		/**
		 * Exceptions from dismiss, for instance after the window is gone, are ignored.
		 */
		private void closeDialog(ProgressDialog dialog){
			try {
			dialog.dismiss();
			} catch (Exception ex) {
			
			}
		}
		
		/**
		 * Shows the chair count. On click the count is queried again: a toast appears when the
		 * result is exactly "0", and otherwise refreshData opens the chair list.
		 */
		private void bindChairListTextView(final Session session)
		{
			TextView chairCount=(TextView)findViewById(R.id.tvChairCount);	
			chairCount.setText(getChairCount(session.getId()));
			findViewById(R.id.layoutChair).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getChairCount(session.getId()).equals("0")) {
						 Toast.makeText(getApplicationContext(),
								 "Kein Vorsitzender vorhanden...", Toast.LENGTH_SHORT).show();
					}else{				
							refreshData(session);	
						}
					}	
				
			});
		}
		/**
		 * Colours the session bar, counts the presentations and sets the label to "1 Presentation"
		 * or "N Presentations". The click handler reads talkSize to open the talk list, or to show
		 * a toast when there are none.
		 */
		private void bindTalkList(final Session session)
		{
			try{
			TextView talksNumber=(TextView)findViewById(R.id.talksNumber);
			presentationSQL=new PresentationSQL(this);	
			
			View viewColor=findViewById(R.id.view_colorLayout);
			if(!Utility.isNullOrEmpty(session.getColor()))
			{
				// Color.parseColor throws IllegalArgumentException for an unparseable string. The
				// finally still closes the helper, but the exception reaches the catch in
				// onCreate, and the talk view gets no click handler.
				viewColor.setBackgroundColor(Color.parseColor(session.getColor()));
			}
			
			List<Presentation> talkList = presentationSQL.getListBySession(session.getId());
			// A count of 0 gives "0 Presentations", and the click handler then shows the toast.
			talkSize = talkList.size();
			String label =  talkSize == 1 ? "Presentation" : "Presentations";	
			talksNumber.setText(talkSize + " " +label);
		
			}finally
			{
				CommonSQL.close(presentationSQL);
			}	
	        // A separate try, so a failure while wiring the click handler leaves the count already
	        // shown in place; the exception is ignored.
	        try{
	        	View viewTalks=findViewById(R.id.viewTalks);		
	        	viewTalks.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						if(talkSize != 0) {
								ActivityUtility.dispTalkListViewBySession(ProgramDetailActivity.this,session.getId());
							} else{ 	  Toast.makeText(getApplicationContext(),
									 	"There are no presentations in this session", 
									 	Toast.LENGTH_SHORT).show();
							}
						}
				});
	        }catch(Exception ignored){
			} 	   
		}
			
    }

/*
 * Shows the stored inbox messages in a pull-to-refresh list fed by an ORMLite query that runs
 * through a support Loader. onCreate prepares the dialog builders. It then calls inboxInit, which
 * builds the layout, wires the list, starts loader 0 and, unless the screen was opened from a
 * notification, starts an Update task. Two receivers are registered in onResume and unregistered
 * in onPause, and they connect background work to the screen. An INBOX_UPDATED broadcast restarts
 * the loader, and an INBOX_STATUS broadcast carrying a row count toggles the empty-inbox view and
 * shows an unread-count dialog. Tapping a row opens InboxMessage, and long-pressing a row reveals
 * that row's delete button, whose handler reads the row position back from the button tag.
 */
package com.melrerel.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.Configuration;
import com.melrerel.inbox.DatabaseHelper;
import com.melrerel.inbox.Delete;
import com.melrerel.inbox.Message;
import com.melrerel.inbox.SimpleCursorLoader;
import com.melrerel.inbox.Update;
import com.melrerel.utils.Utils;
import com.melrerel.widgets.PullToRefreshListView;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

/**
 * The activity is its own LoaderCallbacks and only ever uses loader id 0, whose results are
 * swapped into mAdapter.
 */
public class Inbox extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Ids passed to menu.add and matched in onOptionsItemSelected; MENU_TAGS is Menu.FIRST + 1, so
	 * the two never collide.
	 */
	public static final int MENU_LOGS = Menu.FIRST;
	public static final int MENU_TAGS = Menu.FIRST + 1;

	private InboxCursorAdapter mAdapter;
	/**
	 * Read from the OPENED_FROM_NOTIFICATION extra. When true, inboxInit skips the initial Update,
	 * and close may start the configured default activity.
	 */
	private boolean mOpenedFromNotification = false;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Restarts loader 0 on every INBOX_UPDATED broadcast, so a fresh InboxCursorLoader query
	 * replaces the list cursor; failures are only logged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				getSupportLoaderManager().restartLoader(0, null, Inbox.this);
			} catch (Exception e) {
				Utils.DebugException(e);
			}
		}
	};

	private BroadcastReceiver loaderBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try { 
				// Sent by InboxCursorLoader after each load and again by onResume. A broadcast
				// without extras throws here and ends in the catch below.
				int messagesCount = intent.getExtras().getInt("count");

				RelativeLayout emptyInbox = (RelativeLayout) findViewById( MelrerelManager.getResourceId("empty_inbox") );
				if (emptyInbox != null) {
					// The visibility checks skip redundant calls: a count of 0 shows the empty
					// view, any positive count hides it, and a negative count leaves it as it is.
					if ( messagesCount == 0 && emptyInbox.getVisibility() != View.VISIBLE) {
						emptyInbox.setVisibility(View.VISIBLE) ;
					} else if (messagesCount > 0 && emptyInbox.getVisibility() != View.GONE ) {
						emptyInbox.setVisibility(View.GONE) ;
					}
				}			
				// Any non-zero unread count builds and shows a new dialog on every status
				// broadcast. With 3 unread, each finished load shows "new messages: 3" again,
				// using the static builder set in onCreate.
				int badgeNum = Melrerel.getUnreadMessages();
				if ( badgeNum != 0 ) {
					builder.setMessage("new messages: " + badgeNum).setTitle("badge numbering");
					dialog = builder.create();
					dialog.show();
				}

			} catch (Exception e) {
				Utils.DebugException(e);
			}
		}
	};

	/**
	 * Delete button of the most recently long-pressed row, null until the first long press. The
	 * tap handlers check its visibility to decide whether a tap hides it or opens the message.
	 */
	Button deleteButton;

	private AlertDialog dialog;
	/**
	 * Static but reassigned in every onCreate; loaderBroadcast uses it to build the unread dialog.
	 */
	private static AlertDialog.Builder builder;
	/**
	 * Builder and dialog used only for the Logs menu entry.
	 */
	private AlertDialog.Builder logsBuilder;
	private AlertDialog logsDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.Debug("Inbox Called OnCreate(");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mOpenedFromNotification = extras.getBoolean("OPENED_FROM_NOTIFICATION");
		}
		
		// Both builders exist before inboxInit starts loader 0, because the load's status
		// broadcast reaches loaderBroadcast, which uses builder.
		builder = new AlertDialog.Builder(this);
		logsBuilder = new AlertDialog.Builder(this);
		MelrerelManager.mContext = this.getApplicationContext();
		
		inboxInit();
		
	}


	/**
	 * Builds the whole screen. requestWindowFeature has to run before setContentView, because
	 * Android throws if a window feature is requested after content is added.
	 */
	public void inboxInit() {
		LayoutInflater mInflater= getLayoutInflater ();
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and view ids are resolved by name through MelrerelManager.getResourceId rather
		// than through generated R constants.
		RelativeLayout inboxLayout = (RelativeLayout) mInflater.inflate(MelrerelManager.getResourceId("inbox_layout"), null);

		setInboxTitle(inboxLayout);
		setButtons(inboxLayout);
		setContentView(inboxLayout);
		
		// Touches that reach the root layout hide a visible delete button and always return true,
		// which consumes the event.
		inboxLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
					deleteButton.setVisibility(View.GONE) ;
				}
                return true;
			}
		});

		
		// The adapter starts without a cursor; onLoadFinished supplies one when loader 0 delivers.
		mAdapter = new InboxCursorAdapter(this, null, true);
		mPullRefreshListView = (PullToRefreshListView)findViewById(MelrerelManager.getResourceId("inbox_list"));
		mPullRefreshListView.setAdapter(mAdapter);

		// initLoader reuses loader 0 if it already exists; otherwise onCreateLoader builds an
		// InboxCursorLoader.
		this.getSupportLoaderManager().initLoader(0, null, this);
		mPullRefreshListView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				
				// While a delete button is showing, a tap only hides it. Otherwise the row is
				// restyled as read at once, before any stored state changes, and the message
				// opens. The date keeps the unread color in both states, as in bindView.
				if (deleteButton != null) {
					if ( deleteButton.getVisibility() != View.VISIBLE) {
						TextView title   = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_title") );
						TextView desc    = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_description") );
						TextView date    = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_date") );

						title.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_read_color") ) );
						title.setTypeface(null, Typeface.NORMAL);
						desc.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_content_read_color") ) );
						date.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_unread_color") ) );
						
						openInboxItem( position );
					} else {
						deleteButton.setVisibility(View.GONE);
					}
				} else {
					TextView title   = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_title") );
					TextView desc    = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_description") );
					TextView date    = (TextView) v.findViewById( MelrerelManager.getResourceId("inbox_message_date") );

					title.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_read_color") ) );
					title.setTypeface(null, Typeface.NORMAL);
					desc.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_content_read_color") ) );
					date.setTextColor(getResources().getColor( MelrerelManager.getResourceId("inbox_message_unread_color") ) );
					
					openInboxItem( position );
				}
			}
		});

		mPullRefreshListView.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position,
					long id) {
				// Whatever the state, the pressed row's button ends up toggled by
				// showDeleteButton. Long-pressing the row whose button is already visible hides it
				// first, so the toggle shows it again. Returning true stops the press from also
				// counting as a click.
				if (deleteButton != null ) {
					if(deleteButton.getVisibility() == View.VISIBLE){
						deleteButton.setVisibility(View.GONE);
						showDeleteButton(v, position);
					} else {
						showDeleteButton(v, position);
					}
				} else {
					showDeleteButton(v, position);
				}
				return true;
			}
		});
		// A pull gesture runs GetDataTask, which later calls onRefreshComplete to end the
		// indicator.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// refresh the inbox in the background
				new GetDataTask().execute();
			}
		});
		
		//If we're not opening an inbox from notification,make the inbox check for messages
		if(!mOpenedFromNotification){
			//start the inbox update
			new Update().execute(new String[]{"Regular"});
		}
	}

	/**
	 * Moves the adapter cursor to the tapped position and passes that row's link and _id columns
	 * to InboxMessage. The list position is used directly as the cursor row.
	 */
	public void openInboxItem(int position) {
		Cursor cursor = mAdapter.getCursor();
		cursor.moveToPosition(position);
		Intent newActivity = new Intent(Inbox.this, InboxMessage.class);
		newActivity.putExtra("url", cursor.getString( cursor.getColumnIndex("link") ) );
		newActivity.putExtra("messageId", cursor.getLong( cursor.getColumnIndex("_id") ) );
		newActivity.putExtra("hasMessage", true);
		newActivity.putExtra("fromInbox", true);
		Inbox.this.startActivity(newActivity);
	}

	/**
	 * Toggles the delete button inside the long-pressed row view and points deleteButton at it.
	 */
	private void showDeleteButton(View longClickedItem, int position) {
		deleteButton = (Button) longClickedItem.findViewById( MelrerelManager.getResourceId("delete_button") );

		if (deleteButton.getVisibility() ==  View.VISIBLE) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			//position in list is saved in DeleteButton TAG to be retrieved later in deleteItem() method
			deleteButton.setTag(position);
		}
	}

	/**
	 * Called with the delete button itself as v, whose tag showDeleteButton set to the row
	 * position. The _id is narrowed to int for Delete. The list cursor is not changed here. The
	 * button is hidden even when the tag is missing.
	 */
	public void deleteItem(View v) {

		Object positionTag = v.getTag();
		if (positionTag == null) {
			Utils.Debug("Error: DELETE button was visible without information about the current row. Note: the DELETE Button visibility in the XML must be set to GONE by default");
		} else {
			int position = (Integer) positionTag;
			Cursor cursor = mAdapter.getCursor();
			cursor.moveToPosition(position);
			int id = (int) cursor.getLong( cursor.getColumnIndex("_id") );

			//delete the message in the background
			new Delete().execute( new Integer[]{id} );

		}
		//and hide the delete button 
		v.setVisibility(View.GONE);
	}
	
	/**
	 * A null or empty configured title keeps the text from the layout.
	 */
	private void setInboxTitle(RelativeLayout inboxLayout) {
		TextView inboxTitle 		= (TextView) inboxLayout.findViewById( MelrerelManager.getResourceId("inbox_title") );
		if(inboxTitle != null){
			String title = MelrerelManager.getInboxTitle();
			if ( title != null && !title.equals("") ) {
				inboxTitle.setText(title);
			}
		}
	}

	/**
	 * The button bar is shown when feedback or more apps is enabled. With both enabled, it is
	 * aligned top-left and the separator is shown. Otherwise the separator keeps its layout
	 * default.
	 */
	private void setButtons(RelativeLayout inboxLayout) {
		RelativeLayout buttonLayout		= (RelativeLayout) inboxLayout.findViewById( MelrerelManager.getResourceId("inbox_buttons") );
		ImageView separator		 		= (ImageView) inboxLayout.findViewById( MelrerelManager.getResourceId("separator") );
		
		if (buttonLayout != null) {
			if ( MelrerelManager.isFeedbackEnabled() || MelrerelManager.isMoreAppsEnabled() ){
				buttonLayout.setVisibility(View.VISIBLE);
			}else{
				buttonLayout.setVisibility(View.GONE);
			}

			if ( MelrerelManager.isFeedbackEnabled() && MelrerelManager.isMoreAppsEnabled() ) {
				buttonLayout.setGravity( Gravity.TOP | Gravity.LEFT );
				if (separator != null) {
					separator.setVisibility(View.VISIBLE);
				}
			}
		}

		setFeedbackButton(inboxLayout);
		setMoreAppsButton(inboxLayout);
	}

	/**
	 * When feedback is enabled, a click recolors the button with the pressed color and opens
	 * Feedback. The cast assumes the button view is a TextView.
	 */
	private void setFeedbackButton(RelativeLayout inboxLayout){
		View feedbackButton = inboxLayout.findViewById( MelrerelManager.getResourceId("feedback_button") );
		
		if (feedbackButton != null) {
			if( MelrerelManager.isFeedbackEnabled()) {
				feedbackButton.setVisibility(View.VISIBLE);
				feedbackButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((TextView) v).setTextColor( getResources().getColor(MelrerelManager.getResourceId("pressed")));
						openFeedback();
					}
				});
			} else {
				feedbackButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same pattern as setFeedbackButton, driven by isMoreAppsEnabled and opening MoreApps.
	 */
	private void setMoreAppsButton(RelativeLayout inboxLayout){

		View moreAppsButton = inboxLayout.findViewById( MelrerelManager.getResourceId("moreapps_button") );

		if ( moreAppsButton != null ) {
			if( MelrerelManager.isMoreAppsEnabled() ) {
				moreAppsButton.setVisibility(View.VISIBLE);
				moreAppsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((TextView) v).setTextColor( getResources().getColor(MelrerelManager.getResourceId("pressed")));
						openMoreApps();
					}
				});
			} else {
				moreAppsButton.setVisibility(View.GONE);
			}
		}
	}

	public void openFeedback(){
		Intent newActivity = new Intent(Inbox.this, Feedback.class);
		Inbox.this.startActivity(newActivity);
	}
	
	public void openMoreApps(){
		Intent newActivity = new Intent(Inbox.this, MoreApps.class);
		Inbox.this.startActivity(newActivity);
	}

	/**
	 * Both id and args are ignored; the loader gets the shared DatabaseHelper from
	 * MelrerelManager.
	 */
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new InboxCursorLoader(this, MelrerelManager.getHelper() );
	}

	/**
	 * swapCursor hands back the previous cursor without closing it, leaving cursor lifetime to the
	 * LoaderManager.
	 */
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	/**
	 * Dropping the cursor here keeps the adapter from reading one the loader is about to release.
	 */
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
	
    /**
     * Receivers are live only between onResume and onPause. The current count is rebroadcast
     * because status broadcasts sent while paused were never received, so the empty view and
     * unread dialog catch up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.registerReceiver(this.broadcastReceiver, new IntentFilter(MelrerelManager.INBOX_UPDATED));
        this.registerReceiver(this.loaderBroadcast, new IntentFilter(MelrerelManager.INBOX_STATUS));
        
        if (mAdapter != null) {
            Cursor mCursor = mAdapter.getCursor();
            if ( mCursor != null) {
            	Intent intent = new Intent(MelrerelManager.INBOX_STATUS);
    			intent.putExtra("count", mCursor.getCount());
    			MelrerelManager.getContext().sendBroadcast(intent);
            }            
        }
    }

    /**
     * Unregistering must pair with the registration in onResume, and Melrerel.onStop runs on every
     * pause, not only when the activity stops.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.broadcastReceiver);
        this.unregisterReceiver(this.loaderBroadcast);
		Melrerel.onStop();
    }
    
    @Override
    public void onBackPressed() {
    	close(null);
    }

    /**
     * Shared by the back key and, through the View parameter, any layout button bound to close.
     */
    public void close(View v){
		// if it is Air then relaunch the host package
		if(MelrerelManager.isAirVersion)
		{
			Utils.Debug("Inbox: closing, openedFromNotification is  "+mOpenedFromNotification );
			Intent intent = new Intent(Intent.ACTION_MAIN);
			PackageManager manager = this.getPackageManager();
			Intent backIntent = manager.getLaunchIntentForPackage("air.MelrerelANEDemo");
			backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(backIntent);
			Inbox.this.finish();
		}
		else
		{
			Utils.Debug("Inbox: closing, openedFromNotification is  "+mOpenedFromNotification );
			//if a default activity class is configured and we came from Push Notification - let's create the intent
			if (mOpenedFromNotification && Configuration.GetAppDefaultActivityClass()!=null) {
				Utils.Debug("Inbox: openning activity class "+Configuration.GetAppDefaultActivityClass());

				Intent backIntent = new Intent();
		    	backIntent.setClassName(this, Configuration.GetAppDefaultActivityClass());
				this.startActivity(backIntent);	
			}

			this.finish();
		}
    }
	
    /**
     * Adds two fixed entries, Logs and Tags, and returns true so the menu is shown.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_LOGS, 0, "Logs");
		menu.add(0, MENU_TAGS, 0, "Tags");
		return true;
	}

	// presses the menu key will call this function
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		// MENU_LOGS shows the stored registration_values_pt preference, and the dialog reads
		// "Registration ID: null" when none is stored. MENU_TAGS is consumed with no action.
		switch (item.getItemId()) {
		case MENU_LOGS:
	        SharedPreferences preferences = MelrerelManager.getSharedPreferences();
			String registrationId = preferences.getString("registration_values_pt", null);
	        logsBuilder.setMessage("Registration ID: " + registrationId).setTitle("Logs");
			logsDialog = logsBuilder.create();
			logsDialog.show();
	        return true;

		case MENU_TAGS:
	        return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		// Starts an inbox update and waits briefly.
		protected Void doInBackground(Void... params) {
			// Update is only started from here, not awaited. The one-second sleep keeps the
			// refresh indicator visible briefly. New rows reach the list when MELREREL_INBOX_UPDATE
			// restarts the loader.
			new Update().execute(new String[]{"Regular"});
		
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		
			return null;
		}
		
		/**
		 * Runs on the UI thread after the sleep. It redraws rows from the cursor the adapter
		 * already holds and ends the pull indicator.
		 */
		protected void onPostExecute(Void result) {
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
		}
	}
    /**
     * Static, so it holds no activity reference; the helper it queries is passed in.
     */
    public final static class InboxCursorLoader extends SimpleCursorLoader {

		private DatabaseHelper mHelper;

		public InboxCursorLoader(Context context, DatabaseHelper helper) {
			super(context);
			mHelper = helper;
		}
	
		/**
		 * Selects rows not marked deleted that either never expire (expiration equals the epoch,
		 * Date(0)) or expire at or after the adjusted now.
		 */
		@Override
		public Cursor loadInBackground() {
			
	    QueryBuilder<Message, Long> qb = mHelper.getMessageDao().queryBuilder();
			
	    // The stored offset moves "now" toward server time. For example, a value of 60000 puts now
	    // 60 seconds ahead, so a message expiring 30 seconds from device time is already left out.
	    long deviceServerTimeDiff = MelrerelManager.getSharedPreferences().getLong("SERVER_DEVICE_TIME_DIFF", 0);
		Date nowDeviceTime = new Date();
		
		if( deviceServerTimeDiff != 0L ){
			nowDeviceTime = new Date(nowDeviceTime.getTime() + deviceServerTimeDiff);
		}
	    
	    try {
	    	// ORMLite's where.and(a, b) joins the clauses built by the nested calls, giving
	    	// deleted != true AND (expiration = epoch OR expiration >= now).
	    	Where<Message, Long> where = qb.where();
			where.and(
					where.ne("deleted", true),
					where.or(
						where.eq("expiration", new Date(0)),
						where.ge("expiration", nowDeviceTime)
					)
			);
			// Sort in desc order by ID (newest first)
	    	qb.orderBy("_id", false);
			PreparedQuery<Message> preparedQuery;
			try {
				preparedQuery = qb.prepare();
				// Compiling against the read-only connection and taking the raw Android Cursor
				// lets CursorAdapter read rows directly, and CursorAdapter requires the _id column
				// this query includes.
				AndroidCompiledStatement compiledStatement = (AndroidCompiledStatement) preparedQuery.compile(mHelper.getConnectionSource().getReadOnlyConnection(), StatementBuilder.StatementType.SELECT);
				Cursor modifiedCursor = compiledStatement.getCursor();
				
				// Every load reports its row count on MELREREL_INBOX_STATUS, which drives the
				// empty-inbox view and the unread dialog. When the query fails, nothing is
				// broadcast and null is returned.
				Intent intent = new Intent(MelrerelManager.INBOX_STATUS);
				intent.putExtra("count", modifiedCursor.getCount());
				
				MelrerelManager.getContext().sendBroadcast(intent);
				return modifiedCursor;
			} catch (SQLException e) {
				Utils.DebugException(e);
			}
		} catch (SQLException e1) {
			Utils.Debug("Inbox messages query problem - bad SQL query");
			Utils.DebugException(e1);
		
		}	
			return null;
          }
    }
    
    /**
     * An inner, non-static class, so it can call the activity's getResources for row colors.
     */
    public final class InboxCursorAdapter extends CursorAdapter {
    	private Context mContext;

		public InboxCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
			mContext = context;
		}

		public InboxCursorAdapter(Context context, Cursor c,
				boolean autoRequery) {
			super(context, c, autoRequery);
			mContext = context;
		}

		/**
		 * Inflates the configurable row layout and caches its four views in a ViewHolder tag, so
		 * bindView skips findViewById on recycled rows.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			final View view = inflater.inflate(MelrerelManager.getInboxListItemView(), parent, false);
			
			final ViewHolder holder = new ViewHolder();
			holder.messageDate        = ( (TextView ) view.findViewById(MelrerelManager.getResourceId("inbox_message_date") ) );
			holder.messageTitle       = ( (TextView ) view.findViewById(MelrerelManager.getResourceId("inbox_message_title") ) );
			holder.messageDescription = ( (TextView ) view.findViewById(MelrerelManager.getResourceId("inbox_message_description") ) );
			holder.messageLayout      = ( (RelativeLayout ) view.findViewById(MelrerelManager.getResourceId("inbox_message_layout") ) );

			view.setTag(holder);

			return view;
		}

		/**
		 * Only _id is read from the cursor, and the full Message is loaded through the DAO, which
		 * costs one query per bound row. On SQLException the recycled view keeps the text and
		 * colors from its last bind.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			
			long id = cursor.getLong( cursor.getColumnIndex("_id") );
			try {
				Message msg = MelrerelManager.getHelper().getMessageDao().queryForId(id);
				
				Date added = msg.getPostDate();
				String text = getDateText(added);
				holder.messageDate.setText(text);
				holder.messageTitle.setText(msg.getTitle() );    	
				holder.messageDescription.setText(msg.getDescription() );
				
				if (msg.isRead() ) {
					holder.messageTitle.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_read_color") ) );
					holder.messageTitle.setTypeface(null, Typeface.NORMAL);
					holder.messageDescription.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_content_read_color") ) );
					holder.messageDescription.setTypeface(null, Typeface.NORMAL);
					holder.messageDate.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_unread_color") ) );
					holder.messageLayout.setBackgroundResource( MelrerelManager.getResourceId("inbox_message_read_backgound_color") );
				} else {
					holder.messageTitle.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_unread_color") ) );
					holder.messageTitle.setTypeface(null, Typeface.BOLD);
					holder.messageDescription.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_unread_color") ) );
					holder.messageDescription.setTypeface(null, Typeface.BOLD);
					holder.messageDate.setTextColor(getResources().getColor(MelrerelManager.getResourceId("inbox_message_unread_color") ) );
					holder.messageLayout.setBackgroundResource( MelrerelManager.getResourceId("inbox_message_unread_backgound_color") );
				}
			} catch (SQLException e1) {
				Utils.Debug("Inbox failure, failed to load message with ID " + id);
				Utils.DebugException(e1);
			}

		}

		/**
		 * Compares the date-only strings of the post date and the device's now. A message posted
		 * earlier today shows its time in h:mmaa form, such as 2:05PM, and an older one shows
		 * dd/MM/yy.
		 */
		private String getDateText(Date date) {
			DateFormat.getDateFormat(MelrerelManager.getContext());
			String text;

			final String DATE_FORMAT = "dd/MM/yy";
			final String TIME_FORMAT = "h:mmaa";
			Date nowDeviceTime = new Date();

			if ( DateFormat.format(DATE_FORMAT, date).toString().compareTo( DateFormat.format(DATE_FORMAT, nowDeviceTime).toString() ) == 0 ) {
				text = DateFormat.format(TIME_FORMAT, date).toString();
			} else {
				text = DateFormat.format(DATE_FORMAT, date).toString();
			}
			return text;
		}
		
		/**
		 * Holds the row views found once in newView and reused by every bindView of that row.
		 */
		public class ViewHolder {
			TextView messageTitle;
			TextView messageDescription;
			TextView messageDate;
			RelativeLayout messageLayout;
		}
    }
}

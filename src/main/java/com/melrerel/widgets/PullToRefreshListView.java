/*
 * Adds a header row above the list and hides it with a negative top padding equal to its measured
 * height. A drag that starts while the first row is visible moves the header down by half the
 * distance. Pulling further than the header's height arms a refresh, and letting go in that state
 * keeps the header open, shows the spinner and calls the listener. Touches stop changing the
 * header until onRefreshComplete resets it. Item listeners are wrapped so that the positions they
 * get skip the header.
 */
package com.melrerel.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.MelrerelManager;

import java.util.Date;

/**
 * A list whose first row is a hidden header: pulling the list down past the header and letting go
 * calls the OnRefreshListener, and onRefreshComplete hides the header again.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * These values index the texts array in setState, so their order must match it.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private OnRefreshListener mOnRefreshListener;
	private final View mHeader;
	private final TextView mText;
	private final TextView mLastUpdated;
	private final View mImage;
	private final View mSpinner;
	private int mHeaderHeight;
	private int mState = PULL_TO_REFRESH;
	/**
	 * Finger Y at ACTION_DOWN, or -1 when the drag did not begin at the top of the list; at -1,
	 * ACTION_MOVE leaves the header alone.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = LayoutInflater.from(context).inflate(MelrerelManager.getResourceId("ptr_header"), this, false);
		mText = (TextView) mHeader.findViewById(MelrerelManager.getResourceId("ptr_id_text"));
		mLastUpdated = (TextView) mHeader.findViewById(MelrerelManager.getResourceId("ptr_id_last_updated"));
		mImage = mHeader.findViewById(MelrerelManager.getResourceId("ptr_id_image"));
		mSpinner = mHeader.findViewById(MelrerelManager.getResourceId("ptr_id_spinner"));
		// Measuring with UNSPECIFIED specs gives the header's natural height before any layout,
		// and the padding math depends on that height.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// The header is added with no data and is not selectable, so it never acts as an item.
		addHeaderView(mHeader, null, false);
		resetHeader();
	}

	/**
	 * The listener gets positions in the adapter, as if the list had no header.
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, a tap on the first message arrives as position 1 and is passed
				// on as 0.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/**
	 * The listener gets positions in the adapter, as if the list had no header.
	 */
	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Ends the refresh: the header hides again and shows when the list was last updated.
	 */
	public void onRefreshComplete() {
		mLastUpdated.setText(getContext().getString(MelrerelManager.getResourceId("ptr_last_updated"),
				DateFormat.getTimeFormat(getContext()).format(new Date())));
		mLastUpdated.setVisibility(View.VISIBLE);
		resetHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0) {
					// the header follows half the distance pulled
					int pulled = (int) ((event.getY() - mDownY) / 2);
					mHeader.setPadding(0, pulled - mHeaderHeight, 0, 0);
					setState(pulled > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				if (mState == RELEASE_TO_REFRESH) {
					// Zero padding keeps the whole header in view while refreshing.
					mHeader.setPadding(0, 0, 0, 0);
					setState(REFRESHING);
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				} else {
					resetHeader();
				}
				break;
			}
		}
		// ListView still gets every event, so scrolling works in every state.
		return super.onTouchEvent(event);
	}

	private void resetHeader() {
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		setState(PULL_TO_REFRESH);
	}

	private void setState(int state) {
		mState = state;
		String[] texts = {"ptr_pull_to_refresh", "ptr_release_to_refresh", "ptr_refreshing"};
		mText.setText(MelrerelManager.getResourceId(texts[state]));
		mImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mSpinner.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}
}

/*
 * Base screen for searching a list: a SearchView in the action bar filters the adapter that
 * subclasses supply on each change of the query, and the row count decides whether the list or an
 * empty-results view is shown. onCreate runs setupActivity, bindContents, setupAdapters and
 * setupActionItems in that order, so views are found before listeners are bound, and listeners
 * exist before the subclass fills mCurrentAdapter. styleViews runs last. The row count observer,
 * reached through its handler, carries the adapter's filtering result back to the views.
 */
package com.dralatix.core.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStickyListActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class SearchActivity extends QMStickyListActivity {
	protected QMCursorBaseAdapter2 mCurrentAdapter;
	private AdapterView.OnItemClickListener mListClickListener;
	protected View mBackground;
	protected View mEmptyResultsView;
	protected SearchView mSearchView;
	protected SearchView.SearchAutoComplete mSearchTextView;
	protected ImageView mSearchIconImageView;
	protected ImageView mSearchCloseImageView;
	protected SearchView.OnQueryTextListener mSearchBoxTextWatcher;
	protected RowCountObserverHandler mRowCountObserverHandler;
	protected Context mContext;
	protected ProgressBar loadingProgressBar; 
	protected Target mTarget;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search2);
		
		setupActivity();
		bindContents();
		setupAdapters();
		
		setupActionItems();
		
		//Contents could vary after setting them up so restyle them
		styleViews();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		ActionBar ab = getSupportActionBar();
		// Inflated without a parent because it becomes the action bar's custom view; without a
		// support action bar it is never attached, yet mSearchView is still read from it below.
		View searchActionView = getLayoutInflater().inflate(R.layout.search_action_view, null);
		if(ab != null) {
			ab.setCustomView(searchActionView);
			ab.setDisplayShowCustomEnabled(true);
		}
		
		mSearchView = (SearchView) searchActionView.findViewById(R.id.searchEditText);
		mSearchIconImageView = (ImageView) findViewById(com.lumi.sdkui.R.id.search_mag_icon);
		mSearchCloseImageView = (ImageView) findViewById(com.lumi.sdkui.R.id.search_close_btn);
		mSearchTextView = (SearchView.SearchAutoComplete)findViewById(com.lumi.sdkui.R.id.search_src_text);		
		mEmptyResultsView = findViewById(R.id.emptyDetailsView);
		mBackground = findViewById(R.id.layout);
		loadingProgressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
	}

	@Override
	protected void bindContents() {

		mContext = this;
		mListClickListener = getItemClickListener();
		mListView.setOnItemClickListener(mListClickListener);
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());
		mListView.setAreHeadersSticky(false);
		
		mSearchBoxTextWatcher = getSearchListTextWatcher();
		mSearchView.setOnQueryTextListener(mSearchBoxTextWatcher);
		mSearchView.setIconifiedByDefault(false);
		
		// Defaulting close to off as it is clicked for a button clear
		mSearchCloseImageView.setVisibility(View.GONE);

		// Receives the adapter's row count after filtering: any count above zero shows the list
		// and hides the empty view, while zero shows the empty view and puts the no-results label
		// with the placeholder image in the header.
		mRowCountObserverHandler = new RowCountObserverHandler(new RowCountObserver() {

			@Override
			public void onRowCountUpdated(int rowCount) {
				if (rowCount > 0) {
					((StickyListHeadersListView)mListView).setVisibility(View.VISIBLE);
					mEmptyResultsView.setVisibility(View.GONE);
				} else {
					((StickyListHeadersListView)mListView).setVisibility(View.GONE);
					mEmptyResultsView.setVisibility(View.VISIBLE);
					setListHeaderMessage(0, qmComponent.getPlaceholderDrawable(mContext), null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
				}
			}
		});

	}
	
	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll state change, stopping included; hiding by the search
				// view's window token closes the soft keyboard opened for typing the query.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		};
	}
	
	@Override
	protected void styleViews() {
		// A transparent theme gets the main background image from the Artifacts folder, loaded
		// asynchronously into the cached target; otherwise a plain colour is set at once.
		if(styleSheet.isThemeTransparent())
		{
			QMFileManager fileManager = new QMFileManagerCore(mContext);
			String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
			qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
		}
		else
		{
			mBackground.setBackgroundColor(styleSheet.getBackgroundColor());
		}
		TextUtility.setTextColor(mSearchTextView,styleSheet.getHeaderTitleColor());
		// The hint colour is derived from the header title colour by getPressedColor with 40, so
		// it keeps the tone of the typed text.
		int hintTextColor = BitmapDrawableUtility.getPressedColor(styleSheet.getHeaderTitleColor(), 40);
		mSearchTextView.setHintTextColor(hintTextColor);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		// setMargins takes pixels, so this puts 14 pixels between the magnifier icon and the text
		// field.
		params.setMargins(0, 0, 14, 0);
		mSearchIconImageView.setLayoutParams(params);
	}

	public abstract void setupActionItems();
	protected abstract void setupAdapters();
	
	@Override
	public void onBackPressed() {
		finishSearchView();
	}
	
	public void finishSearchView() {
		finish();
		// Zero for both animations removes the exit transition; back presses take this route too.
		overridePendingTransition(0, 0);

	}
	
	protected SearchView.OnQueryTextListener getSearchListTextWatcher() {
		return new SearchView.OnQueryTextListener() {

		    @Override
		    public boolean onQueryTextSubmit(String query) {
		        // False leaves the submit to SearchView's default handling; results already follow
		        // each text change.
		        return false;
		    }

		    @Override
		    public boolean onQueryTextChange(String text) {
		    	try {
					// An empty query clears the cursor, emptying the list, and the observer is set
					// again so later filtering still reports its row count.
					if (text.length() == 0) {
						mSearchCloseImageView.setVisibility(View.GONE);
						mCurrentAdapter.changeCursor(null);
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
					} else {
						mSearchCloseImageView.setVisibility(View.VISIBLE);
						
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);
						
						// The adapter's Filter runs asynchronously, and the observer set just
						// before receives the resulting row count.
						mCurrentAdapter.getFilter().filter(text);
						
						// The adapter is set on the list only when it is not already there, so
						// each query after the first only filters again.
						if (((StickyListHeadersListView)mListView).getAdapter() != mCurrentAdapter) {
							((StickyListHeadersListView)mListView).setAdapter(mCurrentAdapter);
						}
					}
				} catch (NumberFormatException e){
					// eat it, nothing here so who cares :)
				}
		    	
		    	return true;
		    }
		};
	}
	
	@Override
	protected void setListAdapter(final StickyListHeadersAdapter adapter, String headerMessage) {
		// An empty adapter puts the search label and messages in the header at index -1; the
		// adapter is set on the list either way.
		if (adapter.getCount() == 0) {
			setListHeaderMessage(-1, localer.getString(L.LABEL_SEARCH), headerMessage, getString(R.string.MESSAGING_EMPTY_LISTVIEW_MESSAGE));
		} else {
			showListView();
		}
		mListView.setAdapter(adapter);
	}

	@Override
	protected void bindListViewContents() {}
	
	protected Target getBackgroundQPicTarget() {
		// Created once and kept in mTarget, so every load goes to the same object, which the
		// activity holds while the image loads; only a successful load changes the background.
		if(mTarget==null)
		{
			mTarget = new Target() {
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
				@Override
				public void onBitmapLoaded(Bitmap image, Picasso.LoadedFrom from) {
					mBackground.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), image));
				}
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {}
			};
		}
		return mTarget;
	}	

	
}

package com.dralatix.qmactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.dowjones16.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Activity around a StickyListHeadersListView (android.R.id.list of its layout) with a header
 * message view (R.id.emptyDetailsView) shown instead of the list when there is nothing to list.
 */
public abstract class QMStickyListActivity extends QMToolbarFragmentActivity {

    protected StickyListHeadersListView mListView;

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mListView = (StickyListHeadersListView) findViewById(android.R.id.list);
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        return styleSheet != null ? styleSheet : super.getStyleSheet();
    }

    /**
     * Default row tap: the component's detail screen for the row (extra "ID" = row id).
     */
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = qmComponent != null ? qmComponent.getDetailIntent(QMStickyListActivity.this, null) : null;
                if (intent != null) {
                    intent.putExtra("ID", id);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Shows the list and hides the header message.
     */
    protected void showListView() {
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        View empty = findViewById(R.id.emptyDetailsView);
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header message (image: drawable, else drawableResId when > 0; title; message)
     * instead of the list. placeholder is used as the message when message is empty.
     */
    protected void setListHeaderMessage(int drawableResId, Drawable drawable, String title, String message, String placeholder) {
        View empty = findViewById(R.id.emptyDetailsView);
        if (empty == null) {
            return;
        }
        QMListMessage.show(empty, drawableResId, drawable, title, TextUtility.isEmpty(message) ? placeholder : message);
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
    }

    protected void setListHeaderMessage(int drawableResId, String title, String message, String placeholder) {
        setListHeaderMessage(drawableResId, null, title, message, placeholder);
    }

    protected void setListAdapter(StickyListHeadersAdapter adapter, String headerMessage) {
        if (adapter == null || adapter.getCount() == 0) {
            setListHeaderMessage(-1, null, null, headerMessage, "");
        } else {
            showListView();
        }
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Hook run when the list contents are bound.
     */
    protected void bindListViewContents() {
    }
}

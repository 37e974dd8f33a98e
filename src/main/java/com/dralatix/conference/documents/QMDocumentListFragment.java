/*
 * Document list fragment that subscribes to the shared event bus while attached to an activity and
 * reloads its list whenever a document refresh event arrives.
 */
package com.dralatix.conference.documents;

import android.app.Activity;
import android.database.Cursor;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

public class QMDocumentListFragment extends QMStandardListFragment<QMCursorAdapter2, Cursor>{
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		QMEventBus.getInstance().register(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		QMEventBus.getInstance().unregister(this);
	}

	@Subscribe 
	public void onDocumentRefreshEvent(QMDocumentRefreshEvent event){
		// The reload is skipped while the loader progress handler still holds a pending message
		// with what value 7.
		if(!mLoaderProgressHandler.hasMessages(7)){
			refresh();
		}
	}
}

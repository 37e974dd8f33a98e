/*
 * Dialog form of the detail screen that builds every widget section at once into the layout's
 * activityMain container instead of a list. initUI runs the setup and bind steps, then asks the
 * abstract getWidgetSections for sections. Each section is taken through create, setup and bind
 * before its view is added. onDestroy invalidates the record.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;
import java.util.List;

public abstract class QMDialogDetailsViewFragment extends QMDialogFragment {

	protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
	protected QMObject mDetailObject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container, and stored in mView so
		// that initUI can pass it to setupFragment.
		mView = inflater.inflate(getFragmentLayout(), container, false);
		return mView;
	}

	@Override
	protected void initUI() {
		super.initUI();

		setupFragment(mView);
		bindContents();

		// getView returns the view produced by onCreateView, so initUI must run after that method.
		ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.activityMain);

		// The loop reads the returned list directly, so subclasses should return an empty list
		// rather than null when there is nothing to show.
		List<QMWidgetSectionInterface> sections = getWidgetSections(mContext, getStyleSheet(), mDetailObject, getFragmentManager());
		for(QMWidgetSectionInterface section : sections) {
			// createView must run before getView, because the section's view exists only after
			// that call.
			section.createView();
			View convertView = section.getView();
			section.setupView(convertView);
			section.bindView();

			parentView.addView(convertView);
		}
	}

	@Override
	public void onDestroy() {
		if(mDetailObject != null){
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}

	protected abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, 
			QMObject detailObject, FragmentManager fragmentManager);
	protected int getFragmentLayout(){
		return R.layout.qm_page_detail_fragment;
	}
}

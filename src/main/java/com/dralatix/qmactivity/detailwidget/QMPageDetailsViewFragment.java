/*
 * Detail screen that places the widgets returned by getWidgets directly into the activityMain
 * container, with a tinted background image when the theme is transparent. initUI runs the setup,
 * style and bind steps, then takes each widget through createView, setupView, styleView and
 * bindView before adding its view. refresh clears the container and runs initUI again, so the
 * whole screen is rebuilt, styling and binding included.
 */
package com.dralatix.qmactivity.detailwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.utility.BitmapDrawableUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public abstract class QMPageDetailsViewFragment extends QMFragment {

	protected QMDetailViewFragmentHelper mDetailViewFragmentHelper;
	protected QMObject mDetailObject;

	@Override
	protected void initUI() {
		super.initUI();
		
		setupFragment(mView);
		styleViews();
		bindContents();

		ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.activityMain);
		
		// The inflater is created from mContext before any widget builds its view with it.
		mLayoutInflater = LayoutInflater.from(mContext);
		List<QMWidget> widgets = getWidgets();
		for (QMWidget widget : widgets) {
			widget.createView(parentView, mLayoutInflater);

			View convertView = widget.getView();
			widget.setupView(convertView);
			widget.styleView();
			widget.bindView(convertView);

			parentView.addView(convertView);
		}
	}

	@Override
	public void refresh(){
		ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.activityMain);
		// Removing the old views first keeps the rebuild from adding a second copy of every
		// widget.
		parentView.removeAllViews();
		initUI();
	}

	@Override
	public void onDestroy() {
		if(mDetailObject != null){
			mDetailObject.invalidate();
		}
		super.onDestroy();
	}

	@Override
	protected void styleViews() {
		// The background image is only shown for transparent themes
		if (styleSheet == null || !styleSheet.isThemeTransparent()) {
			return;
		}
		// The image path is the style sheet's main background file in the Artifacts storage
		// folder.
		QMFileManager fileManager = new QMFileManagerCore(mContext);
		String imagePath = fileManager.getCompleteFilePath(qmContext, 
				QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, styleSheet.getMainBackground());
		qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
	}

	@Override
	protected Target getBackgroundQPicTarget() {
		// The target is created once, stored in mTarget and reused. Picasso holds targets by weak
		// reference, so the field keeps the target alive until the bitmap arrives.
		if (mTarget == null) {
			mTarget = new Target() {
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// The loaded bitmap is tinted with the transparent background filter colour
					// and then set as the fragment's whole background.
					Drawable blurredBackgroundDrawable = new  BitmapDrawable(mContext.getResources(), bitmap);
					BitmapDrawableUtility.styleDrawable(blurredBackgroundDrawable,
							getResources().getColor(
									R.color.info_booth_transparent_background_filter));
					mView.setBackgroundDrawable(blurredBackgroundDrawable);
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

			};
		}
		return mTarget;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.qm_page_detail_fragment;
	}

	protected abstract List<QMWidget> getWidgets();
}

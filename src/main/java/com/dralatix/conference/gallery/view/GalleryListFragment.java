/*
 * Lists the event's galleries through a cursor loader and lets the user open a gallery or upload a
 * photo. initData resolves the gallery component and its DAO, which the loader query, the adapter
 * and the menu all use. After each load the adapter and a row click listener are installed, and a
 * tap starts the thumbnails screen with the row id under "ID". The upload menu item opens a dialog
 * whose choice starts a picker or camera activity, and the result is forwarded to the upload
 * screen as a path string.
 */
package com.dralatix.conference.gallery.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.adapter.GalleryWidgetCursorAdapter;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.view.upload.GalleryPhotoUploadDialogFragment;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.CameraUtility;

public class GalleryListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2,Cursor> implements
		GalleryPhotoUploadDialogFragment.GalleryPhotoUploadDialogFragmentListener {
	
	private GalleryDAO mGalleryDAO;
	/**
	 * Set in initializeDAOs and then used without null checks by the loader, the adapter, the menu
	 * and the upload flow, so it must be resolved before any of them run.
	 */
	private QMGalleryComponent mGalleryComponent;
	/**
	 * Camera target written by photoUploadOptionSelected and read in onActivityResult; it is saved
	 * and restored with the instance state because the fragment may be recreated while the camera
	 * activity is in front.
	 */
	protected Uri outputFileUri = null;
	
	/**
	 * A null argument bundle is replaced by an empty one, so the fragment always gets a non-null
	 * arguments bundle; a given bundle is used as is.
	 */
	public static GalleryListFragment newInstance(Bundle arguments) {
		Bundle bundle = null;
		if (arguments == null) {
			bundle = new Bundle();
		} else {
			bundle = arguments;
		}
		GalleryListFragment frag = new GalleryListFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
            // Hands the loader helper's adapter to the base list setup together with the
            // component's placeholder resource, drawable, title and header message; the click
            // listener is attached again after every load.
            setListAdapter(mLoaderHelper.getAdapter(), mGalleryComponent.getPlaceholderResourceId(),
                            mGalleryComponent.getPlaceholderDrawable(mContext), mGalleryComponent.getListTitle(mContext), mGalleryComponent.getListHeaderMessage(mContext));
            mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	@Override
	protected boolean providesOptionsMenu(){
		return true;
	}

	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {
            QMQuickEvent quickEvent = mGalleryComponent.getQMQuickEvent();
            QMStyleSheet styleSheet = quickEvent.getStyleSheet();
            return new GalleryWidgetCursorAdapter(mContext,
                    data,
                    quickEvent,
                    styleSheet,
                    mGalleryDAO);
        }

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores only when the field is still null, so a URI already set on this instance is not
		// overwritten by the saved one.
		if (savedInstanceState != null && outputFileUri == null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
	}
	
	@Override
	protected void initData() {
		super.initData();
		initializeDAOs();
	}
		
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	private void initializeDAOs(){
            // Fetches the gallery component from the event's component map by its key; its DAO is
            // kept for the listing query, the adapter and the upload visibility check.
            mGalleryComponent = (QMGalleryComponent) qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());            
            mGalleryDAO = mGalleryComponent.getGalleryDAO();	
	}

	@Override
	protected void initUI() {
		super.initUI();
	}
	
	@Override
	protected void styleViews() {
	}

	@Override
	public Cursor getLoaderContents() {
		return mGalleryDAO.getListingData();
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                // The id is the adapter's item id for the tapped row; GalleryThumbnailsActivity
                // reads the same "ID" key to load that gallery's photos.
                Intent intent = mGalleryComponent.getGalleryThumbnailIntent(mContext);
                Bundle bundle = new Bundle();
                bundle.putLong("ID",id);
    			intent.putExtras(bundle);
                startActivity(intent);      
			}
		};
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_gallery_upload, menu);
		// Every inflated item is shown or hidden through getMenuItemIsVisible, so the upload item
		// appears only when the DAO reports user uploads enabled.
		for (int i = 0; i < menu.size(); i++){
			MenuItem menuItem = menu.getItem(i);
			boolean menuIsVisible = getMenuItemIsVisible(menuItem.getItemId());
			menuItem.setVisible(menuIsVisible);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
		int itemId = item.getItemId();
		// The upload item is consumed here and returns true; any other item is left to the base
		// class.
		switch (itemId) {
			case R.id.photo_upload:
                showUploadOptions();
                result = true;
				break;
			default:
					result = super.onOptionsItemSelected(item);
				break;
		}
        return result;
    }
	
	@Override
	protected boolean getMenuItemIsVisible(int menuItemId) {
		boolean isVisible = false;
		switch (menuItemId) {
		case R.id.photo_upload:
                isVisible = mGalleryDAO.isUserUploadEnabled();
			break;

		default:
                isVisible = super.getMenuItemIsVisible(menuItemId);
			break;
		}
		return isVisible;
	}

	
	private void showUploadOptions(){
		GalleryPhotoUploadDialogFragment dialogFrag = GalleryPhotoUploadDialogFragment.newInstance();
        // 5: request code of the upload dialog
        dialogFrag.setTargetFragment(this, 5);
        // The dialog receives the same component instance this fragment uses.
        dialogFrag.setCurrentGalleryComponent(mGalleryComponent);
        // Shown through this fragment's own manager, with this fragment as its target, so the
        // selection comes back to photoUploadOptionSelected.
        dialogFrag.show(getFragmentManager(), GalleryPhotoUploadDialogFragment.TAG);		
	}
	
    @Override
	public void photoUploadDialogDismissed() {
				
	}

	// 111: choose a photo from the device, 222: take a photo with the camera
	@Override
	public void photoUploadOptionSelected(int menuItemId) {
    	switch (menuItemId) {
        case GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE:
        	// The option constant also serves as the request code, which onActivityResult switches
        	// on.
        	Intent i = mGalleryComponent.getChoosePhotoFromDeviceIntent(mContext);
            startActivityForResult(i, GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE);
        	break;
        case GalleryPhotoUploadDialogFragment.OPTION_TAKE_WITH_CAMERA:
        	// The URI is stored before the camera intent is built because the result handler sends
        	// this URI, not the returned intent, to the upload screen.
        	outputFileUri = BitmapDrawableUtility.getTempImageOutputFileUri(mContext, mGalleryComponent.getQMQuickEvent().getQMContext());
            CameraUtility.getChoosePhotoFromCamera(mContext, this.getLocaler(), outputFileUri,  new QMCallback<Intent>() {
				@Override
				public void done(Intent intent, Exception e) {
					// A null intent means no camera intent was produced, so the helper handles the
					// unavailable-camera case instead of starting an activity.
					if(intent != null){
						startActivityForResult(intent, GalleryPhotoUploadDialogFragment.OPTION_TAKE_WITH_CAMERA);
					}else{
						CameraUtility.handleCameraNotAvailable(qmContext, this);
					}
				}
            });
        	break;
	    default:
	        break;
	}
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// The base class sees every result first; results are then matched on the option
		// constants, and any result other than RESULT_OK, such as a cancel, does nothing.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case GalleryPhotoUploadDialogFragment.OPTION_CHOOSE_FROM_DEVICE:
        	if (resultCode == Activity.RESULT_OK) {
        		Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
				// The picked image's URI is passed in string form under PHOTO_IMAGE_PATH.
				Uri selectedImage = imageReturnedIntent.getData();
				Bundle bundle = new Bundle();
				String path = selectedImage.toString();
				bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH,path);
				intent.putExtras(bundle);
			    startActivity(intent);
			    
            }
			break;
		case GalleryPhotoUploadDialogFragment.OPTION_TAKE_WITH_CAMERA:
            if (resultCode == Activity.RESULT_OK) {
            	Intent intent = mGalleryComponent.getPhotoUploadViewIntent(mContext);
            	Bundle bundle = new Bundle();
            	// Uses the same path key as the picker branch and adds PHOTO_CAMERA set to true,
            	// which marks the image as coming from the camera.
            	bundle.putString(QMBundleKeys.PHOTO_IMAGE_PATH,outputFileUri.toString());
            	bundle.putBoolean(QMBundleKeys.PHOTO_CAMERA,true);
            	intent.putExtras(bundle);
                startActivity(intent);
            }
			break;
		default:
			break;
		}

	}

}

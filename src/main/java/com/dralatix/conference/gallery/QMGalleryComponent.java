/*
 * Wires a photo gallery into an event app: it builds the gallery, photo and flagged-content DAOs
 * plus a network helper in setup, and builds the intents and fragments that open gallery screens.
 * setup must run before tearDown, because setup registers the component on the event bus and
 * tearDown unregisters it. Upload and report requests go straight to the network helper. Report
 * events from the bus are written into the flagged-content store, and an inserted event is posted
 * only when the store accepts a new row. Photos can be written to a private cache folder and
 * exposed through a FileProvider for sharing, or inserted into the device gallery once storage
 * permission is granted.
 */
package com.dralatix.conference.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.GalleryDAOImpl;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.dao.PhotoDAOImpl;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.gallery.event.QMGalleryReportInsertedEvent;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.conference.gallery.service.GalleryNetworkHelper;
import com.dralatix.conference.gallery.service.GalleryNetworkHelperImpl;
import com.dralatix.conference.gallery.view.GalleryListFragment;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.upload.PhotoUploadActivity;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Social features such as likes and comments come from a separate social component, which is
 * looked up by its key on each call rather than held in a field.
 */
public class QMGalleryComponent extends QMComponentBase implements QMContentReporter, QMSocialListLoaderProvider {

    public static final String COMPONENT_NAME = "Gallery";
    /**
     * Name of the subfolder under the external cache directory that
     * savePhotoToTempGalleryDirectory writes into.
     */
    public static final String TEMP_DIR_NAME = "QMTEMP";
    private static final String COMPONENT_KEY = "gallery";
    /**
     * Config field key read by isShareOptionEnabled.
     */
    protected static final String HAS_SHARE_FLAG = "enableSharing";

    private GalleryDAO mGalleryDAO;
    private PhotoDAO mPhotoDAO;
    /**
     * Protected and replaceable through setGalleryNetworkHelper, so a different helper can stand
     * in for the one setup creates.
     */
    protected GalleryNetworkHelper mGalleryNetworkHelper;
    private MyFlaggedContentDAO mMyFlaggedContentDAO;

    public QMGalleryComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mGalleryDAO = new GalleryDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );
        mPhotoDAO = new PhotoDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );

        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager()
        );

        mGalleryNetworkHelper = new GalleryNetworkHelperImpl(getQMQuickEvent(),this);
        // The helper goes through the injector right after it is built, before any upload or
        // report call can reach it.
        getInjector().inject(mGalleryNetworkHelper);
        // Registering last means onGalleryReportEvent can only fire once mPhotoDAO and
        // mMyFlaggedContentDAO exist.
        QMEventBus.getInstance().register(this);

    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

    }

    @Override
    public void tearDown() {
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered, so this must follow a matching setup.
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, GalleryDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
        return null;

    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;

    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment frag = GalleryListFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Gallery is currently unsupported.");
        return null;
    }

    public Intent getPhotoUploadViewIntent(Context context) {
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_PHOTO_UPLOAD));
        return intent;
    }

    public Intent getGalleryThumbnailIntent(Context context) {
        Intent intent = new Intent(context, GalleryThumbnailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    public Intent getChoosePhotoFromDeviceIntent(Context context) {
        Intent i = new Intent(
                Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");
        // EXTRA_LOCAL_ONLY appeared in API 11 (Honeycomb), so it is added only from that level up,
        // keeping pickers to content already on the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        return i;
    }

    /**
     * The subject goes into EXTRA_TITLE, EXTRA_SUBJECT and a plain "title" key, and the caption
     * into "description" and EXTRA_TEXT, so receiving apps that read different keys all get the
     * text.
     */
    public Intent getShareIntent(Context context, Uri contentURI, String caption) {
        String text = caption;
        String subject = getLocaler().getString(L.LABEL_PHOTO_SHARE_SUBJECT, getQMQuickEvent().getAppShortName());
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentURI);
        shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra("title", subject);
        shareIntent.putExtra("description", caption);
        // Lets the receiving app read a content URI such as the one from
        // savePhotoToTempGalleryDirectory without holding its own permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resolveInfo.size(); i++) {
            ResolveInfo current = resolveInfo.get(i);
            if (current.activityInfo.packageName.contains("twitter")) {
                break;
            }
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    /**
     * Delegates to the network helper: the Boolean callback reports the final result and the
     * Integer callback reports progress.
     */
    public void uploadPhoto(Context context, Bitmap bitmap, String title, QMCallback<Boolean> booleanQMCallback, QMCallback<Integer> progressQMCallback) {
        mGalleryNetworkHelper.uploadPhoto(context, bitmap, title, booleanQMCallback,progressQMCallback);
    }

    @Override
    public boolean isSocialEnabled() {
        return getSocialComponent() != null
                && (getSocialComponent().isPhotoLikesEnabled() || getSocialComponent().isPhotoCommentsEnabled());
    }

    @Override
    public void report(String objectId, QMCallback<String> callback){
        mGalleryNetworkHelper.reportPhoto(objectId, callback);
    }

    public GalleryDAO getGalleryDAO() {
        return mGalleryDAO;
    }

    public void setGalleryDAO(GalleryDAO galleryDAO) {
        mGalleryDAO = galleryDAO;
    }

    public PhotoDAO getPhotoDAO() {
        return mPhotoDAO;
    }

    public void setPhotoDAO(PhotoDAO photoDAO) {
        mPhotoDAO = photoDAO;
    }

    public void setGalleryNetworkHelper(GalleryNetworkHelper galleryNetworkHelper) {
        this.mGalleryNetworkHelper = galleryNetworkHelper;
    }

    /**
     * The check is case-insensitive, so "TRUE" enables sharing; a missing field gives false,
     * because equalsIgnoreCase(null) returns false.
     */
    public boolean isShareOptionEnabled() {
        return "true".equalsIgnoreCase(getField(HAS_SHARE_FLAG));
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return mPhotoDAO.init(objectId);
    }

    public Uri savePhotoToTempGalleryDirectory(Context context, String fileName, Bitmap bitmap) {

        try {
            // A name that TextUtility reports as empty falls back to "notitle". ".jpg" is then
            // appended, so "keynote" becomes "keynote.jpg". Reusing a name overwrites the earlier
            // file.
            String tempFileName = "notitle";
            if (!TextUtility.isEmpty(fileName)) {
                tempFileName = fileName;
            }
            tempFileName = tempFileName + ".jpg";
            String filePath = IOUtility.mergePath(IOUtility.getExternalCacheDir(context).getCanonicalPath(), QMGalleryComponent.TEMP_DIR_NAME);
            File outputDirectory = new File(filePath);
            // The .nomedia marker keeps the media scanner out of this folder. It is created only
            // when the folder is first made.
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
                File nomedia = new File(outputDirectory, ".nomedia");
                nomedia.createNewFile();
            }

            File file = new File(outputDirectory, tempFileName);
            FileOutputStream out = new FileOutputStream(file);
            // The finally block closes the stream even if compress or flush throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // getUriForFile throws IllegalArgumentException, which is not caught here, if the
            // provider's configured paths do not cover this folder.
            return FileProvider.getUriForFile(context, IOUtility.getFileProviderAuthority(context), file);
        } catch (FileNotFoundException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("File not found in save", e);
        } catch (IOException e) {
            QL.with(getQMQuickEvent().getQMContext(), this).e("IOException in save", e);
        }
        // Reached only after an IOException has been logged, so callers must handle a null URI.
        return null;
    }

    /**
     * Runs asynchronously: the image is inserted only inside the permission callback, after the
     * user grants storage access. The one name is used as both the image title and its
     * description.
     */
    public void savePhotoToDefaultDeviceGalleryDirectory(final Context context, final String tempFileName, final Bitmap bitmap) {
        // Request runtime resource for external storage permission as required.
        RuntimePermissionUtility.requestIfNeeded(context,
                getQMQuickEvent().getLocaler(),
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean isGranted, Exception exception) {
                        if (isGranted) {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, tempFileName, tempFileName);
                        }

                    }
                });
    }

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    @Subscribe
    public void onGalleryReportEvent(QMGalleryReportEvent event) {
        QMPhoto qmPhoto = mPhotoDAO.init(event.mPhotoId);
        if (mMyFlaggedContentDAO.insertIfNotExist(getQMQuickEvent().getQMUserManager().getUserAttendeeId(), "Photos", qmPhoto)) {
            QMEventBus.getInstance().post(new QMGalleryReportInsertedEvent());

        }
    }

    /**
     * The empty-gallery text is formatted with this component's title.
     */
    public String getListHeaderMessage(Context ctx){
        return getLocaler().getString(L.LABEL_EMPTY_GALLERY, getTitle());
    }

    /**
     * Always returns null.
     */
    public String getListTitle(Context ctx){
        return null;
    }

    /**
     * Drawable resource used as the placeholder image when the gallery has no photos.
     */
    public int getPlaceholderResourceId() {
      return R.drawable.bg_gallery_no_photos;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        // Builds a new helper on each call, bound to this component.
        return new QMSocialListLoaderHelper(this);
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        // The cast assumes the entry stored under the social key is a QMSocialComponent.
        // isSocialEnabled treats a null result as social being off.
        QMSocialComponent socialComponent = (QMSocialComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        return socialComponent;
    }

    @Override
    public String getTargetComponentName(){
        return COMPONENT_NAME;
    }
}

/*
 * Manages the attendee's saved documents on top of the documents component. setup creates the
 * favourites DAO. onPostSetup looks up the registered documents component, takes its document DAO,
 * and builds the list provider and network helper. For this reason onPostSetup must run after the
 * documents component exists and before any list, refresh or export use. Adding and removing
 * update the local favourite record first, then call the network helper and post bus events so
 * lists reload. A post-login bus event starts a server refresh and then hands off to the refresh
 * dispatcher. Social features are reported as disabled.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAOImpl;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelper;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteListLoaderFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMMyDocumentsComponent extends QMDocumentsComponent
        implements QMSocialListLoaderProvider {

    private static final String COMPONENT_KEY = "my-documents";
    private static final String COMPONENT_NAME = "My Documents";
    private MyDocumentDAO myDocumentDAO;
    private DocumentDAO documentDAO;
    private QMDocumentsComponent mDocumentComponent;
    private MyDocumentsNetworkHelper mNetworkHelper;
    private MyDocumentsStandardListProviderImpl standardListProvider;


    public QMMyDocumentsComponent(Context context,
                                  QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // The documents component's setup registers this component on the bus, which lets
        // onPostLoginRefresh receive its event. tearDown unregisters.
        super.setup(context);
        // The favourites DAO is built from the event's context, locale manager and database
        // manager. setMyDocumentDAO can replace it afterwards.
        myDocumentDAO = new MyDocumentDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The documents component must be registered under its key. getDependentComponentKeys
        // declares it as the only dependency.
        mDocumentComponent = (QMDocumentsComponent)
                getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        documentDAO = mDocumentComponent.getDocumentDAO();
        // Order matters: documentDAO is assigned on the line above because the provider's
        // constructor reads it through getDocumentDAO.
        standardListProvider = new MyDocumentsStandardListProviderImpl(this, mDocumentComponent);
        // The helper gets the last-server-update DAO with getLastServerUpdateType, which is "My
        // Documents" unless a subclass overrides it. Injection then fills in the helper's
        // remaining fields.
        mNetworkHelper = new MyDocumentsNetworkHelperImpl(getQMQuickEvent(), mDocumentComponent, this, getQMQuickEvent().getLastServerUpdateDAO(),getLastServerUpdateType());
        getInjector().inject(mNetworkHelper);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMDocumentsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        // Only unregisters this component from the event bus.
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Intentionally empty; data is fetched through refresh(QMCallback).
    }

    @Override
    public void refresh(QMCallback callback) {
        // mNetworkHelper is assigned in onPostSetup, so this depends on that step having run.
        mNetworkHelper.getMyDocuments(callback);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // Opens the generic standard list activity, which identifies this component through the
        // component id and app id extras.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A caller-supplied bundle is modified in place with the same two keys used by
        // getMainViewIntent.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new MyFavoriteListLoaderFragment<>();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Callers receive null after the warning is logged and must handle it.
        QL.with(getQMQuickEvent().getQMContext(), this)
                .w("Search fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public Intent getExportMyDocumentsIntent(Context mContext, Cursor cursor) {
        String subject = "";
        String exportMyDocumentsString = "";
        // The subject is set only when this component has a title, and the body header only when
        // the documents component has one. With annotation enabled, the header also gets a note
        // that bulk export is not possible.
        if (!TextUtils.isEmpty(getTitle())) {
            subject = getLocaler().getString(L.ALERT_MAIL_EXPORT_SUBJECT);
        }
        if (!TextUtils.isEmpty(mDocumentComponent.getTitle())) {
            exportMyDocumentsString = getLocaler().getString(L.ALERT_MAIL_EXPORT_BODY);
            if (mDocumentComponent.isPDFAnnotationEnabled()) {
                exportMyDocumentsString = exportMyDocumentsString + "\n" + getLocaler().getString(L.ALERT_PDF_ANNOTATION_NO_BULK_EXPORT, mDocumentComponent.getTitle());
            }
            exportMyDocumentsString = exportMyDocumentsString + ":\n\n";
        }
        // Gather the extra content, to be displayed in the email.
        File dir = IOUtility.getExternalFilesDir(mContext);
        File dralaTixDir = new File(dir, "/DralaTix/");
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            QMDocument qAR = documentDAO.init(cursor, i);
            boolean okToShare = true;
            // With annotation enabled, a document is left out when a file named after its
            // cached-document name plus ".pdf" exists in the DralaTix folder under the external
            // files dir.
            if (mDocumentComponent.isPDFAnnotationEnabled()) {
                // If quick mobile directory contains pdf file related to this document, don't send it.
                String docFileName = mDocumentComponent.getCachedDocumentFileName(mContext, qAR.getDocumentUrl()) + ".pdf";
                File docFile = new File(dralaTixDir, docFileName);
                if (docFile.exists()) {
                    okToShare = false;
                }
            }
            if (qAR.getShareable() && okToShare) {
                // Get the necessary properties of a shareable document.
                String titleContent = qAR.getTitle();

                // This keeps a null title from turning into the text "null" when concatenated
                // below.
                if (TextUtils.isEmpty(titleContent)) {
                    titleContent = "";
                }
                String title = titleContent;
                String url = qAR.getDocumentUrl();
                // Each shareable document adds its title line, its URL line and a dashed
                // separator, in that order. For example, for a single shareable document A at u1
                // the body ends with "A\n", then "u1\n", then the separator.
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, title + "\n");
                exportMyDocumentsString = TextUtility.concatStrings(
                        TextUtility.concatStrings(exportMyDocumentsString, url + "\n"), "\n-------------------------------------------------------\n\n");
            }
            // Every row's document is invalidated, whether it was shared or not.
            qAR.invalidate();

        }
        // The recipient is empty, and the chooser title is the localized sending-email text.
        return ActivityUtility.getEmailComposerIntentWithAttachment(mContext,
                "", subject, exportMyDocumentsString, L.getString(L.ALERT_SENDING_EMAIL), uris);
    }

    public void setMyDocumentDAO(MyDocumentDAO dao) {
        myDocumentDAO = dao;
    }

    @Override
    public void setDocumentDAO(DocumentDAO dao) {
        documentDAO = dao;
    }

    public MyDocumentDAO getMyDocumentDAO() {
        return myDocumentDAO;
    }

    @Override
    public DocumentDAO getDocumentDAO() {
        return documentDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return standardListProvider;
    }

    public void removeFromMyDocuments(Context context, QMCallback<Boolean> uiCallback, QMDocument document, String attendeeId) {
        // Removes from local database
        QMMyFavorite myFavourite = myDocumentDAO.init(document.getDocumentId(), attendeeId, documentDAO.getObjectTypeName());
        // The local favourite is made inactive only if it exists. The network delete and the
        // refresh event happen either way.
        if (myFavourite != null && myFavourite.exists()) {
            myFavourite.inActivate();
        }
        mNetworkHelper.deleteMyDocument(uiCallback, document.getDocumentId());
        QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
    }

    public void addToMyDocuments(QMCallback<Boolean> uiCallback, QMDocument document, String attendeeId) {
        // Save the favorite to database
        if (!myDocumentDAO.isMyFavouriteInDB(attendeeId, documentDAO.getObjectTypeName(), document.getDocumentId())) {
            QMMyFavorite myFavourite = myDocumentDAO.init(document, attendeeId, documentDAO.getObjectTypeName());
            try {
                myFavourite.setIsActive(true);
                myFavourite.save();
                myFavourite.invalidate();
                getEventBusInstance().post(new QMDocumentAddedEvent());
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.SQL)
                        .e("Unable to save document to my documents");
            }
            mNetworkHelper.addMyDocument(uiCallback, document.getDocumentId());
        }
    }

    protected String getLastServerUpdateType() {
        return getComponentName();
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyDocumentsRefreshEvent event) {
        // In both branches the dispatcher is eventually told to move to the next component. When
        // this component is available, that happens after the refresh callback completes, whatever
        // its error.
        if (isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }

    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {

            @Override
            public void done(Object object, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyDocumentsComponent.this);
            }
        };
    }

    /**
     * The bus is reached through this overridable accessor, so a subclass can supply a different
     * instance.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    protected void setmNetworkHelper(MyDocumentsNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    public void setmDocumentComponent(QMDocumentsComponent component) {
        mDocumentComponent = component;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        // This component acts as its own social provider. Its helper, component and target name
        // are null, and social is reported as disabled.
        return this;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        return null;
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        return null;
    }

    @Override
    public boolean isSocialEnabled() {
        return false;
    }

    @Override
    public String getTargetComponentName() {
        return null;
    }

}

/*
 * Wires the exhibitor documents feature onto the generic documents component. setup builds an
 * exhibitor DAO, hands it to a network helper and to the base class, and injects the helper's
 * network manager. Fetch and unlock requests go through that helper, which stores the returned
 * documents in the shared DAO. The callbacks built here then report the outcome with toasts and
 * refresh the given fragment.
 */
package com.dralatix.conference.exhibitorfiles;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAOImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelper;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.conference.exhibitorfiles.view.ExhibitorFilesListFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMExhibitorFilesComponent extends QMDocumentsComponent {

    /**
     * Null until setup runs, so getUnlockedDocuments and unlockDocuments must not be called before
     * setup.
     */
    protected ExhibitorFilesNetworkHelper networkHelper;
    protected ExhibitorDocumentDAO exhibitorDocumentDAO;

    public QMExhibitorFilesComponent(Context appContext, QMQuickEvent quickEvent, Injector injector) {
        super(appContext, quickEvent, injector);
    }

    @Override
    public void setup(Context appContext) {
        // Base setup runs before the exhibitor DAO is built from getDatabaseManager below.
        super.setup(appContext);
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMContext context = quickEvent.getQMContext();
        QMLocaleManager localeManager = quickEvent.getQMEventLocaleManager();
        // The DAO must exist before the helper is built, because the helper keeps this reference
        // and writes fetched documents into it.
        exhibitorDocumentDAO = new ExhibitorDocumentDAOImpl(context, localeManager, getDatabaseManager());
        // The helper stores its fetch timestamps in quickEvent's LastServerUpdateDAO, using
        // getLastServerUpdateType, "ExhibitorFiles", as the record type.
        networkHelper = new ExhibitorFilesNetworkHelperImpl(quickEvent, exhibitorDocumentDAO, quickEvent.getLastServerUpdateDAO(), getLastServerUpdateType());
        // Fills the helper's @Inject networkManager through its Dagger binding; both request
        // methods use that field.
        getInjector().inject(networkHelper);
        // Gives the base component the same DAO instance that the helper writes into.
        super.setDocumentDAO(exhibitorDocumentDAO);
    }

    /**
     * The documents list of this component under the field for an exhibitor's code.
     */
    @Override
    public QMFragment getMainFragment(Bundle args) {
        QMFragment frag = new ExhibitorFilesListFragment();
        // Builds the base class's main fragment only to take its argument bundle, so the exhibitor
        // list fragment starts with the arguments the generic documents list would get.
        frag.setArguments(super.getMainFragment(args).getArguments());
        return frag;
    }

    public ExhibitorDocumentDAO getExhibitorDocumentDAO() {
        return exhibitorDocumentDAO;
    }

    public void getUnlockedDocuments(Context context, String attendeeID, QMCallback<Boolean> callback) {
        // The callback receives true only when every fetched document was stored and the new sync
        // timestamp was saved.
        networkHelper.getUnlockedDocuments(context, attendeeID, callback);
    }

    public void unlockDocuments(Context mContext, String code, String requestingAttendeeId, QMCallback<Boolean> callbackObject) {
        // The callback's Boolean is true when any returned document was already stored, which
        // getSubmitCallback treats as a duplicate code.
        networkHelper.unlockDocuments(mContext, code, requestingAttendeeId, callbackObject);
    }

    @Override
    public DocumentDAO getDocumentDAO() {
        // Returns this class's field rather than the base class's DAO, so a later setDocumentDAO
        // call changes what this returns.
        return exhibitorDocumentDAO;
    }

    public void setDocumentDAO(ExhibitorDocumentDAO documentDAO) {
        // Replaces only this field; the network helper keeps the DAO it was given in setup.
        exhibitorDocumentDAO = documentDAO;
    }

    public static String getComponentName() {
        return "ExhibitorFiles";
    }

    public boolean shouldNotifySuccess() {
        return true;
    }

    public boolean hasAnyExhibitorDocuments(String exhibitorID) {
        // An exhibitor with zero documents gives false.
        return (exhibitorDocumentDAO.getAllExhibitorDocumentCount(exhibitorID) > 0);
    }

    public String getLastServerUpdateType() {
        // The component name doubles as the record type for last-update stamps, so fetch stamps
        // are kept under "ExhibitorFiles".
        return getComponentName();
    }

    /**
     * Builds the callback for a submitted code; done hands all its work to the fragment's
     * runOnUiThread because it refreshes the view and shows toasts. With no error, existed false
     * means new documents were unlocked, so the list is refreshed and a success toast shown;
     * existed true shows only the duplicate toast.
     */
    public QMCallback<Boolean> getSubmitCallback(final Context mContext, final QMFragment mFragment) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean existed, final Exception e) {
                final Localer localer = getLocaler();
                mFragment.runOnUiThread(new Runnable() {
                    public void run() {
                        if(e == null) {
                            if (!existed) {
                                mFragment.refresh();
                                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED));
                            } else {
                                //code exists
                                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                            }
                        } else {
                            // parse failures arrive as other exception types and carry no server message
                            String message = e instanceof NetworkManagerException
                                    ? ((NetworkManagerException) e).getResponseData() : null;
                            // The server's response data is read as the name of an L key.
                            // "ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE" shows the duplicate toast,
                            // and any other name the lookup accepts shows the invalid-code toast.
                            // A name for which L.valueOf throws lands in the catch, which also
                            // shows the invalid-code toast.
                            try {
                                // A null or zero-length message falls back to the invalid-code
                                // toast.
                                if (TextUtils.isEmpty(message)) {
                                    ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_INVALID_CODE));
                                } else {
                                    L key = L.valueOf(message);
                                    if (L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE.equals(key)) {
                                        //duplicate code recived from the server
                                        ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
                                    } else {
                                        //invalid code recived from the server
                                        ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_INVALID_CODE));
                                    }
                                }
                            } catch (Exception exception) {
                                ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_INVALID_CODE));
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Refreshes the fragment after a fetch succeeds; on an error nothing happens, and the Boolean
     * result is ignored.
     */
    public QMCallback<Boolean> getRefreshCallback(final QMFragment mFragment) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean existed, final Exception e) {
                if(e == null) {
                    mFragment.refresh();
                }
            }
        };
    }

}

/*
 * Supplies the detail fragment with the document to show and the widget sections that render it.
 * getQMObject loads the document by local id through the documents component's DAO.
 * getWidgetSections builds a content section and an actions section whose buttons carry the click
 * actions defined below. Each action looks up the documents component again when tapped and
 * reports failures with a short error toast. The My Documents action asks the fragment to refresh,
 * so that its button label follows the new state.
 */
package com.dralatix.conference.documents.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Document detail screen: title, description, then its actions. Open shows the document in the
 * viewer, Annotate (PDF annotation on) in the PDF annotation screen; both use the downloaded copy,
 * downloading it first when there is none. A logged-on user adds the document to My Documents or
 * removes it from there. Downloads and settings are those of the documents component.
 */
public class DocumentDetailsHelper extends QMDetailViewFragmentHelper2 {

    /**
     * The event's components, user manager, localer and file downloader are all reached through
     * this.
     */
    private final QMQuickEvent mQuickEvent;

    public DocumentDetailsHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    private QMDocumentsComponent getDocumentsComponent() {
        return (QMDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
    }

    /**
     * Returns null when the documents component is not registered, which leaves the fragment with
     * no object to show.
     */
    @Override
    public QMObject getQMObject(long objectId) {
        QMDocumentsComponent component = getDocumentsComponent();
        return component != null ? component.getDocumentDAO().init(objectId) : null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager manager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        // Any other object, null included, yields no sections.
        if (!(detailObject instanceof QMDocument)) {
            return sections;
        }
        QMDocument document = (QMDocument) detailObject;
        Localer localer = mQuickEvent.getLocaler();
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMTitleBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, document.getTitle(), ""));
        // The description widget is added only when there is text; a null or empty description
        // skips it.
        if (!TextUtils.isEmpty(document.getDescription())) {
            section.addWidget(new QMExpandableTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                    document.getDescription(), mQuickEvent.getQPicContext(), localer, "", ""));
        }
        sections.add(section);

        QMWidgetSection actions = new QMWidgetSection(context);
        actions.addWidget(button(context, styleSheet, localer.getString(L.BUTTON_OPEN), openAction(context, document, false)));
        QMDocumentsComponent documents = getDocumentsComponent();
        if (documents.isPDFAnnotationEnabled()) {
            actions.addWidget(button(context, styleSheet, localer.getString(L.BUTTON_ANNOTATE), openAction(context, document, true)));
        }
        QMMyDocumentsComponent myDocuments = (QMMyDocumentsComponent) mQuickEvent.getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
        QMUserManager userManager = mQuickEvent.getQMUserManager();
        // The My Documents button needs three things: the component exists, it is available, and a
        // user is logged on. Otherwise the actions hold only Open, plus Annotate when annotation
        // is enabled.
        if (myDocuments != null && myDocuments.isAvailable() && userManager.getUserLoggedIn()) {
            String attendeeId = userManager.getUserAttendeeId();
            // The saved state is read once, when the sections are built. It is keyed by attendee,
            // by the object type "Documents" and by the server documentId. Both the label and the
            // action use this one value.
            boolean saved = myDocuments.getMyDocumentDAO().isMyFavouriteInDB(attendeeId,
                    documents.getDocumentDAO().getObjectTypeName(), document.getDocumentId());
            // The My Documents title is passed to the localized string as an argument, so the
            // label can name that screen.
            String label = localer.getString(saved ? L.BUTTON_REMOVE_FROM_MY_DOCUMENTS : L.BUTTON_ADD_TO_MY_DOCUMENTS, myDocuments.getTitle());
            actions.addWidget(button(context, styleSheet, label, myDocumentsAction(context, myDocuments, document, attendeeId, saved)));
        }
        sections.add(actions);
        return sections;
    }

    private QMButtonWidget button(Context context, QMStyleSheet styleSheet, String text, QMWidgetAction<QMWidget> action) {
        QMButtonWidget widget = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet, "");
        // The text is set through a data mapper, and each button gets its own.
        widget.setDataMapper(new QMButtonWidgetDataMapper(text));
        widget.setItemClick(action);
        return widget;
    }

    private QMWidgetAction<QMWidget> openAction(final Context context, final QMDocument document, final boolean annotate) {
        return new QMWidgetAction<QMWidget>(context, null) {
            @Override
            public void click(View view, QMWidget widget) {
                final QMDocumentsComponent documents = getDocumentsComponent();
                // A cached copy opens at once, with no network check.
                File cached = documents.getCachedDocument(context, document);
                if (cached != null) {
                    open(context, documents, document, cached, annotate);
                } else if (ActivityUtility.isOnlineForAction(context)) {
                    String url = document.getDocumentUrl();
                    mQuickEvent.getFileDownloader().downloadFile(context, new QMCallback<File>() {
                        @Override
                        public void done(File file, Exception e) {
                            // Posted on both success and failure, so that document lists reload
                            // their download state.
                            QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
                            // The document opens only when there is no exception and a file came
                            // back; any other outcome shows the generic error toast.
                            if (e == null && file != null) {
                                open(context, documents, document, file, annotate);
                            } else {
                                ActivityUtility.showShortToastMessage(context, mQuickEvent.getLocaler().getString(L.ALERT_ERROR_MESSAGE));
                            }
                        }
                    }, url, documents.getCachedDocumentPath(context, url), documents.getDocumentNotificationTag(document));
                }
            }
        };
    }

    private void open(Context context, QMDocumentsComponent documents, QMDocument document, File file, boolean annotate) {
        // Annotation gets the document's local id along with the file path; the viewer gets only
        // the path.
        context.startActivity(annotate
                ? documents.getPDFAnnotationIntent(context, file.getPath(), document.getId())
                : documents.getDocumentViewerIntent(context, file.getPath()));
    }

    private QMWidgetAction<QMWidget> myDocumentsAction(final Context context, final QMMyDocumentsComponent myDocuments,
                                                       final QMDocument document, final String attendeeId, final boolean saved) {
        return new QMWidgetAction<QMWidget>(context, null) {
            @Override
            public void click(View view, QMWidget widget) {
                // Only failures are reported. Success shows nothing, because the refresh below
                // redraws the label.
                QMCallback<Boolean> serverCallback = new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean done, Exception e) {
                        if (e != null) {
                            ActivityUtility.showShortToastMessage(context, mQuickEvent.getLocaler().getString(L.ALERT_ERROR_MESSAGE));
                        }
                    }
                };
                // saved is the state captured when the button was built, so the action always
                // matches the label the user tapped.
                if (saved) {
                    // Removal takes the context, while adding does not.
                    myDocuments.removeFromMyDocuments(context, serverCallback, document, attendeeId);
                } else {
                    myDocuments.addToMyDocuments(serverCallback, document, attendeeId);
                }
                // The refresh is requested right after the change starts, without waiting for the
                // server callback. mFragment is null when no fragment is attached, and then
                // nothing is redrawn.
                if (mFragment != null) {
                    mFragment.refresh();
                }
            }
        };
    }

    /**
     * Releases what the helper holds when the documents component is torn down.
     */
    public void teardown() {
        // Cursors and objects are closed before the lists are cleared, so nothing is dropped from
        // the lists while it is still open.
        closeCursors();
        closeObjects();
        mCursorList.clear();
        mObjectList.clear();
    }
}

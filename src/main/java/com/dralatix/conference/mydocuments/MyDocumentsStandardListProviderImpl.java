/*
 * Drives the list screen of a user's saved documents. Rows come from a favourites cursor for the
 * current attendee over the documents table, shown through a document widget adapter. A click
 * opens the component's detail intent with the row id. The context menu can remove the favourite
 * or delete the downloaded copy, and the options menu controls Export. The DAOs and localer are
 * captured once in the constructor from the my-documents component, so that component must already
 * expose them when the provider is built.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class MyDocumentsStandardListProviderImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    protected QMMyDocumentsComponent myDocumentsComponent;
    protected QMDocumentsComponent mDocumentsComponent;
    private MyDocumentDAO myDocDAO;
    private DocumentDAO docDAO;

    private Localer mLocaler;

    /**
     * docDAO is read from the my-documents component rather than from documentsComponent. The
     * component's onPostSetup assigns its documentDAO before it constructs this provider, so the
     * value is already set here.
     */
    public MyDocumentsStandardListProviderImpl(QMMyDocumentsComponent myDocumentsComponent, QMDocumentsComponent documentsComponent) {
        this.myDocumentsComponent = myDocumentsComponent;
        mDocumentsComponent = documentsComponent;
        myDocDAO = myDocumentsComponent.getMyDocumentDAO();
        docDAO = myDocumentsComponent.getDocumentDAO();
        mLocaler = myDocumentsComponent.getQMQuickEvent().getLocaler();
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {

        // A fresh query runs on every call. The context-menu methods call this again rather than
        // using the cursor they are given, so their positions index this new result.
        return myDocDAO.getFavouritesWithTable(docDAO.getObjectTypeName(), "Documents", "documentId",
                myDocumentsComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent qmQuickEvent = myDocumentsComponent.getQMQuickEvent();
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        DocumentWidgetCursorAdapter adapter = new DocumentWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, docDAO,myDocumentsComponent);
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The adapter's row id goes into the extras under "ID". The detail intent itself is built
        // with no bundle.
        Intent intent = myDocumentsComponent.getDetailIntent(context, null);
        Bundle b = new Bundle();
        b.putLong("ID", id);
        intent.putExtras(b);
        return intent;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // If no documents component is registered under its key, the generic localized Documents
        // label is used. That name is then placed inside the empty-briefcase message.
        QMComponent docComp = (QMComponent) myDocumentsComponent.getQMQuickEvent().getQMComponentsByKey().get(QMDocumentsComponent.getComponentKey());
        String s = (docComp == null) ? mLocaler.getString(L.LABEL_DOCUMENTS) : docComp.getTitle();
        return mLocaler.getString(L.LABEL_EMPTY_MY_BRIEFCASE_MESSAGE, s);
    }

    @Override
    public String getListTitle(Context ctx) {
        String compTitleMyDoc = myDocumentsComponent.getTitle();
        return mLocaler.getString(L.LABEL_EMPTY_MY_DOCUMENT_TITLE, compTitleMyDoc);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_briefcase;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return myDocumentsComponent == null ? null : myDocumentsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context mContext, MenuItem item, Cursor data) {
        boolean returnValue = false;
        // The menu info's position is the list row, and it is used directly as the cursor position
        // passed to docDAO.init.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.delete) {
            // Removal goes first, then the refresh event is posted so that lists listening on the
            // bus re-query. The item counts as handled even if the removal threw, because
            // handleMyDocumentsRemove swallows its exceptions.
            handleMyDocumentsRemove(info.position, data);
            QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
            returnValue = true;
        } else if (item.getItemId() == R.id.delete_downloaded) {
            // Get the document for the position
            QMDocument document = docDAO.init(getListData(mContext), info.position);

            // Delete cached version
            mDocumentsComponent.deleteCachedDocument(mContext, document);
            // The document is invalidated once its cached file has been deleted, in the same way
            // that getOnCreateContextMenu invalidates after its checks.
            document.invalidate();
            QMEventBus.getInstance().post(new QMDocumentRefreshEvent());
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public void getOnCreateContextMenu(Context mContext, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Get the document for the position & display appropriate context menu options
        QMDocument document = docDAO.init(getListData(mContext), info.position);
        // Rows whose document does not exist get no menu items at all. A row with no cached copy
        // gets only Delete, because Delete downloaded is added only when getCachedDocument returns
        // non-null.
        if (document.exists()) {
            menu.add(0, R.id.delete, 0, mLocaler.getString(L.BUTTON_DELETE));
            if (mDocumentsComponent.getCachedDocument(mContext, document) != null) {
                menu.add(0, R.id.delete_downloaded, 0, mLocaler.getString(L.BUTTON_DELETE_DOWNLOADED));
            }
        }

        document.invalidate();
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
                                       Cursor data) {

        // The favourites menu is inflated unless PDF annotation is enabled and a watermark is
        // required. For example, with annotation on and watermark on, nothing is inflated,
        // findItem returns null and the Export block below is skipped.
        if (mDocumentsComponent.isPDFAnnotationEnabled()) {
            if (!mDocumentsComponent.isWatermarkRequired()) {
                inflater.inflate(R.menu.menu_favorites, menu);
            }
        } else {
            inflater.inflate(R.menu.menu_favorites, menu);
        }

        MenuItem item = menu.findItem(R.id.export);
        if (item != null) {
            // Set the visibility of the Export MenuItem
            // If there's no shareable document in the cursor, Export MenuItem will be invisible, otherwise,
            // it will be visible, too.
            boolean shareableExist = false;
            // A null or empty cursor leaves shareableExist false, so Export is hidden.
            if (data != null && data.getCount() > 0) {
                // The scan stops at the first shareable row. With five rows where only row 2 is
                // shareable, rows 0, 1 and 2 are read.
                for (int i = 0; i < data.getCount(); i++) {
                    QMDocument qAR = docDAO.init(data, i);
                    if (qAR.getShareable()) {
                        shareableExist = true;
                        break;
                    }
                }
            }
            if (shareableExist) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean getOnOptionsItemSelected(Context mContext, MenuItem item,
                                            Cursor data) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.export:
                // With a null or empty cursor nothing is started and false is returned, so the
                // selection is left for other handlers.
                if (data != null && data.getCount() != 0) {
                    Intent intent = myDocumentsComponent.getExportMyDocumentsIntent(mContext, data);
                    mContext.startActivity(intent);
                    returnValue = true;
                }
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Finds the favourite by the document's object id, the current attendee id and the document
     * object type, then marks it inactive and reports a "delete:primary" analytics event. Any
     * exception from either step is printed and swallowed, so the caller carries on as if removal
     * succeeded.
     */
    protected void handleMyDocumentsRemove(int position, Cursor data) {
        QMDocument doc = docDAO.init(data, position);
        QMMyFavorite myDoc = myDocDAO.init(doc.getObjectId(),
                myDocumentsComponent.getQMQuickEvent()
                        .getQMUserManager().getUserAttendeeId(),
                docDAO.getObjectTypeName());
        try {
            myDoc.inActivate();
            myDocumentsComponent.getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(QMMyDocumentsComponent.getComponentName(),
                    "delete:primary", doc.getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

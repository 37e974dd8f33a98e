/*
 * Base class for helpers that supply a detail screen's widget sections and hold the cursors and
 * objects opened for those sections. Subclasses build the sections, while the header and footer
 * default to none. QMDetailsViewFragment calls closeCursors and closeObjects when it is destroyed,
 * releasing everything collected in the two lists.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public abstract class QMDetailViewFragmentHelper {

    protected QMFragment mFragment;
    /**
     * Cursors that subclasses add here are closed by closeCursors; null entries are skipped.
     */
    protected ArrayList<Cursor> mCursorList = new ArrayList<Cursor>();
    /**
     * Objects added here are invalidated by closeObjects; null entries are skipped.
     */
    protected ArrayList<QMObject> mObjectList = new ArrayList<QMObject>();

    public abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context mContext, QMStyleSheet styleSheet,
                                                                             QMObject mDetailObject, FragmentManager manager);

    public QMWidgetSectionInterface getHeaderSection(Context mContext, QMStyleSheet styleSheet,
                                              QMObject mDetailObject, FragmentManager manager){
        // Null means no header, and WidgetDetailsFragment then leaves its header container
        // untouched.
        return null;
    }

    public QMWidgetSectionInterface getFooterSection(Context mContext, QMStyleSheet styleSheet,
                                                     QMObject mDetailObject, FragmentManager manager){
        return null;
    }

    public void closeCursors(){
        Cursor c;
        // The list keeps its entries after closing, so a second call repeats close on the same
        // cursors.
        for(int i = 0; i < mCursorList.size(); i++) {
            c = mCursorList.get(i);
            if(c != null){
                c.close();
            }
        }
    }

    public void closeObjects(){
        QMObject o;
        for(int i = 0; i < mObjectList.size(); i++) {
            o = mObjectList.get(i);
            if(o != null){
                o.invalidate();
            }
        }
    }

    /**
     * Gives the helper access to the fragment's event context and style sheet, which
     * getBackgroundImageUrl needs.
     */
    public void attachFragment(QMFragment fragment) {
        this.mFragment = fragment;
    }

}

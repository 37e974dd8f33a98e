/*
 * Extends the detail helper with record lookup by id, activity-result and options-menu hooks, and
 * the path of the background image, all of which WidgetDetailsFragment calls. By default results
 * are not consumed, there is no menu layout, every item is visible and selections are not handled.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;

public abstract class QMDetailViewFragmentHelper2 extends QMDetailViewFragmentHelper {

    public abstract QMObject getQMObject(long objectId);
    public abstract boolean hasOptionsMenu();

    public boolean onActivityResult(int requestCode, boolean resultOk, Intent data) {
        return false;
    }

    /**
     * Builds the path of the style sheet's main background file inside the Artifacts storage
     * folder. If building the path fails, the failure is logged and null is returned.
     */
    public String getBackgroundImageUrl(Context context) {
        String imagePath = null;
        QMFileManager fileManager = new QMFileManagerCore(context);

        try {
            imagePath = fileManager.getCompleteFilePath(
                    mFragment.getQMQuickEvent().getQMContext(),
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
                    mFragment.getStyleSheet().getMainBackground());
        } catch (Exception e) {
            QL.with(mFragment.getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(mFragment));
        }
        return imagePath;
    }

    public int getMenuLayout(){
        // -1 is not a layout resource, so a subclass whose hasOptionsMenu returns true should
        // override this.
        return -1;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility is reapplied to every item each time the menu is prepared, so an item whose
        // id makes getMenuItemIsVisible return false is hidden.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            item.setVisible(getMenuItemIsVisible(id));
        }
    }

    public boolean getMenuItemIsVisible(int itemId) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}

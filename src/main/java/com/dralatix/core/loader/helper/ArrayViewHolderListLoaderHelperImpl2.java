/*
 * Moves loaded lists of widget sections into a view-holder array adapter; all swapping is
 * inherited from ArrayAdapterLoaderHelper, and replaceContents false keeps the first load's
 * sections on later reloads.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

/**
 * Lists of widget sections.
 */
public class ArrayViewHolderListLoaderHelperImpl2<A extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface>, D extends ArrayList<QMWidgetSectionInterface>>
        extends ArrayAdapterLoaderHelper<QMWidgetSectionInterface, QMArrayViewHolderAdapter2<QMWidgetSectionInterface>> {

    public ArrayViewHolderListLoaderHelperImpl2(boolean replaceContents) {
        super(replaceContents);
    }
}

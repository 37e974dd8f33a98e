package com.dralatix.qmactivity.nestedLists;

import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * A list provider whose list can be browsed by category.
 */
public interface QMNestedListProvider<A, D> extends QMStandardListProvider<A, D> {
    QMCategoryListProvider<A, D> getCategoryListProvider();
}

package com.dralatix.adapter;

/**
 * Told the row count of an adapter after its cursor changed (for example after a filter ran).
 */
public interface RowCountObserver {
    void onRowCountUpdated(int rowCount);
}

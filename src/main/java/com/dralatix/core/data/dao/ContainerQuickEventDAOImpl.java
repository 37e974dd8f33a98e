/*
 * Builds QMContainerQuickEvent models for the container and queries its event table for current,
 * future and past events. Every model and query takes a fresh database context from QMBaseDAO, so
 * each follows the locale selected at call time. The three list methods share one private query
 * that adds the active-event condition and binds today's date.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The container's event list, in the container's SnapAppDB of its selected locale.
 */
public class ContainerQuickEventDAOImpl extends QMBaseDAO implements ContainerQuickEventDAO {

    public ContainerQuickEventDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMContainerQuickEvent init(String appId) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), appId);
    }

    @Override
    public QMContainerQuickEvent init(long id) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMContainerQuickEvent init(Cursor cursor, int position) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * Active events running today, by start date.
     */
    public Cursor getCurrentEventsData() {
        // today is read once and bound to both values, so both comparisons use the same day even
        // if midnight passes between them.
        String today = QuickEventDates.today();
        return query(QuickEventDates.CURRENT, QuickEventDates.ORDER_BY_START, today, today);
    }

    /**
     * Active events starting after today, by start date.
     */
    public Cursor getFutureEventsData() {
        return query(QuickEventDates.FUTURE, QuickEventDates.ORDER_BY_START, QuickEventDates.today());
    }

    /**
     * Active events that ended before today, latest first.
     */
    public Cursor getPastEventsData() {
        return query(QuickEventDates.PAST, QuickEventDates.ORDER_BY_END_DESC, QuickEventDates.today());
    }

    private Cursor query(String dateCondition, String orderBy, String... args) {
        // Null columns selects all columns, and the args bind in order to the '?' marks of ACTIVE
        // and the date condition; the caller owns the returned cursor and must close it.
        return getDatabase(QMContainerQuickEvent.DB_NAME).query(QMContainerQuickEvent.TABLE_NAME, null,
                QuickEventDates.ACTIVE + " AND " + dateCondition, args, null, null, orderBy);
    }
}

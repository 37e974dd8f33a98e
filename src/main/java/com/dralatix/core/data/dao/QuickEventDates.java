package com.dralatix.core.data.dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SQL pieces that sort events into current, upcoming and past by their ISO date texts (only the
 * day counts; a missing start means "already started", a missing end "not over").
 */
final class QuickEventDates {

    static final String ACTIVE = "IFNULL(isActive, 1) = 1 AND IFNULL(qmActive, '1') = '1'";
    private static final String START = "IFNULL(NULLIF(substr(startDate, 1, 10), ''), '0000-00-00')";
    private static final String END = "IFNULL(NULLIF(substr(endDate, 1, 10), ''), '9999-99-99')";

    static final String CURRENT = START + " <= ? AND " + END + " >= ?";
    static final String FUTURE = START + " > ?";
    static final String PAST = END + " < ?";

    static final String ORDER_BY_START = START + ", sortOrder, name COLLATE NOCASE";
    static final String ORDER_BY_END_DESC = END + " DESC, sortOrder, name COLLATE NOCASE";

    private QuickEventDates() {
    }

    /**
     * Today's date on the device, as "yyyy-MM-dd".
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}

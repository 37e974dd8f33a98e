package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * An on/off value with an id (the data of a QMToggleWidget).
 */
public class QMBooleanDataMapper {

    private final String mId;
    private boolean mValue;

    public QMBooleanDataMapper(String id, boolean value) {
        mId = id;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    public boolean getValue() {
        return mValue;
    }

    public void setValue(boolean value) {
        mValue = value;
    }
}

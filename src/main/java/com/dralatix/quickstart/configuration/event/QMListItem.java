package com.dralatix.quickstart.configuration.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A configured list item of a component (for example one attendee field): a name, a title (or
 * the key of a localised title) and named fields.
 */
public class QMListItem {

    private String mName;
    private String mTitle;
    private String mTitleStringKey;
    private final Map<String, String> mFields = new HashMap<String, String>();

    public QMListItem() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The key of the localised title; the title itself when no key is configured.
     */
    public String getTitleStringKey() {
        return mTitleStringKey != null ? mTitleStringKey : mTitle;
    }

    public void setTitleStringKey(String titleStringKey) {
        mTitleStringKey = titleStringKey;
    }

    public void addField(String name, String value) {
        mFields.put(name, value);
    }

    public String getField(String name) {
        return mFields.get(name);
    }

    public boolean containsField(String name) {
        return mFields.containsKey(name);
    }
}

package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout part of an event's configuration: the icon of each component, by component id.
 */
public class QMLayout {

    private final Map<String, QMIcon> mComponentIcons = new HashMap<String, QMIcon>();

    public Map<String, QMIcon> getComponentIcons() {
        return mComponentIcons;
    }
}

package com.dralatix.quickstart.configuration;

/**
 * The icon the layout configuration gives a component: a drawable or artifact name.
 */
public class QMIcon {

    private final String mIcon;

    public QMIcon(String icon) {
        mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }
}

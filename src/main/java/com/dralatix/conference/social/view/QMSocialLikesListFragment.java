/*
 * Lists the attendees who liked one object, built on the shared social list fragment.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;

import com.dralatix.conference.social.QMSocialComponent;

/**
 * Attendees who liked one object.
 */
public class QMSocialLikesListFragment extends QMSocialListFragment {

    public static QMSocialLikesListFragment newInstance(Bundle args) {
        QMSocialLikesListFragment fragment = new QMSocialLikesListFragment();
        // A null bundle becomes an empty one, so the inherited initData still runs.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    protected String getSocialFragmentTag() {
        return QMSocialComponent.WHO_LIKED_LIST_FRAGMENT;
    }
}

package com.dralatix.conference.sessioncheckin.view;

import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

/**
 * Main screen of session check-in, built from the component's SessionCheckInViewFragmentHelper.
 */
public class SessionCheckInDetailsFragment extends QMDetailsViewFragment {

    public SessionCheckInDetailsFragment() {
    }

    @Override
    protected void initData() {
        super.initData();
        mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        if (mDetailViewFragmentHelper != null) {
            mDetailViewFragmentHelper.attachFragment(this);
        }
    }
}

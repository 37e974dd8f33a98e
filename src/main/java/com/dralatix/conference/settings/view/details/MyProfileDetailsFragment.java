package com.dralatix.conference.settings.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

/**
 * My Profile screen: the sections of the settings component's detail helper.
 */
public class MyProfileDetailsFragment extends QMDetailsViewFragment {

    public static QMFragment newInstance(Bundle bundle) {
        MyProfileDetailsFragment fragment = new MyProfileDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        mDetailViewFragmentHelper.attachFragment(this);
    }
}

/*
 * Shows the profile details through a helper taken from qmComponent, and passes a successful photo
 * pick on to that helper. initData fetches the helper and attaches this fragment to it.
 * onActivityResult then casts that same helper to MyProfileViewFragmentHelper, so it depends on
 * initData having run first.
 */
package com.dralatix.conference.settings.view.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

/**
 * My Profile screen: the sections of the settings component's detail helper.
 */
public class MyProfileDetailsFragment extends QMDetailsViewFragment {

    /**
     * Arguments travel through setArguments, so Android restores them when it re-creates the
     * fragment.
     */
    public static QMFragment newInstance(Bundle bundle) {
        MyProfileDetailsFragment fragment = new MyProfileDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // The component's helper is assigned only after super.initData() returns.
        mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        mDetailViewFragmentHelper.attachFragment(this);
    }

    /**
     * The picture chosen for the profile photo goes to the helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQUEST_CHOOSE_PHOTO result with a non-null Uri reaches the helper. A
        // cancelled pick, an empty intent or any other request code goes to the superclass.
        if (requestCode == MyProfileViewFragmentHelper.REQUEST_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            ((MyProfileViewFragmentHelper) mDetailViewFragmentHelper).onPhotoChosen(data.getData());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.dralatix.common;

import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;

/**
 * Main screen of a pin-code component, built from the component's QMPinCodeFragmentViewHelper.
 */
public class QMPinCodeDetailsFragment extends QMDetailsViewFragment {

    public QMPinCodeDetailsFragment() {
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

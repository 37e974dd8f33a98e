package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Web page shown by QMWebActivity (the page given by the intent extras).
 */
public class QMWebSSOFragment extends QMWebFragment {

    public static QMWebSSOFragment newInstance(Bundle args) {
        QMWebSSOFragment fragment = new QMWebSSOFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

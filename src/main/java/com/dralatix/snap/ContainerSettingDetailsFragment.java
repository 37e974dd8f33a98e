/*
 * Shows the container's settings: initData takes the QMDetailViewFragmentHelper from the
 * QMContainerComponent, attaches this fragment to it and throws when no helper results, and
 * QMDetailsViewFragment builds the screen from it. getInstance always returns one static instance.
 */
package com.dralatix.snap;

import android.os.Bundle;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * The container's Settings tab (sections from ContainerSettingDetailsFragmentHelper: the
 * container's language and the app version).
 */
public class ContainerSettingDetailsFragment extends QMDetailsViewFragment {

    public static final String TAG = ContainerSettingDetailsFragment.class.getName();

    /**
     * Created when the class loads and returned by every getInstance call, so its fields persist
     * between views.
     */
    private static final ContainerSettingDetailsFragment fragment = new ContainerSettingDetailsFragment();

    public static ContainerSettingDetailsFragment getInstance() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qComponentAnalyticsNameOverride = QMContainerComponent.ANALYTICS_CONTAINER_COMPONENT_NAME;
    }

    @Override
    protected void initData() {
        super.initData();
        // A wrong component type, or a null helper (whose attachFragment call throws), is only
        // logged here; the null check below then stops setup with an exception.
        try {
            mDetailViewFragmentHelper = ((QMContainerComponent) qmComponent).getContainerSettingDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not set up the settings", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void styleViews() {
        // Only the background color is styled, and only once both the view and the style sheet
        // exist.
        if (mView != null && styleSheet != null) {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        // The settings screen adds no options menu.
        return false;
    }
}

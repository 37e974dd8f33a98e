/*
 * Shows the splash layout with a visible spinner while the container's disclaimer component
 * refreshes, then finishes with RESULT_OK for whichever activity started it. The result is OK
 * whatever the refresh outcome, and also when the container has no disclaimer component. The
 * activity is registered on the event bus only between onStart and onStop.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

import javax.inject.Inject;

public class ContainerStartupDisclaimerUpdateActivity extends QMToolbarFragmentActivity {

    /**
     * Looked up in setupActivity and shown by bindContents while the refresh runs.
     */
    protected ProgressBar mSplashLoadingProgressBar;
    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Order matters: setupActivity finds the progress bar and injects this activity before
        // bindContents uses both.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void setupActivity() {
        mSplashLoadingProgressBar = ((ProgressBar) this.findViewById(R.id
                .splashLoadingProgressBar));
        inject(this);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager
                ().getContainerQuickEvent();
        QMDisclaimerComponent comp = (QMDisclaimerComponent)
                containerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent
                        .getComponentKey());
        // With no disclaimer component in the container there is nothing to refresh, so the
        // activity finishes at once.
        if(comp != null) {
            comp.refresh(getDisclaimerRefreshCallback());
        } else {
            finishActivity();
        }
    }

    private QMCallback getDisclaimerRefreshCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean b, Exception e) {
                finishActivity();
            }
        };
    }

    private void finishActivity() {
        // Turns off the transition animation so leaving the splash screen shows no visible switch.
        overridePendingTransition(0, 0);
        setResult(RESULT_OK);
        finish();
    }

}

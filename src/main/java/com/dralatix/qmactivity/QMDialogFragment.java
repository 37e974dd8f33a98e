package com.dralatix.qmactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import android.view.View;

/**
 * Dialog fragment base: the subclass inflates mView in onCreateView; initUI runs once the view
 * exists (onActivityCreated).
 */
public abstract class QMDialogFragment extends DialogFragment {

    protected View mView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    protected void initUI() {
    }

    protected void setupFragment(View view) {
    }

    protected void bindContents() {
    }

    /**
     * The style sheet of the event named by the argument "snapEventAppId", else of the current
     * event, else the default style sheet.
     */
    public QMStyleSheet getStyleSheet() {
        String appId = getArguments() != null ? getArguments().getString("snapEventAppId") : null;
        QMQuickEvent event = appId != null ? QMMultiEventManagerImpl.getInstance().getQuickEvent(appId) : null;
        if (event == null) {
            event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        }
        QMStyleSheet styleSheet = event != null ? event.getStyleSheet() : null;
        if (styleSheet == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }
}

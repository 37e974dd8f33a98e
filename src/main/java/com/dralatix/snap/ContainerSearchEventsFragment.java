/*
 * Shows the container's event list through a ContainerSearchEventsDetailsFragmentHelper taken from
 * the QMContainerComponent, and puts two rows in the list header: one adds an event by a typed PIN
 * or starts a QR scan, the other asks the server for events by name and offers the matches in a
 * dialog. initData connects the helper to the host activity as its download listener and throws
 * when no helper results; setupFragment fills each new header; onLoaderFinish installs the
 * loader's adapter. getInstance always returns the same static instance.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * The container's Search tab: every event of the container's list (current, upcoming, past; from
 * ContainerSearchEventsDetailsFragmentHelper), each with a download button, and above them a field
 * to add an event by its event id (PIN), which the host activity looks up. The host must be a
 * ContainerMainFragmentActivity (it implements SnapEventDownloadListener).
 */
public class ContainerSearchEventsFragment extends QMDetailsViewFragment {

    /**
     * Given to the helper in initData when the host activity implements it; the search dialog in
     * this class calls it with an empty password.
     */
    public interface SnapEventDownloadListener {
        void downloadSnapEvent(String appId, String password);
    }

    public static final String TAG = ContainerSearchEventsFragment.class.getName();

    /**
     * Created when the class loads and returned by every getInstance call, so fields such as
     * mHeaderView keep their values from one view to the next.
     */
    private static final ContainerSearchEventsFragment fragment = new ContainerSearchEventsFragment();

    public static ContainerSearchEventsFragment getInstance() {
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
        // Any exception here, such as the component or its helper not being of the expected class,
        // is only logged and leaves mDetailViewFragmentHelper as it was; the check below then
        // throws if it is still null.
        try {
            QMContainerComponent containerComponent = (QMContainerComponent) qmComponent;
            ContainerSearchEventsDetailsFragmentHelper helper =
                    (ContainerSearchEventsDetailsFragmentHelper) containerComponent.getSearchEventsDetailFragmentInterface();
            Activity activity = getActivity();
            // If the host does not implement the listener, the helper is attached without one.
            if (activity instanceof SnapEventDownloadListener) {
                helper.setSnapEventDownloadListener((SnapEventDownloadListener) activity);
            }
            helper.attachFragment(this);
            mDetailViewFragmentHelper = helper;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not set up the search list", e);
        }
        // Without a helper the list cannot be built, so setup stops with an exception.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void setupFragment(View view) {
        // The fragment is kept for the app's life; each new view gets a new header to fill.
        View previousHeader = mHeaderView;
        super.setupFragment(view);
        // Example: on the first view previousHeader is null and the rows are added; if
        // super.setupFragment keeps the same header object, it already holds the rows and is left
        // alone, so they are not added twice.
        if (mHeaderView != null && mHeaderView != previousHeader) {
            // Inflated against mHeaderView for its layout parameters but not attached; the addView
            // calls below attach it.
            View pinRow = mLayoutInflater.inflate(R.layout.container_search_pin, mHeaderView, false);
            final EditText pinText = (EditText) pinRow.findViewById(R.id.eventPinEditText);
            Button addButton = (Button) pinRow.findViewById(R.id.eventPinAddButton);
            addButton.setText(localer.getString(L.BUTTON_SUBMIT));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The PIN is trimmed; an empty PIN, or a host that is not the container
                    // activity, makes the tap do nothing.
                    String pin = pinText.getText().toString().trim();
                    if (!TextUtils.isEmpty(pin) && getActivity() instanceof ContainerMainFragmentActivity) {
                        ((ContainerMainFragmentActivity) getActivity()).addEvent(pin);
                    }
                }
            });
            pinRow.findViewById(R.id.eventQRScanButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scanner's answer reaches the activity's onActivityResult.
                    if (getActivity() != null && !IntentIntegrator.initiateScan(getActivity())) {
                        // initiateScan returning false means no scan started, and the user sees a
                        // short toast instead.
                        ActivityUtility.showShortToastMessage(getActivity(), getString(R.string.event_scan_unavailable));
                    }
                }
            });
            mHeaderView.addView(pinRow);
            mHeaderView.addView(createTextSearchRow());
            // The header is made visible only after both rows are in it.
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A text field whose Search asks the server for the events whose names hold the text; a
     * found event, once chosen, is downloaded as from its row.
     */
    private View createTextSearchRow() {
        View searchRow = mLayoutInflater.inflate(R.layout.container_search_text, mHeaderView, false);
        final EditText searchText = (EditText) searchRow.findViewById(R.id.eventSearchEditText);
        searchText.setHint(localer.getString(L.LABEL_SEARCH));
        Button searchButton = (Button) searchRow.findViewById(R.id.eventSearchButton);
        searchButton.setText(localer.getString(L.BUTTON_SEARCH));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // The search runs only when the host is the container activity and ActivityUtility
                // reports it online for the action; the trimmed text is sent even when empty.
                if (!(activity instanceof ContainerMainFragmentActivity) || !ActivityUtility.isOnlineForAction(activity)) {
                    return;
                }
                ((QMContainerComponent) qmComponent).getEventsByString(new QMCallback<ArrayList<QMContainerQuickEvent>>() {
                    @Override
                    public void done(final ArrayList<QMContainerQuickEvent> events, Exception exception) {
                        // The exception argument is ignored; the results are posted to the UI
                        // thread before any view is touched, and a null list is shown as "no
                        // results".
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFoundEvents((ContainerMainFragmentActivity) activity, events);
                            }
                        });
                    }
                }, searchText.getText().toString().trim());
            }
        });
        return searchRow;
    }

    private void showFoundEvents(final ContainerMainFragmentActivity activity, final ArrayList<QMContainerQuickEvent> events) {
        // The activity captured at click time may be finishing when the answer arrives; then
        // nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Null or empty results give a toast instead of a dialog.
        if (events == null || events.isEmpty()) {
            ActivityUtility.showShortToastMessage(activity, localer.getString(L.LABEL_SEARCH_NO_RESULTS));
            return;
        }
        // names keeps the order of events, so the index "which" passed to the dialog's click
        // handler selects the matching event.
        String[] names = new String[events.size()];
        for (int i = 0; i < events.size(); i++) {
            names[i] = events.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(localer.getString(L.LABEL_SEARCH))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen event goes through the same activity download path as a row's
                        // download, with an empty password.
                        activity.downloadSnapEvent(events.get(which).getAppId(), "");
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        // The loader's adapter is installed whatever the sections are; the empty state uses the
        // events background and the localized empty-events title.
        setListAdapter(mLoaderHelper.getAdapter(), R.drawable.bg_events, null, "",
                localer.getString(L.LABEL_EMPTY_EVENTS_TITLE));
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
        return false;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}

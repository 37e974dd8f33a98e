/*
 * Builds the opt-in screen for the detail widget framework. getWidgetSections makes one section
 * with a text block holding the statement parsed from the fragment arguments, and getFooterSection
 * adds a two-button widget whose actions come from answer. Each button submits its answer through
 * QMOptInComponent. Only an answer the server kept marks the user as having submitted, sets
 * RESULT_OK and asks the fragment to return. No stored object backs the screen, so getQMObject
 * returns null and there is no options menu.
 */
package com.dralatix.conference.optin.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTwoButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The opt-in screen: the statement the server sent (argument
 * QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT) with Accept and Decline. Either answer goes to the
 * server; once it is kept the screen returns RESULT_OK, so the log-on goes on.
 */
public class OptInDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

    private final QMOptInComponent mOptInComponent;

    public OptInDetailViewFragmentHelper(QMOptInComponent optInComponent) {
        mOptInComponent = optInComponent;
    }

    @Override
    public QMObject getQMObject(long objectId) {
        return null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager manager) {
        QMQuickEvent quickEvent = mOptInComponent.getQMQuickEvent();
        // The statement is parsed again from the arguments on every call, so rebuilding the
        // sections shows the same text.
        String statement = getStatement();
        QMWidgetSection section = new QMWidgetSection(context);
        section.addWidget(new QMTextBlockWidget(context, quickEvent.getQMContext(), styleSheet, statement,
                quickEvent.getQPicContext(), null, "optInStatement"));
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        sections.add(section);
        return sections;
    }

    private String getStatement() {
        // Missing arguments, or arguments without the key, give null here and so an empty
        // statement.
        String text = mFragment.getArguments() != null
                ? mFragment.getArguments().getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT) : null;
        try {
            // Example: arguments holding {"title":"T","statement":"S"} give "S". A reply without
            // statement gives "", and text that is not JSON goes to the catch, which also gives
            // "".
            return text == null ? "" : new JSONObject(text).optString("statement", "");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet styleSheet,
                                                     QMObject detailObject, FragmentManager manager) {
        QMQuickEvent quickEvent = mOptInComponent.getQMQuickEvent();
        QMWidgetSection section = new QMWidgetSection(context);
        // Accept is the first button and Decline the second, and the actions follow the same
        // order, answer(context, true) then answer(context, false); swapping one pair without the
        // other makes a label send the opposite answer.
        section.addWidget(new QMTwoButtonWidget(context, quickEvent.getQMContext(), styleSheet, quickEvent.getLocaler(),
                new QMButtonWidgetDataMapper(quickEvent.getLocaler().getString(L.BUTTON_ACCEPT)),
                new QMButtonWidgetDataMapper(quickEvent.getLocaler().getString(L.BUTTON_DECLINE)),
                QMTwoButtonWidget.ButtonMode.BOTH, answer(context, true), answer(context, false), ""));
        return section;
    }

    private QMWidgetAction<QMWidget> answer(Context context, final boolean accepted) {
        return new QMWidgetAction<QMWidget>(context, null) {
            @Override
            public void click(View view, QMWidget widget) {
                // Decline is sent just like Accept, and once the server keeps it the screen still
                // returns RESULT_OK, because what matters is that an answer was kept.
                mOptInComponent.submitOptIn(accepted, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean kept, Exception e) {
                        // kept is checked for null before it is unboxed, and the activity check
                        // covers a fragment that is already detached when the reply arrives. On
                        // failure nothing happens, so the user stays on the screen and can press
                        // again.
                        if (kept != null && kept && mFragment.getActivity() != null) {
                            // The submitted flag is recorded on the device only after the server
                            // has kept the answer.
                            mOptInComponent.getQMQuickEvent().getQMUserManager().setUserHasSubmittedOptIn(true);
                            // The result is set before the fragment returns so that the activity
                            // that opened this screen receives RESULT_OK.
                            mFragment.getActivity().setResult(Activity.RESULT_OK);
                            mFragment.requestReturnToPreviousState();
                        }
                    }
                });
            }
        };
    }
}

/*
 * Password-rule checklist with one text line per rule, drawn into the container of the layout
 * qm_linear_container_widget. mRules holds each rule's value and mPassed its pass flag. addRules
 * replaces the rules and updateRule sets one flag and merges values; both redraw only after
 * setupView has found the container. bindView rebuilds every line from the two maps each time.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.QMContext;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The password rules, one line each ("rule: value"), a passed rule in the subtitle colour.
 */
public class QMPasswordRulesWidget extends QMWidget {

    private final Localer mLocaler;
    /**
     * Lines follow this map's insertion order. When it is filled from a HashMap, that order is the
     * HashMap's iteration order.
     */
    private final Map<PasswordRule.PASSWORD_RULES, Integer> mRules = new LinkedHashMap<PasswordRule.PASSWORD_RULES, Integer>();
    /**
     * A rule with no entry is drawn as not passed.
     */
    private final Map<PasswordRule.PASSWORD_RULES, Boolean> mPassed = new HashMap<PasswordRule.PASSWORD_RULES, Boolean>();
    private LinearLayout mContainer;

    public QMPasswordRulesWidget(Context context, Localer localer, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
        super(context, qmContext, styleSheet, contentDescriptor);
        mLocaler = localer;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_linear_container_widget;
    }

    public void addRules(HashMap<PasswordRule.PASSWORD_RULES, Integer> rules) {
        // Only the rules are replaced; the pass flags stay as they were.
        mRules.clear();
        if (rules != null) {
            mRules.putAll(rules);
        }
        // Before setupView there is nothing to draw into. The first bindView shows the stored
        // state.
        if (mContainer != null) {
            bindView(getView());
        }
    }

    /**
     * May be called from any thread (the sign-up form checks the password on a timer); the rows are
     * redrawn on the main thread.
     */
    public void updateRule(final PasswordRule.PASSWORD_RULES rule, final HashMap<PasswordRule.PASSWORD_RULES, Integer> rules, final boolean passed) {
        // Off the main thread, the same call is posted to the main looper and this call returns,
        // so the maps and views are only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateRule(rule, rules, passed);
                }
            });
            return;
        }
        // Values from rules are merged into the existing ones rather than replacing them.
        mPassed.put(rule, passed);
        if (rules != null) {
            mRules.putAll(rules);
        }
        if (mContainer != null) {
            bindView(getView());
        }
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        mContainer = (LinearLayout) getView().findViewById(R.id.layout);
    }

    @Override
    public void bindView(View view) {
        // All lines are removed and rebuilt, so repeated binds do not stack duplicate lines.
        mContainer.removeAllViews();
        for (Map.Entry<PasswordRule.PASSWORD_RULES, Integer> rule : mRules.entrySet()) {
            TextView line = new TextView(mContext);
            // The rule's enum name is the localer key, passed with the rule's value. Without a
            // localer, the bare enum name is shown and the value is not.
            String name = mLocaler != null ? mLocaler.getString(rule.getKey().name(), rule.getValue()) : rule.getKey().name();
            line.setText(name);
            Boolean passed = mPassed.get(rule.getKey());
            TextUtility.setTextColor(line, passed != null && passed ? mStyleSheet.getSubtitleColor() : mStyleSheet.getBodyTextColor());
            mContainer.addView(line);
        }
        super.bindView(view);
    }
}

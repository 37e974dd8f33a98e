package com.dralatix.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * Detail helper of a pin-code screen (QMPinCodeDetailsFragment): the code entry, with what the
 * subclass adds to it, and its submit button; then the user's entities, each opening the screen of
 * its note. When a screen attaches, the user's entities are synced first (unless told not to), and
 * the screen lists them again once they are stored.
 *
 * @param <A> what is submitted with the pin
 */
public abstract class QMPinCodeFragmentViewHelper<A extends QMPinCodeArguments> extends QMDetailViewFragmentHelper {

    protected final QMQuickEvent mQuickEvent;
    protected final QMPinCodeComponent<A> mComponent;
    protected final Localer mLocaler;
    protected Context mContext;
    protected QMStyleSheet mStyleSheet;
    private QMEditTextWidget mPinWidget;
    private boolean mShouldSync = true;

    public QMPinCodeFragmentViewHelper(QMQuickEvent quickEvent, QMPinCodeComponent<A> component) {
        mQuickEvent = quickEvent;
        mComponent = component;
        mLocaler = quickEvent.getLocaler();
    }

    /**
     * What the pin is sent with; the subclass reads its own entry widgets.
     */
    protected abstract A createArguments(String pin);

    protected abstract String getPinHint();

    protected abstract String getSubmitButtonText();

    /**
     * The section listing the user's entities (see addEntityRow), or null when there is none.
     */
    protected abstract QMWidgetSectionInterface getMyEntitiesSection();

    public void setShouldSync(boolean shouldSync) {
        mShouldSync = shouldSync;
    }

    @Override
    public void attachFragment(QMFragment fragment) {
        super.attachFragment(fragment);
        if (mShouldSync && fragment.getActivity() != null && ActivityUtility.isOnline(fragment.getActivity())) {
            syncMyEntities(fragment.getActivity());
        }
    }

    protected void syncMyEntities(Context context) {
        mComponent.syncMyPinCodeEntities(context);
    }

    /**
     * Builds the sections of the shown screen again.
     */
    public void refresh() {
        if (mFragment != null) {
            mFragment.refresh();
        }
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject,
                                                                  FragmentManager manager) {
        mContext = context;
        mStyleSheet = styleSheet;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        QMWidgetSection entrySection = new QMWidgetSection(context);
        mPinWidget = addTextEntry(entrySection, getPinHint());
        addEntryWidgets(entrySection);
        QMButtonWidget submitWidget = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet, "");
        submitWidget.setDataMapper(new QMButtonWidgetDataMapper(getSubmitButtonText()));
        submitWidget.setItemClick(new QMWidgetAction<QMWidget>(context, submitWidget) {
            @Override
            public void click(View view, QMWidget widget) {
                String pin = mPinWidget.getText() == null ? "" : mPinWidget.getText().trim();
                mComponent.submitPin(mContext, createArguments(pin));
            }
        });
        entrySection.addWidget(submitWidget);
        sections.add(entrySection);

        QMWidgetSectionInterface myEntitiesSection = getMyEntitiesSection();
        if (myEntitiesSection != null) {
            sections.add(myEntitiesSection);
        }
        return sections;
    }

    /**
     * Hook for more entry widgets below the code (e.g. a note).
     */
    protected void addEntryWidgets(QMWidgetSection section) {
    }

    protected QMEditTextWidget addTextEntry(QMWidgetSection section, String hint) {
        QMEditTextWidget widget = new QMEditTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, hint);
        widget.setDataMapper(new QMEditTextDataMapper(hint, "", hint, true));
        section.addWidget(widget);
        return widget;
    }

    /**
     * Adds the row of one of the user's entities; a tap opens the screen of its note.
     */
    protected void addEntityRow(QMWidgetSectionInterface section, QMWidget row, final String entityId, final String note) {
        row.setItemClick(new QMWidgetAction<QMWidget>(mContext, row) {
            @Override
            public void click(View view, QMWidget widget) {
                Intent intent = mComponent.getEditNotesIntent(mContext);
                intent.putExtra(QMPinCodeNotesActivity.EXTRA_ENTITY_ID, entityId);
                intent.putExtra(QMPinCodeNotesActivity.EXTRA_NOTE, note);
                mFragment.startActivity(intent);
            }
        });
        row.setBackgroundResource(row.getActionBackgroundDrawableResource());
        section.addWidget(row);
    }
}

/*
 * Lets the user edit the note on one pin-code entity. onCreate sets the basic layout and then
 * builds a widget section holding a prefilled text field and a Save button. Save shows the
 * progress bar and passes the entity id extra, the field's current text and a callback to the
 * component's editMyPinCodeEntityNote. The callback hides the progress bar on both outcomes. On
 * success it shows a toast and closes the screen; on an error it shows the error's message and
 * leaves the screen open. The activity's qmComponent must be a QMPinCodeComponent, because
 * saveNote casts it.
 */
package com.dralatix.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

/**
 * Screen of the note of one of the user's entities of a pin-code component (extra "component_id"):
 * the note (extra EXTRA_NOTE) to edit and Save, which hands it to the component for the entity
 * EXTRA_ENTITY_ID and closes the screen once the server took it.
 */
public class QMPinCodeNotesActivity extends QMToolbarFragmentActivity {

    /**
     * Intent extra keys that the caller sets. getStringExtra returns null for any key the caller
     * left out, so a missing note opens an empty field and a missing id reaches the component as
     * null.
     */
    public static final String EXTRA_ENTITY_ID = "entityId";
    public static final String EXTRA_NOTE = "note";

    /**
     * Held in a field because saveNote reads the edited text long after bindContents has built the
     * widget.
     */
    private QMEditTextWidget mNoteWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before bindContents, which looks up R.id.content in it to
        // attach the section.
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        QMWidgetSection section = new QMWidgetSection(this);
        String hint = localer.getString(L.LABEL_NOTE);
        mNoteWidget = new QMEditTextWidget(this, qmContext, styleSheet, 0, hint);
        // The field starts with the EXTRA_NOTE value read when the screen is built, and the same
        // localized label is passed as its hint.
        mNoteWidget.setDataMapper(new QMEditTextDataMapper(hint, getIntent().getStringExtra(EXTRA_NOTE), hint, true));
        section.addWidget(mNoteWidget);

        QMButtonWidget saveWidget = new QMButtonWidget(this, qmContext, styleSheet, "");
        saveWidget.setDataMapper(new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_SAVE)));
        // Every tap calls saveNote, which starts its own request; the field text is read at the
        // moment of the tap.
        saveWidget.setItemClick(new QMWidgetAction<QMWidget>(this, saveWidget) {
            @Override
            public void click(View view, QMWidget widget) {
                saveNote();
            }
        });
        section.addWidget(saveWidget);

        // The section must create and then bind its view before getView returns something that can
        // be added to the content container.
        section.createView();
        section.bindView();
        ((ViewGroup) findViewById(R.id.content)).addView(section.getView());
    }

    private void saveNote() {
        // The progress bar stays visible until the callback runs, and the callback hides it on
        // success and on failure alike.
        setLoadingProgressBarVisible(true);
        QMPinCodeComponent<?> component = (QMPinCodeComponent<?>) qmComponent;
        component.editMyPinCodeEntityNote(this, getIntent().getStringExtra(EXTRA_ENTITY_ID), mNoteWidget.getText(),
                new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean saved, Exception e) {
                        setLoadingProgressBarVisible(false);
                        // Success is decided only by the missing exception; the Boolean result
                        // passed in is never consulted.
                        if (e == null) {
                            ActivityUtility.showShortToastMessage(QMPinCodeNotesActivity.this, localer.getString(L.LABEL_NOTE_SAVED));
                            // The screen closes only after a save succeeds, so after a failure the
                            // edited text is still there for another try.
                            finish();
                        } else {
                            ActivityUtility.showShortToastMessage(QMPinCodeNotesActivity.this, e.getMessage());
                        }
                    }
                });
    }
}

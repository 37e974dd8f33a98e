package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMSimpleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

/**
 * A tappable field showing a placeholder text (for example "Type a question") for an item (its
 * local id) of a component. A tap runs the given click listener; without one, it opens the event's
 * log-on screen while the component needs a log-on, else a text entry whose text goes to the
 * component (a QMTextEntryComponent) with the item's id.
 */
public class QMTextFieldWidget extends QMSimpleTextWidget {

    /**
     * A component that takes the text typed in a text field for one of its items.
     */
    public interface QMTextEntryComponent {
        void onTextEntered(Context context, long itemId, String text);
    }

    /**
     * What becomes of the text typed in a text entry.
     */
    public interface TextEntered {
        void done(String text);
    }

    private final View.OnClickListener mOnClickListener;
    private final long mItemId;
    private final boolean mLoginRequired;
    private final QMComponent mComponent;

    public QMTextFieldWidget(Context context, QMContext qmContext, String placeholder, QMStyleSheet styleSheet,
                             FragmentManager fragmentManager, String componentKey, Object extra, long itemId,
                             String contentDescriptor, boolean loginRequired, QMComponent component) {
        this(context, qmContext, placeholder, styleSheet, fragmentManager, componentKey, extra, itemId,
                contentDescriptor, loginRequired, component, null);
    }

    public QMTextFieldWidget(Context context, QMContext qmContext, String placeholder, QMStyleSheet styleSheet,
                             FragmentManager fragmentManager, String componentKey, Object extra, long itemId,
                             String contentDescriptor, boolean loginRequired, QMComponent component,
                             View.OnClickListener onClickListener) {
        super(context, qmContext, styleSheet, placeholder, 0, contentDescriptor);
        mOnClickListener = onClickListener;
        mItemId = itemId;
        mLoginRequired = loginRequired;
        mComponent = component;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        getView().setOnClickListener(mOnClickListener != null ? mOnClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap(v.getContext());
            }
        });
    }

    private void onTap(final Context context) {
        if (mLoginRequired) {
            Intent logOn = mComponent.getQMQuickEvent().getQMUserManager().getLogOnView();
            if (logOn != null) {
                context.startActivity(logOn);
            }
        } else if (mComponent instanceof QMTextEntryComponent) {
            askForText(context, mComponent, mText, new TextEntered() {
                @Override
                public void done(String text) {
                    ((QMTextEntryComponent) mComponent).onTextEntered(context, mItemId, text);
                }
            });
        }
    }

    /**
     * A dialog with a text entry (the hint as its placeholder); Send hands a text that is not
     * blank on.
     */
    public static void askForText(Context context, QMComponent component, String hint, final TextEntered entered) {
        final EditText entry = new EditText(context);
        entry.setHint(hint);
        new AlertDialog.Builder(context)
                .setView(entry)
                .setPositiveButton(component.getQMQuickEvent().getLocaler().getString(L.BUTTON_SEND), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = entry.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            entered.done(text);
                        }
                    }
                })
                .setNegativeButton(component.getQMQuickEvent().getLocaler().getString(L.BUTTON_CANCEL), null)
                .show();
    }
}

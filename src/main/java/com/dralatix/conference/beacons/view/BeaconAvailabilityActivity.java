/*
 * Screen that explains why beacons cannot run, built from the beacons component's
 * checkAvailability result. onCreate inflates the layout, then styleViews looks up each view and
 * applies the event style sheet. bindContents then fills the title, button label and message with
 * localized text. The message joins a Bluetooth notice and a location notice as needed, and the
 * accept button closes the screen.
 */
package com.dralatix.conference.beacons.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.model.BeaconAvailability;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DrawableUtility;

public class BeaconAvailabilityActivity extends QMToolbarFragmentActivity {

    Button accept;
    LinearLayout card;
    RelativeLayout background;
    TextView title, message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_availability);
        styleViews();
        // Must run after styleViews because it writes into message, accept and title, which stay
        // null until styleViews looks them up.
        bindContents();
    }

    @Override
    protected void styleViews() {
        background = (RelativeLayout) findViewById(R.id.activity_beacon_availability);
        // This local drawable shadows the background field, so the next line uses this.background
        // to reach the layout. The drawable is built from the style sheet's main background, with
        // bg_views_default also passed in.
        Drawable background = DrawableUtility.getDrawable(this,
                getStyleSheet().getMainBackground(),
                R.drawable.bg_views_default,
                qmQuickEvent);
        this.background.setBackgroundDrawable(background);

        card = (LinearLayout) findViewById(R.id.card);
        card.setBackgroundResource(getStyleSheet().getWidgetRoundedCornerBackground(false));

        title = (TextView) findViewById(R.id.title);
        title.setBackgroundResource(android.R.color.transparent);
        title.setTextColor(getStyleSheet().getTitleColor());
        title.setTextSize(getStyleSheet().getCardTitleTextSize());

        message = (TextView) findViewById(R.id.message);
        message.setBackgroundResource(android.R.color.transparent);
        message.setTextColor(getStyleSheet().getBodyTextColor());
        message.setTextSize(getStyleSheet().getCardSecondaryTextSize());

        accept = (Button) findViewById(R.id.accept_button);
        accept.setBackgroundColor(getStyleSheet().getLogonButtonBackgroundColor());
        accept.setTextColor(getStyleSheet().getLogonButtonTextColor());
    }

    @Override
    protected void bindContents() {
        // If the component is missing, the views keep their styling but get no text.
        QMBeaconsComponent beacons = (QMBeaconsComponent) getQMComponent();
        if (beacons != null) {
            BeaconAvailability availability = beacons.checkAvailability(this);

            String buf = "";
            // Unavailable maps to the beacon-disabled alert and Unsupported maps to the
            // Bluetooth-not-available alert. Any other state adds no Bluetooth text and leaves buf
            // empty.
            switch (availability.bluetooth) {
                case Unavailable:
                    buf = getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_DISABLED);
                    break;
                case Unsupported:
                    buf = getQMQuickEvent().getLocaler().getString(L.ALERT_BLUETOOTH_NOT_AVAILABLE);
                    break;
                default:
                    // Noop
                    break;
            }

            if (!availability.location) {
                // The separator is added only when Bluetooth text exists. For example, Unsupported
                // with location off gives both alerts separated by three newlines, while location
                // off alone gives only the location alert.
                if (buf.length() > 0) {
                    buf += "\n\n\n";
                }
                buf += getQMQuickEvent().getLocaler().getString(L.ALERT_LOCATION_DISABLED);
            }

            message.setText(buf);
            accept.setText(getQMQuickEvent().getLocaler().getString(L.BUTTON_OK));
            title.setText(getQMQuickEvent().getLocaler().getString(L.ALERT_BEACON_AVAILABILITY_TITLE));
        }
    }

    /**
     * Finishes without calling setResult, so a caller that started this screen for a result
     * receives the default canceled result.
     */
    public void acceptAndFinish(View view) {
        finish();
    }

}

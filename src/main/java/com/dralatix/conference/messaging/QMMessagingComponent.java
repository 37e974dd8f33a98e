/*
 * Messaging feature built on the standard list component. setup creates the MessageDAO and a
 * MessagingNetworkHelperImpl that shares it, then member-injects the helper, so setup must run
 * before any list, send or detail call. The list path first fetches new messages from the server
 * on the calling thread, then queries the received ones from the DAO and binds each row to sender
 * and text. The compose and detail intents carry the component id, the app id and a title. The
 * detail screen is a WidgetDetailsFragment driven by MessageDetailViewFragmentHelper.
 */
package com.dralatix.conference.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.messaging.view.compose.MessageComposeActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailViewFragmentHelper;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListComponent;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

/**
 * In-app messages between attendees: the compose screen for a message to an attendee, the list of
 * the messages the user received (fetched from the server first) and the screen of one message.
 */
public class QMMessagingComponent extends QMStandardListComponent {

    public static final String COMPONENT_NAME = "Messaging";
    private static final String COMPONENT_KEY = "messaging";
    /** Extras of the compose screen: the recipient's attendee id and name. */
    public static final String EXTRA_RECIPIENT_ID = "messageRecipientId";
    public static final String EXTRA_RECIPIENT_NAME = "messageRecipientName";

    /**
     * Both are null until setup runs, and every method that uses them assumes it has.
     */
    private MessageDAO mMessageDAO;
    private MessagingNetworkHelperImpl mNetworkHelper;

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        mMessageDAO = new MessageDAO(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mNetworkHelper = new MessagingNetworkHelperImpl(getQMQuickEvent(), mMessageDAO, getQMQuickEvent().getLastServerUpdateDAO());
        // The helper's networkManager field is filled by @Inject. Before this call it is null, and
        // a send or fetch would throw a NullPointerException.
        getInjector().inject(mNetworkHelper);
    }

    public MessageDAO getMessageDAO() {
        return mMessageDAO;
    }

    /**
     * The compose screen for a message to the attendee.
     */
    public Intent getMessageComposeIntentForRecipient(Context context, QMAttendee recipient) {
        Intent intent = new Intent(context, MessageComposeActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getTitle());
        intent.putExtra(EXTRA_RECIPIENT_ID, recipient.getAttendeeId());
        // The display name joins first and last name with one space, for example "Ann" and "Lee"
        // give "Ann Lee".
        intent.putExtra(EXTRA_RECIPIENT_NAME, recipient.getFirstName() + " " + recipient.getLastName());
        return intent;
    }

    /**
     * Sends the text to the attendee; the callback gets true once the server kept it.
     */
    public void sendMessage(String recipientAttendeeId, String text, QMCallback<Boolean> callback) {
        mNetworkHelper.sendMessage(callback, recipientAttendeeId, text);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, MessageDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // Uses the localized details label as its title, unlike the compose screen, which takes
        // the component title.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    /**
     * The fragment takes the hosting activity's extras ("component_id", "ID", ...).
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QMFragment fragment = new WidgetDetailsFragment();
        // Only an Activity context carries an intent. With any other context the fragment gets no
        // arguments.
        if (context instanceof Activity) {
            fragment.setArguments(((Activity) context).getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Builds a new helper on each call, so each detail screen keeps its own list of loaded
        // messages.
        return new MessageDetailViewFragmentHelper(this, getQMQuickEvent());
    }


    /**
     * The messages the user received; for a logged-on user, those the server holds are fetched
     * first (when it cannot be reached, the ones on the device are shown).
     */
    @Override
    public Cursor getListData(Context context) {
        QMUserManager userManager = getQMQuickEvent().getQMUserManager();
        // Users who are not logged on skip the fetch and see only what the device already holds
        // for their attendee id.
        if (userManager.getUserLoggedIn()) {
            try {
                // A blocking network call: the calling thread waits for the server's answer before
                // the query below runs.
                mNetworkHelper.getMyMessages();
            } catch (Exception e) {
                // Any failure is only logged, so the stored messages still show. Because the fetch
                // mark is not moved, the next fetch asks again from the old time, and rows already
                // stored are matched by their message id.
                QL.with(getQMQuickEvent().getQMContext(), this).w("Messages were not fetched: " + e.getMessage());
            }
        }
        // Runs after the fetch, so the cursor includes the rows that were just stored.
        return mMessageDAO.getReceivedMessages(userManager.getUserAttendeeId());
    }

    /**
     * Rows: the sender, then the text.
     */
    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        return new QMCursorBaseAdapter2(context, data) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.features_list_row, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Builds a QMMessage over the cursor's current row each time a view is bound.
                QMMessage message = mMessageDAO.init(cursor, cursor.getPosition());
                TextView sender = (TextView) view.findViewById(R.id.featuresRowTitle);
                TextView text = (TextView) view.findViewById(R.id.featuresRowSubtitle);
                sender.setText(message.getSenderName());
                text.setText(message.getMessage());
                TextUtility.setTextColor(sender, getQMQuickEvent().getStyleSheet().getTitleColor());
                TextUtility.setTextColor(text, getQMQuickEvent().getStyleSheet().getSubtitleColor());
            }
        };
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return context.getString(R.string.MESSAGING_EMPTY_LISTVIEW_MESSAGE);
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }
}

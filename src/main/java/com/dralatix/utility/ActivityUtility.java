/*
 * Groups static screen helpers that share small private paths. All three connectivity checks read
 * getActiveNetwork, and every toast goes through showToast. The progress dialog is a tagged
 * DialogFragment that showProgressDialog and dismissProgressDialog find by the same tag. The
 * browser and dialer helpers launch through startOutside, and ProgressDialogFragment builds the
 * dialog's view itself from its message argument.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

/**
 * Screen helpers: connectivity, toasts, the progress dialog, and intents to other apps.
 */
public final class ActivityUtility {

    static final String PROGRESS_DIALOG_TAG = "qmProgressDialog";

    private ActivityUtility() {
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A null context, a missing ConnectivityManager or no active network all count as offline.
        return info != null && info.isConnected();
    }

    /**
     * Like {@link #isOnline(Context)}, and tells the user when the device is offline.
     */
    public static boolean isOnlineForAction(Context context) {
        boolean online = isOnline(context);
        if (!online) {
            showMissingInternetToast(context);
        }
        return online;
    }

    public static boolean isOnlineWithWIFI(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only a connected network of type WIFI counts; a connected mobile network returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is deprecated on newer platform versions, hence the suppression on
        // the method; it returns null when no network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isRunningDebugMode(Context context) {
        // FLAG_DEBUGGABLE is one bit of the flags mask, set for debuggable builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void showShortToastMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToastMessage(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * A short toast for short messages, a long one for messages over 60 characters.
     */
    public static void showSmartToastMessage(Context context, String message) {
        // The limit is strict: a 60-character message gets the short toast and a 61-character one
        // the long toast; null falls through to short and is then dropped by showToast.
        showToast(context, message, message != null && message.length() > 60 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showMissingInternetToast(Context context) {
        showShortToastMessage(context, L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
    }

    private static void showToast(final Context context, final String message, final int duration) {
        // Nothing shows for a null context or for a null or empty message.
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        // Toast.makeText needs a looper thread, so off the main thread the toast is posted to the
        // main looper, with context, message and duration captured.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    /**
     * Shows a modal progress dialog with {@code message}; {@link #dismissProgressDialog} closes it.
     */
    public static void showProgressDialog(FragmentManager fragmentManager, String message) {
        if (fragmentManager == null) {
            return;
        }
        // Dismissing first means a second call replaces the shown dialog instead of stacking
        // another under the same tag.
        dismissProgressDialog(fragmentManager);
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(message);
        // Added without a container view, the fragment only shows its dialog;
        // commitAllowingStateLoss lets this run even after the state is saved.
        fragmentManager.beginTransaction().add(dialog, PROGRESS_DIALOG_TAG).commitAllowingStateLoss();
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        try {
            // Running pending transactions first lets findFragmentByTag see a dialog whose add was
            // committed a moment ago, for example by showProgressDialog.
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // Already inside a transaction: what is committed is found below anyway.
        }
        Fragment fragment = fragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG);
        // instanceof is also false for null, so a missing dialog is ignored.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Opens {@code url} in the device's browser ("http://" is added when no scheme is given).
     */
    public static void openInDeviceBrowser(Context context, String url) {
        if (context == null || TextUtility.isEmpty(url)) {
            return;
        }
        String address = url.trim();
        // A value without :// gets the prefix, so a bare host and path opens over http, while a
        // value that already has a scheme is kept.
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        startOutside(context, intent);
    }

    public static void dialNumber(Context context, Uri phoneUri) {
        if (context == null || phoneUri == null) {
            return;
        }
        startOutside(context, new Intent(Intent.ACTION_DIAL, phoneUri));
    }

    private static void startOutside(Context context, Intent intent) {
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the intent, nothing starts and no error is reported.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float convertDipToPx(Context context, int dip) {
        // For example, 24 dp on a screen of density 2.0 gives 48.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static String getObjectTag(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    /**
     * An intent for the user's mail app with the recipient, subject and text filled in.
     */
    public static Intent getEmailComposerIntent(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; a null recipient gives
        // the bare "mailto:" URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : Uri.encode(to))));
        if (!TextUtility.isEmpty(to)) {
            // The recipient is repeated in EXTRA_EMAIL as a one-element array.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        return intent;
    }

    /**
     * A chooser of mail apps for a message with the given files attached.
     */
    public static Intent getEmailComposerIntentWithAttachment(Context context, String to, String subject, String body,
            String chooserTitle, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The message/rfc822 type narrows the share targets to apps that handle mail messages.
        intent.setType("message/rfc822");
        if (!TextUtility.isEmpty(to)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        if (attachments != null && !attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            // The read grant lets the chosen app open the attachment URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // createChooser wraps the intent so the user picks the app, under chooserTitle.
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * The modal progress dialog of {@link #showProgressDialog}.
     */
    public static class ProgressDialogFragment extends DialogFragment {

        static final String ARG_MESSAGE = "message";

        public ProgressDialogFragment() {
        }

        static ProgressDialogFragment newInstance(String message) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            // Not cancelable, so the back key does not close it; it closes through
            // dismissProgressDialog.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            // 24 dp of padding on all sides and between the spinner and the text.
            int padding = (int) convertDipToPx(context, 24);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
            // With no message the dialog shows the spinner alone.
            if (!TextUtility.isEmpty(message)) {
                TextView text = new TextView(context);
                text.setText(message);
                text.setPadding(padding, 0, 0, 0);
                layout.addView(text);
            }
            AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
            // Touches outside the dialog do not close it either.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}

package com.dralatix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.dowjones16.R;

/**
 * Covers a container of the screen while a long task runs (for example a language download), so
 * nothing underneath can be touched. {@link #block} shows it, {@link #unblock} removes it.
 */
public class UiBlockerFragment extends Fragment {

    static final String TAG = "UiBlockerFragment";
    static final String ARG_MESSAGE = "message";
    static final String ARG_CANCELABLE = "cancelable";

    private TextView mProgressText;
    private int mProgress = -1;

    public UiBlockerFragment() {
    }

    /**
     * @param containerId the view the blocker covers
     * @param cancelable  true lets a tap on the blocker remove it
     * @param message     the text shown under the spinner
     */
    public static UiBlockerFragment block(FragmentManager fragmentManager, int containerId, boolean cancelable, String message) {
        unblock(fragmentManager);
        UiBlockerFragment fragment = new UiBlockerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(containerId, fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    public static void unblock(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already inside a transaction, or the host is gone: what is committed is found below.
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_blocker_fragment, container, false);
        Bundle args = getArguments();
        TextView message = (TextView) view.findViewById(R.id.uiBlockerMessage);
        message.setText(args != null ? args.getString(ARG_MESSAGE) : null);
        mProgressText = (TextView) view.findViewById(R.id.uiBlockerProgressText);
        if (args != null && args.getBoolean(ARG_CANCELABLE, false)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager() != null) {
                        unblock(getFragmentManager());
                    }
                }
            });
        }
        showProgress();
        return view;
    }

    @Override
    public void onDestroyView() {
        mProgressText = null;
        super.onDestroyView();
    }

    /**
     * Shows how far the task is, in percent.
     */
    public void updateProgress(int percentage) {
        mProgress = Math.max(0, Math.min(100, percentage));
        showProgress();
    }

    private void showProgress() {
        if (mProgressText != null && mProgress >= 0) {
            mProgressText.setText(mProgress + "%");
            mProgressText.setVisibility(View.VISIBLE);
        }
    }
}

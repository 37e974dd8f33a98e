/*
 * Fills a ListView with the locales of one event and passes the user's choice to the host
 * activity. onActivityCreated reads the app id, binds an ArrayAdapter over mLocales and starts
 * loadLocales. loadLocales resolves the event, falling back to the container event, and then
 * either shows the configured locales at once or asks the network helper first. showLocales is the
 * only place that replaces the list, refreshes the adapter and notifies the host. A tap compares
 * the app id with the container's to choose which listener receives it.
 */
package com.dralatix.conference.languages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.LocaleNetworkHelperImpl;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the languages of one event (argument "snapEventAppId"): the server's list
 * (RPC getLocaleList) when online and not empty, else the event's configured ones. The host
 * activity is told the list (OnLocaleSelectedListener.onLocaleListLoaded) and the choice: for the
 * container through OnContainerLangNameSelectedListener, for another event through
 * OnLocaleSelectedListener.
 */
public class AvailableLanguagesListFragment extends Fragment {

    public interface OnLocaleSelectedListener {
        void onLocaleSelected(String appId, QMLocale locale);

        void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales);
    }

    public interface OnContainerLangNameSelectedListener {
        void onContainerLangNameSelected(String locale);
    }

    public static final String TAG = AvailableLanguagesListFragment.class.getName();
    /**
     * newInstance writes the app id under this key and onActivityCreated reads it back.
     */
    static final String ARG_APP_ID = "snapEventAppId";

    private String mAppId;
    private ListView mListView;
    /**
     * The adapter's backing list. showLocales only changes it in place, so the adapter always sees
     * this same instance.
     */
    private final ArrayList<QMLocale> mLocales = new ArrayList<QMLocale>();
    private ArrayAdapter<QMLocale> mAdapter;

    public static AvailableLanguagesListFragment newInstance(String appId) {
        AvailableLanguagesListFragment fragment = new AvailableLanguagesListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APP_ID, appId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.available_languages_list, container, false);
        mListView = (ListView) view.findViewById(R.id.languagesListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments mAppId is null and is handed to getQuickEvent as it is.
        mAppId = getArguments() != null ? getArguments().getString(ARG_APP_ID) : null;
        mAdapter = new ArrayAdapter<QMLocale>(getActivity(), android.R.layout.simple_list_item_1, mLocales);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocaleClicked(mLocales.get(position));
            }
        });
        // Loading starts only after the adapter exists, so showLocales can refresh it.
        loadLocales();
    }

    private void loadLocales() {
        final QMQuickEvent quickEvent = getQuickEvent();
        // With no event at all, not even the container, an empty list is shown and the host is
        // still notified.
        if (quickEvent == null) {
            showLocales(new ArrayList<QMLocale>());
            return;
        }
        // When offline, the configured locales are shown without any network attempt.
        if (!ActivityUtility.isOnline(getActivity())) {
            showLocales(getConfiguredLocales(quickEvent));
            return;
        }
        final LocaleNetworkHelperImpl localeNetworkHelper = new LocaleNetworkHelperImpl(quickEvent);
        // The event injects the helper's dependencies before it is used.
        quickEvent.inject(localeNetworkHelper);
        localeNetworkHelper.getAvailableLocales(new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean loaded, Exception exception) {
                Activity activity = getActivity();
                // The fragment may be detached by the time the reply arrives; the result is then
                // dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<QMLocale> locales = localeNetworkHelper.getLoadedLocales();
                        // A failure, a null list or an empty list all fall back to the configured
                        // locales. For example, a server that answers with an empty list still
                        // shows the event's own locales.
                        if (!Boolean.TRUE.equals(loaded) || locales == null || locales.isEmpty()) {
                            locales = getConfiguredLocales(quickEvent);
                        }
                        showLocales(locales);
                    }
                });
            }
        });
    }

    private void showLocales(ArrayList<QMLocale> locales) {
        mLocales.clear();
        mLocales.addAll(locales);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        Activity activity = getActivity();
        if (activity instanceof OnLocaleSelectedListener) {
            ((OnLocaleSelectedListener) activity).onLocaleListLoaded(mAppId, new ArrayList<QMLocale>(locales));
        }
    }

    private void onLocaleClicked(QMLocale locale) {
        Activity activity = getActivity();
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        // TextUtils.equals treats two nulls as equal. The container path is taken only when the
        // host also implements the container listener; otherwise a container event falls through
        // to onLocaleSelected.
        if (TextUtils.equals(mAppId, multiEventManager.getContainerAppId()) && activity instanceof OnContainerLangNameSelectedListener) {
            ((OnContainerLangNameSelectedListener) activity).onContainerLangNameSelected(locale.getLocale());
        } else if (activity instanceof OnLocaleSelectedListener) {
            ((OnLocaleSelectedListener) activity).onLocaleSelected(mAppId, locale);
        }
    }

    private QMQuickEvent getQuickEvent() {
        QMMultiEventManager multiEventManager = QMMultiEventManagerImpl.getInstance();
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(mAppId);
        // If the app id has no event, the container event is used.
        return quickEvent != null ? quickEvent : multiEventManager.getContainerQuickEvent();
    }

    static ArrayList<QMLocale> getConfiguredLocales(QMQuickEvent quickEvent) {
        ArrayList<QMLocale> locales = new ArrayList<QMLocale>();
        // Each key becomes the display name and each value the locale code. An empty key uses the
        // code as the name, so an entry "" to "fr" gives name "fr" and locale "fr".
        for (Map.Entry<String, String> entry : quickEvent.getLocales().entrySet()) {
            try {
                JSONObject json = new JSONObject();
                json.put("locale", entry.getValue());
                json.put("name", TextUtils.isEmpty(entry.getKey()) ? entry.getValue() : entry.getKey());
                locales.add(new QMLocale(json));
            } catch (JSONException e) {
                // A failing entry is skipped with a warning, and the rest are still listed.
                QL.with(quickEvent.getQMContext(), AvailableLanguagesListFragment.class.getName()).w("Skipped locale " + entry);
            }
        }
        return locales;
    }
}

package com.dralatix.core.conference.update;

import android.os.AsyncTask;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Asks the server (RPC getStatus) for the app version status of an event in the background and
 * hands it to the callback on the main thread. The "version" object's "status" names the status
 * (e.g. "archived") when present, else its "updateRequired" flag decides between updateRequired
 * and current; any failure gives unknown.
 */
public class QMVersionStatusChecker extends AsyncTask<Void, Void, DataUpdateCheckVersionStatusType> {

    public interface SimpleStatusCheckCallback {
        void AppStatusResponse(DataUpdateCheckVersionStatusType data);
    }

    static final String VERSION_STATUS_KEY = "status";
    static final String VERSION_UPDATE_REQUIRED_KEY = "updateRequired";

    private final QMQuickEvent mQuickEvent;
    private final Injector mInjector;
    private final SimpleStatusCheckCallback mCallback;

    /**
     * @param quickEvent the event whose status is asked for
     * @param injector   injects the network helper (usually the same event)
     */
    public QMVersionStatusChecker(QMQuickEvent quickEvent, QMQuickEvent injector, SimpleStatusCheckCallback callback) {
        mQuickEvent = quickEvent;
        mInjector = injector;
        mCallback = callback;
    }

    @Override
    protected DataUpdateCheckVersionStatusType doInBackground(Void... params) {
        try {
            DataUpdateNetworkHelperImpl networkHelper = new DataUpdateNetworkHelperImpl(mQuickEvent);
            mInjector.inject(networkHelper);
            String locale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            QMDataUpdateStatusCheckResponse response = networkHelper.checkStatus(locale);
            if (response == null || response.versionData == null) {
                return DataUpdateCheckVersionStatusType.unknown;
            }
            // The version object is read back as JSON so only the server's key names matter.
            JsonElement versionJson = new Gson().toJsonTree(response.versionData);
            if (versionJson.isJsonObject()) {
                JsonObject versionObject = versionJson.getAsJsonObject();
                if (versionObject.has(VERSION_STATUS_KEY) && versionObject.get(VERSION_STATUS_KEY).isJsonPrimitive()) {
                    return DataUpdateCheckVersionStatusType.parse(versionObject.get(VERSION_STATUS_KEY).getAsString());
                }
                if (versionObject.has(VERSION_UPDATE_REQUIRED_KEY) && versionObject.get(VERSION_UPDATE_REQUIRED_KEY).isJsonPrimitive()) {
                    return versionObject.get(VERSION_UPDATE_REQUIRED_KEY).getAsBoolean()
                            ? DataUpdateCheckVersionStatusType.updateRequired
                            : DataUpdateCheckVersionStatusType.current;
                }
            }
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w("Version status check failed: " + e.getMessage());
        }
        return DataUpdateCheckVersionStatusType.unknown;
    }

    @Override
    protected void onPostExecute(DataUpdateCheckVersionStatusType status) {
        if (mCallback != null) {
            mCallback.AppStatusResponse(status);
        }
    }
}

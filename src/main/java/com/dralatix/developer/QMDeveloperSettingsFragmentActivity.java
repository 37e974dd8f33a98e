/*
 * Shows developer info for one event and exports its contents on demand. onCreate looks the event
 * up by the snapEventAppId extra; when none is found it shows the raw id and disables export. A
 * click disables the button, shows a running message and starts the export task. The success or
 * fail callback then shows the result and enables the button again.
 */
package com.dralatix.developer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Developer screen (opened by holding the container's header): shows which event (extra
 * "snapEventAppId") and server the app works with, and exports that event's contents to the
 * external files folder (DeveloperExportSnapContentsAsynTask), reporting the result.
 */
public class QMDeveloperSettingsFragmentActivity extends AppCompatActivity
        implements DeveloperExportSnapContentsAsynTask.DevExportEventListener {

    private TextView mExportResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_settings);
        // Without extras the id is null and is passed on as is.
        String appId = getIntent().getExtras() != null ? getIntent().getExtras().getString("snapEventAppId") : null;
        final QMQuickEvent quickEvent = QMMultiEventManagerImpl.getInstance().getQuickEvent(appId);
        TextView info = (TextView) findViewById(R.id.developerSettingsInfo);
        Button export = (Button) findViewById(R.id.developerExportButton);
        mExportResult = (TextView) findViewById(R.id.developerExportResult);
        if (quickEvent == null) {
            // String.valueOf shows the text null when there was no id, rather than throwing.
            info.setText(String.valueOf(appId));
            export.setEnabled(false);
        } else {
            info.setText(quickEvent.getAppId() + "\n" + quickEvent.getAppShortName() + "\n" + quickEvent.getServerUrl());
            export.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the clicked button first keeps a second tap from starting a
                    // parallel export until a callback enables it again.
                    view.setEnabled(false);
                    mExportResult.setText(R.string.developerExportRunning);
                    new DeveloperExportSnapContentsAsynTask(QMDeveloperSettingsFragmentActivity.this, quickEvent,
                            quickEvent.getQMEventLocaleManager(), QMDeveloperSettingsFragmentActivity.this).execute();
                }
            });
        }
    }

    @Override
    public void onExportContentsSuccess() {
        mExportResult.setText(R.string.developerExportDone);
        // The button is looked up again by id because only the result view is kept in a field.
        findViewById(R.id.developerExportButton).setEnabled(true);
    }

    @Override
    public void onExportContentsFail() {
        mExportResult.setText(R.string.developerExportFailed);
        findViewById(R.id.developerExportButton).setEnabled(true);
    }
}

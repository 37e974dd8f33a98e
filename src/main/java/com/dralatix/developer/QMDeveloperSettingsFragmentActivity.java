package com.dralatix.developer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Developer screen (opened by holding the container's header): shows which event (extra
 * "snapEventAppId") and server the app works with.
 */
public class QMDeveloperSettingsFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_settings);
        String appId = getIntent().getExtras() != null ? getIntent().getExtras().getString("snapEventAppId") : null;
        QMQuickEvent quickEvent = QMMultiEventManagerImpl.getInstance().getQuickEvent(appId);
        TextView info = (TextView) findViewById(R.id.developerSettingsInfo);
        if (quickEvent == null) {
            info.setText(String.valueOf(appId));
        } else {
            info.setText(quickEvent.getAppId() + "\n" + quickEvent.getAppShortName() + "\n" + quickEvent.getServerUrl());
        }
    }
}

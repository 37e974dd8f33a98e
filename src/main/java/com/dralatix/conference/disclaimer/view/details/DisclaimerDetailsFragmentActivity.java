package com.dralatix.conference.disclaimer.view.details;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the disclaimer of the component named by the extras (component_id, snapEventAppId), with
 * the title given in activity_title. It finishes with RESULT_OK when the user accepts and with
 * RESULT_CANCELED when the user declines or goes back.
 */
public class DisclaimerDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
        if (savedInstanceState == null && qmComponent != null) {
            QMFragment fragment = qmComponent.getDetailFragment(this, null);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        setResult(RESULT_CANCELED);
        String title = getIntent().getStringExtra("activity_title");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}

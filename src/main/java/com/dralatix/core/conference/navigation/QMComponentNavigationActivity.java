/*
 * Hands the data URI of its starting intent to the injected navigator and finishes at once, with
 * its window marked not touchable meanwhile.
 */
package com.dralatix.core.conference.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dralatix.application.QMApplication;

import javax.inject.Inject;

public class QMComponentNavigationActivity extends AppCompatActivity{

    @Inject
    QMComponentNavigator componentNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ((QMApplication) getApplicationContext()).inject(this);
        final Intent in = getIntent();
        Uri path = in.getData();
        // open starts only the deepest view built from the path, not the stack under it.
        componentNavigator.open(this, path);
        finish();
    }

}

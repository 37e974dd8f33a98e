/*
 * Launches the password request form inside the basic fragment layout. onCreate sets the layout
 * and runs the setup, style and bind steps in that order, with style and bind left empty here, and
 * only then adds the form.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts PasswordRequestFragment with the intent's extras as its arguments; titled by the extra
 * activity_title.
 */
public class PasswordRequestFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
        // A saved state means the fragment manager restores the form by itself, so adding another
        // here would stack a second copy in R.id.content.
        if (savedInstanceState == null) {
            PasswordRequestFragment fragment = new PasswordRequestFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // If the extra is missing, setTitle is not called and whatever title the base setup left
        // stays.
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

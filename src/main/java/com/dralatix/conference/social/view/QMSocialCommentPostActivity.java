/*
 * Hosts the comment editor fragment in a toolbar activity and routes the back key and the home
 * button so that changed text brings up a discard warning before the screen closes.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QMSocialCommentPostActivity extends QMToolbarFragmentActivity {

    private QMSocialCommentPostFragment postFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is reused here instead of adding a second one over it.
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof QMSocialCommentPostFragment) {
            postFragment = (QMSocialCommentPostFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            return;
        }
        postFragment = QMSocialCommentPostFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, postFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Returning false leaves the home press for the fragment, which chooses between the
            // discard warning and leaving.
            case android.R.id.home:
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled and consumed; key repeats and all other keys
        // return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackAction();
            return true;
        }
        return false;
    }

    private void handleBackAction() {
        // If no fragment is attached nothing happens; when the warning dialog is shown the
        // activity stays open until the user confirms.
        if (postFragment != null && !postFragment.checkAndShowCommentDiscardWarning()) {
            finish();
        }
    }
}

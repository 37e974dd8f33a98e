/*
 * Hosts the logon fragment in a toolbar activity. A launch intent with SILENT_EVENT_LOGON hides
 * the toolbar and shows the component's silent-login fragment without further setup. Otherwise the
 * activity sets up its toolbar and action bar and shows the component's detail fragment. Back, and
 * home while the container is enabled, cancel the logon: the user is marked logged out, a canceled
 * result is set and, unless single sign-on is configured, the event is reset or the task is sent
 * to the back.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;

import javax.inject.Inject;

public class LogonFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment mLogonFragment;
    /**
     * Set only on the normal path, before setupActivity, which reads its extras.
     */
    private Intent mOriginalIntent;

    /**
     * Filled by the inject(this) call at the end of setupActivity; the menu handlers read it.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the toolbar, progressBar2 and content ids used below.
        setContentView(R.layout.fragment_activity_basic);

        //Check if we're doing a quick event logon

        if (getIntent() != null && getIntent().getBooleanExtra(QMBundleKeys.SILENT_EVENT_LOGON, false)) {
            // Silent path: the toolbar is hidden, and setupActivity, bindContents and styleViews
            // are not called here.
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if(mToolbar!=null)mToolbar.setVisibility(View.GONE);
            bindContainerLoginContents();
        } else {
            mOriginalIntent = getIntent();

            setupActivity();
            bindContents();
            styleViews();
        }

    }

    @Override
    protected void setToolbar() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar2);

        if(mToolbar!=null){
            setSupportActionBar(mToolbar);
        }else{
            // A missing toolbar is only logged; setupActivity then finds no action bar to
            // configure.
            QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
        }
    }

    @Override
    protected void setupActivity() {
        setToolbar();
        setTitle(qmComponent);
        setBackground();

        ActionBar actionBar=getSupportActionBar();
        // The action bar stays visible only when the launch intent carries
        // setDisplayShowHomeEnabled; that one boolean controls both the home icon and the up
        // arrow, and the title becomes the localized login label. Without the key the action bar
        // is hidden.
        if (mOriginalIntent != null && mOriginalIntent.getExtras() != null && mOriginalIntent.getExtras().containsKey("setDisplayShowHomeEnabled") && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            actionBar.setDisplayShowHomeEnabled(mOriginalIntent.getExtras().getBoolean(
                    "setDisplayShowHomeEnabled"));
            actionBar.setDisplayHomeAsUpEnabled(mOriginalIntent.getExtras().getBoolean(
                    "setDisplayShowHomeEnabled"));
            setTitle(localer.getString(L.LABEL_LOGIN));
        } else if (actionBar != null) {
            actionBar.hide();
        }

        inject(this);
    }

    /**
     * Left empty, so no styling is added beyond the background set in setupActivity.
     */
    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // The logon component is looked up by key; its detail fragment, created with no arguments,
        // replaces whatever is in R.id.content.
        qmComponent = (QMComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        mLogonFragment = qmComponent.getDetailFragment(this, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mLogonFragment).commit();
    }

    private void bindContainerLoginContents() {
        qmComponent = (QMComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        // Cast so the logon-specific silent-login fragment can be requested.
        QMLogonComponent logONComp =  ((QMLogonComponent) qmComponent);
        mLogonFragment = logONComp.getQuickEventSilentLoginFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mLogonFragment).commit();
    }
    @Override
    public void onBackPressed(){
        // Back does nothing at all during a container login, and the superclass is never called,
        // so the stack is not popped on either path.
        if(!getQMQuickEvent().isContainerLogin()){
            cancelLogin();
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean isItemEnabled = true;
        switch(menuId){
            case com.lumi.sdkui.R.id.home: {
                // The home item shows only while the container event is enabled; other items use
                // the superclass rule.
                isItemEnabled = multiEventManager.getContainerQuickEvent().isContainerEnabled();
                break;
            }
            default:
                isItemEnabled = super.getMenuItemIsVisible(menuId);
                break;
        }
        return isItemEnabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home cancels the logon only while the container is enabled; otherwise the
                // superclass handles it.
                if(multiEventManager.getContainerQuickEvent().isContainerEnabled()){
                    cancelLogin();
                    onOptionsItemSelected = true;
                } else {
                    onOptionsItemSelected = super.onOptionsItemSelected(item);
                }
                break;
            default: {
                onOptionsItemSelected = super.onOptionsItemSelected(item);
            }
        }
        return onOptionsItemSelected;
    }

    public void cancelLogin(){
        // The user is marked logged out and the canceled result is set before leaving; the event
        // reset below is skipped when single sign-on is configured.
        qmQuickEvent.getQMUserManager().setUserLoggedIn(false);
        setResult(RESULT_CANCELED);
        requestReturnToPreviousState();

        QMSingleSignOnComponent ssoComponent = (QMSingleSignOnComponent)qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
        if((ssoComponent !=null) && ssoComponent.isConfigured()){
            return;
        }else{
            resetQuickEvent();
        }
    }

    public void resetQuickEvent(){
        // With the container enabled, a global-login event is reset; without it, a global-login
        // event sends the whole task to the back instead. Events without global login are left
        // alone in both cases.
        if(qmMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
            if(qmQuickEvent.isGlobalLogin()) {
                qmQuickEvent.reset();
            }
        } else if (qmQuickEvent.isGlobalLogin()) {
            moveTaskToBack(true);
        }
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        // A container login takes its styling from the container event rather than the current
        // one.
        return !getQMQuickEvent().isContainerLogin() ? super.getStyleSheet() : getMultiEventManager().getContainerQuickEvent().getStyleSheet();
    }
}

package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;

import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Main screen of an event with a side drawer: the drawer lists the event's components and the
 * content area shows the selected component's main fragment (a component without one opens its
 * own screen; one that needs a log-on first shows the log-on prompt; one the user may not access
 * says so). The component named by the extra "mainEventCurrentComponentShowingName" (deep links) is
 * selected first, otherwise the first one with a main fragment.
 */
public class MainDrawerActivity extends MainEventActivity {

    static final String EXTRA_CURRENT_COMPONENT_NAME = "mainEventCurrentComponentShowingName";

    private DrawerLayout mDrawerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.main_drawer;
    }

    @Override
    protected int getMenuListViewId() {
        return R.id.mainDrawerMenuList;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);
        // The toolbar's menu button opens and closes the drawer, drawn in the toolbar's text colour.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.mainDrawerOpen, R.string.mainDrawerClose);
        if (styleSheet != null) {
            drawerToggle.getDrawerArrowDrawable().setColor(styleSheet.getHeaderTitleColor());
        }
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null && !mMenuItems.isEmpty()) {
            onMenuItemSelected(getInitialPosition());
        }
    }

    private int getInitialPosition() {
        String name = getIntent().getStringExtra(EXTRA_CURRENT_COMPONENT_NAME);
        if (name != null) {
            for (int i = 0; i < mMenuItems.size(); i++) {
                QMComponent component = mMenuItems.get(i).getQPComponent();
                if (component != null && name.equals(component.getName())) {
                    return i;
                }
            }
        }
        // Otherwise the first component shown in the content area.
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (getMainFragment(mMenuItems.get(i).getQPComponent()) != null) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onMenuItemSelected(int position) {
        QMComponent component = mMenuItems.get(position).getQPComponent();
        if (component == null) {
            return;
        }
        if (!component.isAllowedAccess()) {
            component.getNoAccessDialogFragment(this).show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            return;
        }
        // A component that needs a log-on first shows the log-on prompt, which this host answers.
        QMFragment fragment = component.isLoginRequired()
                ? LoginForComponentWarningFragment.newInstance(component) : getMainFragment(component);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            mMenuAdapter.setSelectedPosition(position);
            mMenuAdapter.notifyDataSetChanged();
            setTitle(component.getTitle());
        } else {
            super.onMenuItemSelected(position);
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

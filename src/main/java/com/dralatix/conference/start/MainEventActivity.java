package com.dralatix.conference.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.conference.bannerads.view.BannerAdViewHelper;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Main screen of an event: a menu of the event's available components; a tap opens the
 * component's main view. Back leaves the event (returning to the startup flow, which goes back to
 * the container); a standalone event app goes to the background instead. A component's log-in
 * prompt asks this screen for the log-on, after which the component opens. The event's banner ads
 * rotate below the menu while the screen is in front.
 */
public class MainEventActivity extends QMToolbarFragmentActivity
        implements LoginForComponentWarningFragment.LoginPromptFragmentListener {

    @Inject
    QMMultiEventManager mMultiEventManager;

    protected ListView mMenuListView;
    protected MainDrawerMenuAdapter mMenuAdapter;
    protected ArrayList<DrawerItem> mMenuItems;
    private BannerAdViewHelper mBannerAds;
    /** The component to open once the screen is back in front after a log-on. */
    private QMComponent mComponentAfterLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupActivity();
        styleViews();
        bindContents();
    }

    protected int getLayoutId() {
        return R.layout.main_event;
    }

    protected int getMenuListViewId() {
        return R.id.mainEventMenuList;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        inject(this);
        mMenuListView = (ListView) findViewById(getMenuListViewId());
    }

    @Override
    protected void styleViews() {
        // The rows take the style's navigation text colour, made for its navigation background.
        mMenuListView.setBackgroundColor(styleSheet.getNavigationBackgroundColor());
    }

    @Override
    protected void bindContents() {
        mBannerAds = BannerAdViewHelper.create(this, qmQuickEvent, (ImageView) findViewById(R.id.bannerAdImageView), BannerAdViewHelper.HOME_VIEW);
        mMenuItems = buildMenuItems();
        mMenuAdapter = new MainDrawerMenuAdapter(this, qmQuickEvent, mMenuItems);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemSelected(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBannerAds != null) {
            mBannerAds.start();
        }
    }

    @Override
    protected void onPause() {
        if (mBannerAds != null) {
            mBannerAds.stop();
        }
        super.onPause();
    }

    /**
     * One row per configured, visible component of the event that has a screen (a main fragment
     * or a main view).
     */
    protected ArrayList<DrawerItem> buildMenuItems() {
        ArrayList<DrawerItem> items = new ArrayList<>();
        for (QMComponent component : qmQuickEvent.getQMComponents()) {
            if (component.isAvailable() && (getMainFragment(component) != null || component.getMainViewIntent(this) != null)) {
                items.add(new DrawerItem(component));
            }
        }
        return items;
    }

    /**
     * The component's main fragment for this event, or null when it has none (some components
     * have screens only for arguments that another screen gives, and fail without them).
     */
    protected QMFragment getMainFragment(QMComponent component) {
        Bundle args = new Bundle();
        args.putString("component_id", component.getComponentId());
        args.putString("snapEventAppId", qmQuickEvent.getAppId());
        try {
            return component.getMainFragment(args);
        } catch (RuntimeException noMainScreen) {
            return null;
        }
    }

    protected void onMenuItemSelected(int position) {
        QMComponent component = mMenuItems.get(position).getQPComponent();
        if (component == null) {
            return;
        }
        Intent intent = component.getMainViewIntent(this);
        if (intent != null) {
            startActivity(intent);
        } else {
            QL.with(qmContext, this).w("Component " + component.getName() + " has no main view.");
        }
    }

    /**
     * Shows the event's log-on screen; once the user has logged on, the component opens (as its
     * menu row would open it).
     */
    @Override
    public void requestLoginForComponent(final QMComponent component, Bundle bundle) {
        Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
        if (intent == null) {
            return;
        }
        intent.putExtra("loginCallback", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mComponentAfterLogin = component;
            }
        });
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        QMComponent component = mComponentAfterLogin;
        mComponentAfterLogin = null;
        if (component != null) {
            for (int i = 0; i < mMenuItems.size(); i++) {
                if (mMenuItems.get(i).getQPComponent() == component) {
                    onMenuItemSelected(i);
                    return;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QMContainerQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
            if (containerQuickEvent != null && containerQuickEvent.isContainerEnabled()) {
                setResult(RESULT_OK);
                finish();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

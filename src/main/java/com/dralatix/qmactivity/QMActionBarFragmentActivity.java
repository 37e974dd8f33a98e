/*
 * Works out once, at creation, which event and component this screen shows, and keeps them in
 * protected fields together with the event's context and the multi-event manager. The event lookup
 * falls through three sources, so the event is null only when every one of them returns null. A
 * component is looked up only after an event was found, and only in that event. setupActivity then
 * names the screen after the component.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Base activity using the theme's own action bar. onCreate finds the event (extra
 * "snapEventAppId", else the current event, else the container) and the component (extra
 * "component_id"). Subclasses set their layout, then call setupActivity, styleViews and
 * bindContents.
 */
public abstract class QMActionBarFragmentActivity extends AppCompatActivity {

    protected QMQuickEvent qmQuickEvent;
    protected QMComponent qmComponent;
    protected QMContext qmContext;
    protected QMMultiEventManager qmMultiEventManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        // Extras may be missing; every later read checks for null, so a bare intent still falls
        // through to the current or container event.
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        String appId = extras != null ? extras.getString("snapEventAppId") : null;
        if (appId != null) {
            qmQuickEvent = qmMultiEventManager.getQuickEvent(appId);
        }
        // Also reached when the app id names an event the manager returns null for.
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getCurrentQuickEvent();
        }
        if (qmQuickEvent == null) {
            qmQuickEvent = qmMultiEventManager.getContainerQuickEvent();
        }
        // With no event found, qmContext and qmComponent stay null, and subclasses must cope with
        // that.
        if (qmQuickEvent != null) {
            qmContext = qmQuickEvent.getQMContext();
            String componentId = extras != null ? extras.getString("component_id") : null;
            if (componentId != null) {
                qmComponent = qmQuickEvent.getQMComponentsById().get(componentId);
            }
        }
    }

    protected void setupActivity() {
        // Without a component, or with a component that has no title, the activity keeps its
        // default title.
        if (qmComponent != null && qmComponent.getTitle() != null) {
            setTitle(qmComponent.getTitle());
        }
    }

    protected abstract void styleViews();

    protected abstract void bindContents();

    public QMMultiEventManager getMultiEventManager() {
        // Fetched lazily, so a caller reaching this before onCreate still gets the manager.
        if (qmMultiEventManager == null) {
            qmMultiEventManager = QMMultiEventManagerImpl.getInstance();
        }
        return qmMultiEventManager;
    }

    public QMQuickEvent getQMQuickEvent() {
        return qmQuickEvent;
    }

    public QMComponent getQMComponent() {
        return qmComponent;
    }

    /**
     * Always false here; subclasses override it to opt in.
     */
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}

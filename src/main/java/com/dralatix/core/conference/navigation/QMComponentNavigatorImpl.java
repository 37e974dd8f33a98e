/*
 * Turns a link URI into a stack of activity intents and starts it. The first path segment picks a
 * component of the current event by key or name. parse then adds the start component's main view,
 * and parseSubViews walks the remaining segments adding listing and detail views. goTo starts the
 * whole stack and open starts only its last intent; when the component needs a logged-in user, the
 * start waits for a login callback. createDeepLinkUrl builds paths in the shape parse reads. The
 * intent list is a field shared by every call and rebuilt by each parse.
 */
package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.nestedLists.QMNestedListProvider;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class QMComponentNavigatorImpl implements QMComponentNavigator {

    /**
     * Path keywords: parsing compares them ignoring case, while createDeepLinkUrl writes them in
     * capitals. SEGMENT0 is written as the URI host, so it is not among the path segments that
     * parse reads.
     */
    private static final String SEGMENT0 = "HOME";
    private static final String SEGMENT1 = "TAB";
    private static final String SEGMENT2 = "LISTING";
    private static final String SEGMENT3 = "DETAIL";

    private QMMultiEventManager multiEventManager;
    /**
     * Built by parse and read both in navigate and later in the login callback, which sees
     * whatever the most recent parse left there.
     */
    ArrayList<Intent> mIntents;

    public QMComponentNavigatorImpl(QMMultiEventManager multiEventManager) {
        this.multiEventManager = multiEventManager;
        mIntents = new ArrayList<>();
    }

    @Override
    public void goTo(Context context, Uri path){
        navigate(context, path, true);
    }

    @Override
    public void open(Context context, Uri path){
        navigate(context, path, false);
    }

    /**
     * Does nothing when there is no current event, or when no component matches the first segment.
     */
    void navigate(final Context context, Uri path, final boolean goTo) {
        final List<String> paths = path.getPathSegments();
        QMQuickEvent qmQuickEvent = multiEventManager.getCurrentQuickEvent();
        if (qmQuickEvent != null) {
            QMComponent component = getTargetComponent(qmQuickEvent, paths);
            if (component != null) {
                parse(context, qmQuickEvent, component, paths);

                // The login view is shown only when there is something to start afterwards; the
                // receiver passed as loginCallback starts the intents once it gets a result.
                if (mIntents.size() > 0 && component.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
                    Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
                    intent.putExtra("loginCallback", new ResultReceiver(null) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            if (mIntents.size() > 0) {
                                if (goTo) {
                                    // startActivities puts the main view at the bottom of the back
                                    // stack and the deepest view on top.
                                    context.startActivities(mIntents.toArray(new Intent[0]));
                                } else {
                                    context.startActivity(mIntents.get(mIntents.size() - 1));
                                }
                            }
                        }
                    });
                    context.startActivity(intent);
                } else if (mIntents.size() > 0) {
                    if (goTo) {
                        context.startActivities(mIntents.toArray(new Intent[0]));
                    } else {
                        context.startActivity(mIntents.get(mIntents.size() - 1));
                    }
                }
            }

        }
    }

    @Override
    public String createDeepLinkUrl(QMComponent component, String categoryId, String objectId) {
        if(TextUtility.isEmpty(categoryId)){
            if(TextUtility.isEmpty(objectId)){
                return "qmlink"+"://"+SEGMENT0+"/"+component.getKey()+"/"+SEGMENT2;
            }
            return "qmlink"+"://"+SEGMENT0+"/"+component.getKey()+"/"+SEGMENT2+"/"+objectId+"/"+SEGMENT3+"/"+objectId;
        }else if(TextUtility.isEmpty(objectId)){
            return "qmlink"+"://"+SEGMENT0+"/"+component.getKey()+"/"+SEGMENT2+"/"+categoryId+"/"+SEGMENT2;
        }
        return "qmlink"+"://"+SEGMENT0+"/"+component.getKey()+"/"+SEGMENT2+"/"+categoryId+"/"+SEGMENT2+"/"+objectId+"/"+SEGMENT3+"/"+objectId;
    }

    @Override
    public Uri createDeepLinkUri(QMComponent component, String categoryId, String objectId) {
        return Uri.parse(createDeepLinkUrl(component, categoryId, objectId));
    }

    /**
     * Looks the first segment up among component keys, then among names; an empty or null segment
     * list gives null.
     */
    QMComponent getTargetComponent(QMQuickEvent qmQuickEvent, List<String> paths) {
        if (paths != null && paths.size() > 0) {
            QMComponent component = qmQuickEvent.getQMComponentsByKey().get(paths.get(0));

            if (component == null) {
                component = qmQuickEvent.getQMComponentsByName().get(paths.get(0));
            }

            if (component != null) {
                return component;
            }
        }

        return null;
    }

    /**
     * Example: segments agenda, TAB, 2 select tab 2 and resume the walk at index 3; agenda, TAB
     * alone keeps tab 0 and resumes at 2.
     */
    private void parse(Context context, QMQuickEvent qmQuickEvent, QMComponent component, List<String> paths) {
        mIntents.clear();

        // startIndex is where parseSubViews begins, just past the segments this method has
        // consumed.
        int startIndex = 1;
        int tabIndex = 0;
        long id = 0;
        if (paths.size() > 1) {
            String token = paths.get(1);
            if (SEGMENT1.equalsIgnoreCase(token)) {
                if (paths.size() > 2) {
                    // A non-numeric tab segment leaves mIntents empty, and the navigation stops.
                    try {
                        tabIndex = Integer.valueOf(paths.get(2));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    startIndex = 3;
                } else {
                    startIndex = 2;
                }
            } else if (SEGMENT2.equalsIgnoreCase(token)) {
                startIndex = 2;
                if (paths.size() > 2) {
                    QMObject object = component.getDetailObject(paths.get(2));
                    // The id is passed even when the object does not exist. Only an existing
                    // object's key is consumed; otherwise the walk revisits that segment, which
                    // skips it as a non-keyword. A component without detail objects gives none.
                    if (object != null) {
                        id = object.getId();
                        if (object.exists()) {
                            startIndex = 3;
                        }
                        object.invalidate();
                    }
                }
            }
        }

        QMStartComponent startComponent = qmQuickEvent.getQMStartComponent();
        Intent intent = startComponent.getMainViewIntent(context);
        intent.putExtra("mainEventCurrentComponentShowingName", component.getName());
        intent.putExtra(QMBundleKeys.EVENT_TAB_INDEX, tabIndex);
        intent.putExtra("ID", id);
        // These flags clear the existing task so the main view becomes the root of a fresh one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Unless the tab segment is not a number, the main view is added, so mIntents then holds
        // at least one intent after parse().
        mIntents.add(intent);

        parseSubViews(context, component, paths, startIndex);
    }

    /**
     * Walks the segments recursively from index. A non-keyword is skipped. LISTING adds a listing
     * view for the next segment and then moves on by one, so that segment is revisited and
     * skipped. DETAIL adds at most one detail view and ends the walk, so anything after it is
     * ignored. Trace for agenda, LISTING, 42, DETAIL, 42 when object 42 exists: parse consumes 42
     * and starts here at index 3, and DETAIL 42 adds the detail view, giving two intents.
     */
    private void parseSubViews(Context context, QMComponent component, List<String> paths, int index) {
        if (paths.size() > index) {
            String token = paths.get(index);
            if (SEGMENT2.equalsIgnoreCase(token)) {
                if (paths.size() > index + 1) {
                    // For nested lists the segment is mapped to a category id and opened as a
                    // click on list position 0. Other components get their main view with the
                    // object's id, and only if both the view and the object are present.
                    if (component instanceof QMNestedListProvider) {
                        QMNestedListProvider provider = (QMNestedListProvider)component;
                        QMCategoryListProvider categoryListProvider = provider.getCategoryListProvider();
                        long id = categoryListProvider.getCategoryId(paths.get(index + 1));
                        Intent intent = component.getOnListItemClickedIntent(context, 0, id, null);
                        mIntents.add(intent);
                    } else {
                        Intent intent = component.getMainViewIntent(context);
                        QMObject object = component.getDetailObject(paths.get(index + 1));
                        if (intent != null && object != null) {
                            long id = object.getId();
                            object.invalidate();
                            intent.putExtra("ID", id);
                            mIntents.add(intent);
                        }
                    }
                }
                parseSubViews(context, component, paths, index + 1);
            } else if (SEGMENT3.equalsIgnoreCase(token)) {
                if (paths.size() > index + 1) {
                    QMObject object = component.getDetailObject(paths.get(index + 1));
                    if(object != null && object.exists()){
                        long id = object.getId();
                        object.invalidate();
                        Intent intent = component.getDetailIntent(context, null);
                        intent.putExtra("ID", Long.valueOf(id));
                        mIntents.add(intent);
                    }
                    if(object != null){
                        object.invalidate();
                    }
                }
            }else{
                parseSubViews(context, component, paths, index + 1);
            }
        }
    }

}

/*
 * Supplies banner-ad support to the event: setup builds the banner-ad data access object from the
 * event's context, locale manager and database manager, and createBannerAdController hands out
 * controllers that rotate ads inside a given ImageView. The screen, detail, search and refresh
 * overrides return null or do nothing, so the component offers no views of its own. setup must run
 * before createBannerAdController, because each controller copies the DAO reference when it is
 * built.
 */
package com.dralatix.conference.bannerads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.dao.BannerAdDAOImpl;
import com.dralatix.conference.bannerads.view.BannerAdCallback;
import com.dralatix.conference.bannerads.view.BannerAdController;
import com.dralatix.conference.bannerads.view.BannerAdControllerCore;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMBannerAdsComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Banner Ads";
    private static final String COMPONENT_KEY = "banner-ads";

    /**
     * Null until setup or setBannerAdDAO assigns it.
     */
    private BannerAdDAO bannerAdDAO;

    public QMBannerAdsComponent(final Context context, final QMQuickEvent currentEvent, final Injector injector) {
        super(context, currentEvent, injector);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public BannerAdDAO getBannerAdDAO() {
        return bannerAdDAO;
    }

    @Override
    public void setup(Context context) {
        bannerAdDAO = new BannerAdDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }


    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Controllers built earlier keep the DAO they copied at construction, so only controllers
     * created after this call use the replacement.
     */
    public void setBannerAdDAO(BannerAdDAO bannerAdDAO) {
        this.bannerAdDAO = bannerAdDAO;
    }

    /**
     * Each call builds a new controller, wired to this component's DAO and to the current event's
     * context and image loader.
     */
    public BannerAdController createBannerAdController(Context context, ImageView imageView, BannerAdCallback bannerAdCallback) {
        BannerAdController controller = new BannerAdControllerCore(context, getQMQuickEvent().getQMContext(), this, imageView, bannerAdCallback, getQMQuickEvent());
        return controller;
    }
}

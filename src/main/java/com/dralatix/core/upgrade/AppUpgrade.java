/*
 * Detects whether the running build is newer than the version data a previous run stored,
 * classifies the change, and on an upgrade migrates quick-event data and resets cached state.
 * getAppUpgradeStatus compares the package version code, build-number string and template version
 * against what AppUpgradeVersionManager holds; upgrade feeds that status to performUpgrade and
 * then reloads the container quick event. updateVersionInfo writes the running values back, so it
 * has to run after upgrade and isDocumentMigrationNeeded, which both read the stored values. The
 * outcome is saved as the previous upgrade type and version, and getMostRecentUpgradeStatus
 * reports it once before clearing it.
 */
package com.dralatix.core.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.dralatix.conference.core.user.QMUser;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AppUpgrade implements AppUpgradeInfoManager {

    /**
     * Name of the older preferences file; if it holds any keys while no stored version exists, the
     * status becomes unset rather than none.
     */
    static final String SP_NAME_LEGACY_PRE_2_2 = "MyPrefsFile";

    Context mContext;

    Injector mInjector;

    QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManager;

    QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManagerLegacy22;

    AppUpgradeVersionManager mAppUpgradeVersionManager;

    WebserviceCacheDBManager mWebserviceCacheDBManager;

    QuickEventFileManager mSnapEventsRemover;

    QMFileManager mQmFileManager;

    QMGlobalsXMLParser mQmGlobalsXMLParser;

    QMDatabaseManager mQmDatabaseManager;

    /**
     * Filled by mInjector.inject(this) in the constructor, not by the constructor's own
     * assignments.
     */
    @Inject
    QMMultiEventDeepManager mQmMultiEventManager;

    private static final String TAG = AppUpgrade.class.getName();

    @Inject
    public AppUpgrade(Context context, Injector injector) {
        mContext = context;
        mInjector = injector;
        // Injection runs first so mQmMultiEventManager is set before any method reads it.
        mInjector.inject(this);
        mQmSharedPreferenceDeepManager = new QMSPManagerImpl(context);
        mQmSharedPreferenceDeepManagerLegacy22 = new QMSPManagerImpl(context, SP_NAME_LEGACY_PRE_2_2);
        mAppUpgradeVersionManager = new AppUpgradeVersionManager(context);
        mSnapEventsRemover = new QuickEventFileManager(context, injector);
        mWebserviceCacheDBManager = new WebserviceCacheDBManagerImpl(context);
        mQmFileManager = new QMFileManagerCore(context);
        QMContext qmContext = new QMContext();
        mQmGlobalsXMLParser = new QMGlobalsXMLParser(context, qmContext, injector);
        mQmDatabaseManager = QMDatabaseManagerImpl.getInstance(context);
    }

    @Override
    public AppUpgradeStatus getAppUpgradeStatus() {
        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
        upgradeStatus.upgradeType = AppUpgradeType.none;
        // If the package lookup throws, versionCode stays -1 and buildNumber and newAppVersion
        // stay null, so toVersion is left unset.
        int versionCode = -1;
        String buildNumber = null;
        AppVersion newAppVersion = null;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            buildNumber = mContext.getString(R.string.buildNumber);
            String apiVersionString = mContext.getString(R.string.TemplateVersion);
            newAppVersion = new AppVersion(apiVersionString);
            upgradeStatus.toVersion = newAppVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not get version information to determine if upgrade is available", e);
        }

        // Only compares when a version was stored earlier; otherwise the legacy preferences file
        // decides between unset and none.
        if (mAppUpgradeVersionManager.hasPreviousVersion()) {
            String previousBuildNumber = mAppUpgradeVersionManager.getBuildNumber();
            int previousVersionCode = mAppUpgradeVersionManager.getRevisionNumber();
            AppVersion previousAppVersion = mAppUpgradeVersionManager.getAppVersion();
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("App Previous Version: " +
                "previous version code: " + previousVersionCode +
                ", previous major: " + previousAppVersion.getMajor() +
                "previous minor: " +previousAppVersion.getMinor() +
                "previous patch: " + previousAppVersion.getPatch());

            upgradeStatus.fromVersion = previousAppVersion;

            // A default stored version cannot be compared meaningfully, so it is reported as
            // unset.
            if (!previousAppVersion.isDefault()) {
                QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("previousAppVersion.isDefault(): " + previousAppVersion.isDefault() );
                int appVersionCompareResult = previousAppVersion.compareTo(newAppVersion);
                QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("appVersionCompareResult: " + appVersionCompareResult);
                QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("previousAppVersion : " + previousAppVersion.getMajor() +", "+ previousAppVersion.getMinor() + ", " +previousAppVersion.getPatch());
                QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("newAppVersion: " + newAppVersion.getMajor() + ", " + newAppVersion.getMinor() + ", " +newAppVersion.getPatch());
                // A negative result means the stored version is older; the first differing part
                // picks the type, e.g. 3.5.2 to 3.6 gives minor and 3.6.1 to 3.6.2 gives patch.
                if (appVersionCompareResult < 0) {
                    if (previousAppVersion.getMajor() < newAppVersion.getMajor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.major;
                    } else if (previousAppVersion.getMinor() < newAppVersion.getMinor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.minor;
                    } else {
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    }
                } else if (appVersionCompareResult == 0) {
                    if (versionCode > previousVersionCode) {
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    } else if (versionCode == previousVersionCode) {
                        // Build numbers are compared as numbers when both parse, otherwise as strings.
                        int compareResult = compareBuildNumbers(previousBuildNumber, buildNumber);
                        if (compareResult < 0) {
                            upgradeStatus.upgradeType = AppUpgradeType.patch;
                        }
                    }
                }
            } else {
                upgradeStatus.upgradeType = AppUpgradeType.unset;
            }
        } else {
            Map<String,?> allLegacyKeys = mQmSharedPreferenceDeepManagerLegacy22.getAll();
            if (allLegacyKeys != null && !allLegacyKeys.isEmpty()) {
                upgradeStatus.upgradeType = AppUpgradeType.unset;
            } else {
                upgradeStatus.upgradeType = AppUpgradeType.none;
            }
        }

        QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("App Upgrade Detected - " + upgradeStatus.upgradeType.name());
        return upgradeStatus;
    }

    /**
     * For example "9" against "10" parses to 9 and 10 and returns negative, so the build counts as
     * newer; "b9" against "b10" falls back to string order, where '9' after '1' gives positive.
     */
    private static int compareBuildNumbers(String previous, String current) {
        try {
            return Long.compare(Long.parseLong(previous), Long.parseLong(current));
        } catch (NumberFormatException e) {
            return previous.compareTo(current);
        }
    }

    @Override
    public boolean upgrade() {
        boolean isSuccess = true;
        AppUpgradeStatus upgradeStatus = getAppUpgradeStatus();
        // No change detected: nothing is touched and true is returned.
        if (AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
            // do nothing
        } else {
            isSuccess = performUpgrade(upgradeStatus);
            // re-initialize the container quick events to reflect the (potentially) upgraded quick event data
            reInitializeContainer();
        }
        return isSuccess;
    }

    /**
     * If upgrading the quick events fails, the remaining steps are skipped and false is returned.
     * @return isSuccess true when the upgrade completed, false otherwise
     */
    public boolean performUpgrade(AppUpgradeStatus upgradeStatus) {
        boolean isSuccess = true;
        // gather all of the quick event information that is needed during the upgrade operation
        List<QMContext> listOfQuickEventContexts = getListOfAvailableQuickEvents();
        QMContext containerContext = mQmMultiEventManager.getContainerQuickEvent().getQMContext();

        // isSuccess starts true, so this simply takes the quick-event upgrade result.
        isSuccess &= upgradeQuickEvents(upgradeStatus, containerContext, listOfQuickEventContexts);


        if (isSuccess){
            List<Pair<QMContext, QMUser> > listOfUserInfoPairs = null;
            // Patch upgrades keep user data: each quick event's user is copied out before the
            // multi-event reset and written back afterwards. Every other type (major, minor,
            // unset) clears the shared preferences and restores no users.
            if (upgradeStatus.upgradeType.equals(AppUpgradeType.patch)) {
                // do not clear/reset the users data if this is a patch release
                listOfUserInfoPairs = backupUserLogin(listOfQuickEventContexts);
            } else {
                resetSharedPreferences();
            }
            deleteWebserviceCache();
            resetMultiEventManager();

            if (upgradeStatus.upgradeType.equals(AppUpgradeType.patch)) {
                // restore the user logins backed up before the reset
                if (listOfUserInfoPairs != null) {
                    restoreUserLogin(listOfUserInfoPairs);
                }
            }

            // Update all persisted version data
            if (upgradeStatus.fromVersion != null) {
                mAppUpgradeVersionManager.setPreviousAppVersion(upgradeStatus.fromVersion);
            }
            mAppUpgradeVersionManager.setPreviousUpgradeType(upgradeStatus.upgradeType);
        }
        return isSuccess;
    }

    @Override
    public void updateVersionInfo() {
        // Stores the running build number, version code and template version so the next
        // getAppUpgradeStatus compares against them; if the package lookup fails nothing is
        // written.
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String buildNumber = mContext.getString(R.string.buildNumber);
            String apiVersionString = mContext.getString(R.string.TemplateVersion);
            AppVersion appVersion = new AppVersion(apiVersionString);
            mAppUpgradeVersionManager.setBuildNumber(buildNumber);
            mAppUpgradeVersionManager.setRevisionNumber(versionCode);
            mAppUpgradeVersionManager.setAppVersion(appVersion);
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 1 - versionCode: " + versionCode);
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 2 - apiVersionString: " + apiVersionString);
        } catch (PackageManager.NameNotFoundException e) {
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Could not get version information to update app versions", e);
        }
    }

    // calling this resets the stored upgrade data, so later calls report no upgrade
    @Override
    public AppUpgradeStatus getMostRecentUpgradeStatus() {
        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();

        // toVersion here is the stored app version, i.e. what updateVersionInfo last wrote, not a
        // fresh package lookup.
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        AppVersion previousAppVersion =  mAppUpgradeVersionManager.getPreviousAppVersion();
        AppUpgradeType upgradeType = mAppUpgradeVersionManager.getPreviousUpgradeType();

        upgradeStatus.setFromVersion(previousAppVersion);
        upgradeStatus.setToVersion(currentAppVersion);
        upgradeStatus.setUpgradeType(upgradeType);

        setHasActionedOnMostRecentUpgradeStatus();

        return upgradeStatus;
    }

    /**
     * Resets values in preferences so that the previous upgrade cannot be used again
     * This is safe to call more than once.
     */
    protected void setHasActionedOnMostRecentUpgradeStatus() {

        // Marks the upgrade as handled by setting the type to none and the previous version to the
        // current one, so repeated calls give the same result.
        mAppUpgradeVersionManager.setPreviousUpgradeType(AppUpgradeType.none);
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        mAppUpgradeVersionManager.setPreviousAppVersion(currentAppVersion);

    }

    private List<QMContext> getListOfAvailableQuickEvents(){
        ArrayList<QMContext> listOfQuickEventContexts = new ArrayList<QMContext>();

        QMContainerComponent qmContainerComponent = (QMContainerComponent) mQmMultiEventManager.getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
        MyContainerQuickEventDAO myContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();
        try {
            // Each cursor row becomes a QMContext built from its app id; on any exception the
            // contexts collected so far (possibly none) are returned.
            Cursor mySnapEventsCursor = myContainerQuickEventDAO.getListingData();

            for (int i = 0; i < mySnapEventsCursor.getCount(); i++){
                QMMyContainerQuickEvent qmMyContainerQuickEvent = myContainerQuickEventDAO.init(mySnapEventsCursor, i);
                QMContext qmContext = new QMContext(qmMyContainerQuickEvent.getAppId());
                listOfQuickEventContexts.add(qmContext);
            }
            mySnapEventsCursor.close();
        } catch (Exception e) {
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Could not get list of existing quick event contexts", e);
        }
        return listOfQuickEventContexts;
    }

    private boolean upgradeQuickEvents(AppUpgradeStatus upgradeStatus, QMContext containerQMContext, List<QMContext> listOfQuickEventQMContexts){
        boolean isSuccess = mSnapEventsRemover.upgradeQuickEvents(upgradeStatus, containerQMContext, listOfQuickEventQMContexts);
        return isSuccess;
    }

    private List<Pair<QMContext, QMUser> > backupUserLogin(List<QMContext> listOfQmContexts) {
        List<Pair<QMContext, QMUser> > listOfUsers = new ArrayList<Pair<QMContext, QMUser>>();
        // One pair per quick event, holding whatever getUser returns for that event.
        for (QMContext qmContext : listOfQmContexts){
            QMUserManager userManager = getUserManager(qmContext);
            QMUser qmUser = userManager.getUser();
            Pair<QMContext, QMUser> userInfoPair = new Pair<QMContext, QMUser>(qmContext, qmUser);
            listOfUsers.add(userInfoPair);
        }
        return listOfUsers;
    }

    private void restoreUserLogin(List<Pair<QMContext, QMUser> > listOfUserInfoPair){
        for (Pair<QMContext, QMUser> userInfoPair : listOfUserInfoPair) {
            QMUserManager userManager = getUserManager(userInfoPair.first);
            userManager.setUser(userInfoPair.second);
        }
    }

    private void deleteWebserviceCache() {
        // The database is reset and then requested again via getDB.
        mWebserviceCacheDBManager.resetDB();
        mWebserviceCacheDBManager.getDB();
    }


    private void resetSharedPreferences() {
        mQmSharedPreferenceDeepManager.clear();
    }

    private void resetMultiEventManager() {
        mQmMultiEventManager.reset();
    }

    /**
     * Container quick event must be reinitialized since parts of it have been removed
     */
    private void reInitializeContainer() {
        // The old container is torn down only if one is loaded, then a new one is loaded from
        // mContext.
        if (mQmMultiEventManager.getContainerQuickEvent() != null) {
            mQmMultiEventManager.getContainerQuickEvent().tearDown();
        }
        mQmMultiEventManager.loadContainerQuickEvent(mContext);
    }

    @Override
    public boolean isDocumentMigrationNeeded() {
        // Depends on the stored version, so the answer changes once updateVersionInfo has run.
        AppUpgradeStatus upgradeStatus = getAppUpgradeStatus();
        AppVersion from = upgradeStatus.getFromVersion();
        AppVersion to = upgradeStatus.getToVersion();
        // True when the stored version is below 3.6 and the new one is 3.6 or later. For example,
        // 3.5 to 3.6 and 2.7 to 3.6 both give true.
        return (from != null && to != null
                && (from.getMajor() < 3 || (from.getMajor() == 3 && from.getMinor() < 6))
                && (to.getMajor() > 3 || (to.getMajor() == 3 && to.getMinor() >= 6)));
    }

    @Override
    public void migrateDocumentFiles() {
        try {
            // Copies the DralaTix folder from the shared external storage root into the app's
            // own external files folder.
            String source = IOUtility.sanitizedFilePath(IOUtility.mergePath(Environment.getExternalStorageDirectory().getCanonicalPath(),"/DralaTix/"),IOUtility.mergePath(Environment.getExternalStorageDirectory().getCanonicalPath(),"*"));
            String target = IOUtility.sanitizedFilePath(IOUtility.mergePath(IOUtility.getExternalFilesDir(mContext).getCanonicalPath(),"/DralaTix/"),IOUtility.mergePath(IOUtility.getExternalFilesDir(mContext).getCanonicalPath(),"*"));
            File sourceFile = new File(source);
            // The source is deleted only after the copy returns without throwing; any exception is
            // logged and swallowed, so callers get no failure signal.
            IOUtility.copyFileOrDirectory(sourceFile, new File(target));
            IOUtility.deleteFileOrDirectory(sourceFile);
        } catch (Exception e) {
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Could not migrate document files", e);
        }
    }

    QMUserManager getUserManager(QMContext qmContext){
        // A new user manager is built on each call for the given quick event context.
        QMUserManager userManager = new QMUserManagerCore(qmContext, mInjector);
        return userManager;
    }
}

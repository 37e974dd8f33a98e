/*
 * Runs the logon feature of an event app. setup and onPostSetup build the network and view helpers
 * and inject mWebManager; after that the class hands out intents and fragments for logon, sign-up,
 * password and fingerprint screens, and forwards network calls to those helpers. Logon results
 * pass through wrapping callbacks that save fingerprint credentials, post a QMLogOnEvent, record
 * the username and ask for a data refresh. Logout results clear cached surveys, server-update
 * records and the web cache before the user is logged out. Password rules are checked locally by
 * an inner validator that merges caller rules over defaults.
 */
package com.dralatix.conference.logon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelper;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelper;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelper;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl;
import com.dralatix.conference.logon.view.EmailCheckFragment;
import com.dralatix.conference.logon.view.EmailCheckHelper;
import com.dralatix.conference.logon.view.EventSilentLogonFragment;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.LogonFragmentHelper;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentHelper;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentHelper;
import com.dralatix.conference.logon.view.SelfSignupFragment;
import com.dralatix.conference.logon.view.SelfSignupHelper;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragment;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.WebServiceCacheManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Registered under the key "logon" and declares the attendees component as a dependency. The
 * helper fields are null until onPostSetup has run, so the network, password and sign-up methods
 * need setup to have finished.
 */
public class QMLogonComponent extends QMComponentBase {

    private static final String COMPONENT_NAME = "Logon";
    private static final String COMPONENT_KEY = "logon";

    public static final int SHOW_OPT_IN_REQUEST_CODE = 111;
    public static final int PASSWORD_REQUEST_REQUEST_CODE = 222;
    public static final int OPTIN_FIRST_TIME_LOAD_REQUEST_CODE = 333;
    public static final int PASSWORD_CHANGE_REQUEST_CODE = 444;
    public static final int CREATE_PASSWORD = 132;
    public static final int RESET_PASSWORD = 133;

    /**
     * Keys passed to getField. FIELD_LOGON_TYPE holds display text such as "Event Level", which
     * getLogonType turns into enum constants.
     */
    public static final String FIELD_LOGON_TYPE = "logonType";
    public static final String FIELD_ALLOW_PASSWORD_RESET = "allowPasswordReset";

    /**
     * Each constant's name is its display string with the spaces removed. getLogonType relies on
     * this to turn configured text such as "Feature Level" into FeatureLevel through valueOf.
     */
    public enum LOGON_TYPE {
        Invalid("Invalid"),
        FeatureLevel("Feature Level"),
        EventLevel("Event Level"),
        ContainerLevel("Container Level");

        private final String stringValue;

        private LOGON_TYPE(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * Created in setup. setHasLoggedInOnce and getHasLoggedInOnce dereference it, so they must not
     * be called before setup.
     */
    private QMSharedPreferenceManager mQMSharedPreferenceManager;
    /**
     * Last username given to logOn. The login wrapper copies it into QMUserManager when a
     * successful result arrives.
     */
    private String mCurrentUserName;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public QMLogonComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
        setTitle(context.getString(R.string.LABEL_LOGIN));
    }

    @Override
    public String getStringKey() {
        return L.LABEL_LOGIN.name();
    }

    @Override
    public void setup(Context context) {
        mQMSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    /**
     * Built in onPostSetup. Each password and sign-up method below only delegates to one of these,
     * so none of them may be called before that point.
     */
    protected LogonNetworkHelper mNetworkHelper;
    protected PasswordRequestNetworkHelper mPasswordRequestNetworkHelper;
    protected PasswordChangeNetworkHelper mPasswordChangeNetworkHelper;
    private SelfSignupNetworkHelper mSelfNetworkHelper;
    protected LogonFragmentHelper mViewHelper;
    protected PasswordRequestFragmentHelper mPasswordRequestFragmentHelper;
    protected PasswordChangeFragmentHelper mPasswordChangeFragmentHelper;

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        Injector injector = getInjector();
        mNetworkHelper = new LogonNetworkHelperImpl(getQMQuickEvent(), context, injector);
        mViewHelper = new LogonFragmentHelper(getQMQuickEvent(), this);
        mPasswordRequestNetworkHelper = new PasswordRequestNetworkHelperImpl(getQMQuickEvent(), context, injector);
        mPasswordRequestFragmentHelper = new PasswordRequestFragmentHelper(getQMQuickEvent());
        mPasswordChangeNetworkHelper = new PasswordChangeNetworkHelperImpl(getQMQuickEvent(), context, injector);
        mPasswordChangeFragmentHelper = new PasswordChangeFragmentHelper(getQMQuickEvent(), this);
        mSelfNetworkHelper = new SelfSignupNetworkHelperImpl(getQMQuickEvent(), this, injector);
        // Runs last, after all helpers exist, and fills the @Inject field mWebManager through the
        // members adapter. Until then the field is null, and the logout callback checks for that
        // before using it.
        injector.inject(this);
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
    public Intent getDetailIntent(Context context, QMObject object) {
        // Logon has no detail intent, so callers receive null and must handle it.
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Detail for Log On");
        return null;
    }

    /**
     * Writes the username into the caller's bundle before merging that bundle into the extras. The
     * bundle must therefore be non-null, and it is modified in place.
     */
    public Intent getSignupIntent(Context context, String username, Bundle bundle) {
        Intent intent = new Intent(context, SignupFragmentActivity.class);
        bundle.putString("loginUsername", username);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // allowSelfSignUp is read as text. Only a non-empty value that Boolean.valueOf accepts as
        // true ("true" in any case) turns on the e-mail check step.
        String result = getField("allowSelfSignUp");
        Bundle bundle;
        // Inside an Activity the fragment reuses the launching intent's extras. Otherwise a new
        // bundle gets only component_id and snapEventAppId.
        if(context instanceof Activity) {
            bundle = ((Activity) context).getIntent().getExtras();
        } else {
            bundle = new Bundle();
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }
        QMFragment frag;

        boolean userExists = bundle.getBoolean("userExists", false);

        // Example: allowSelfSignUp "True" with no userExists extra gives EmailCheckFragment. The
        // same setting with userExists true, or a setting of "false" or empty, gives
        // LogonFragment.
        if(!TextUtility.isEmpty(result) && Boolean.valueOf(result) && !userExists) {
            frag = getEmailCheckFragment(bundle);
        } else {
            frag = getLogonFragment(bundle);
        }
        return frag;
    }

    public QMFragment getEmailCheckFragment(Bundle bundle) {
        QMFragment frag = new EmailCheckFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public QMFragment getLogonFragment(Bundle bundle) {
        QMFragment frag = LogonFragment.newInstance(bundle);
        frag.setArguments(bundle);
        return frag;
    }

    public EmailCheckHelper getEmailCheckHelper(){
        return new EmailCheckHelper(getQMQuickEvent(), this);
    }

    public SelfSignupHelper getSelfSignupHelper(String email) {
        return new SelfSignupHelper(getQMQuickEvent(), this, email);
    }

    /**
     * Unlike getLogonFragment, this does not call setArguments again and leaves the arguments to
     * newInstance.
     */
    public QMFragment getSelfSignupFragment(Bundle bundle) {
        QMFragment frag = SelfSignupFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LogonFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced so the two id keys can always be added. A bundle passed in is
        // modified in place.
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

        // The main entry point shows LoginForComponentWarningFragment rather than the logon form,
        // which comes from getDetailFragment.
        QMFragment frag = LoginForComponentWarningFragment.newInstance(bundle);
        return frag;
    }

    public PasswordRequestFragmentHelper getPasswordRequestFragmentHelper() {
        return mPasswordRequestFragmentHelper;
    }

    public PasswordChangeFragmentHelper getPasswordChangeFragmentHelper() {return mPasswordChangeFragmentHelper; }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Search for Log On");
        return null;
    }

    /**
     * Spaces are stripped before valueOf, so "Event Level" becomes EventLevel. A missing or empty
     * field returns Invalid without logging. Unknown text such as "Guest" is logged as an error
     * and also returns Invalid. Matching is case-sensitive, so "event level" gives Invalid too.
     */
    public LOGON_TYPE getLogonType() {
        LOGON_TYPE logonType = LOGON_TYPE.Invalid;
        String logonTypeString = getField(FIELD_LOGON_TYPE);
        if(!TextUtils.isEmpty(logonTypeString)) {
            logonTypeString = logonTypeString.replaceAll(" ", "");
            try {
                logonType = LOGON_TYPE.valueOf(logonTypeString);
            } catch (IllegalArgumentException e) {
                QL.with(getQMQuickEvent().getQMContext(), this).e(String.format("invalid logonType value = %s", logonTypeString));
            }
        }
        return logonType;
    }

    public boolean getAllowPasswordReset() {
        // Boolean.parseBoolean gives false for null, empty, or anything other than "true" in any
        // case, so password reset stays off unless it is configured.
        return Boolean.parseBoolean(getField(FIELD_ALLOW_PASSWORD_RESET));
    }

    /**
     * The UI callback hears the result first. Only then, on success, is a QMLogOnEvent posted,
     * mCurrentUserName stored in QMUserManager, and a refresh of the next available component
     * requested. The Boolean result is unboxed in the if, so it must be non-null.
     */
    private QMCallback<Boolean> getLogInCallback(final QMCallback<Boolean> uiUpdateCallback) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean object, Exception e) {
                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(object, e);
                }
                if(object) {
                    final QMLogOnEvent qmLogOnEvent = new QMLogOnEvent();
                    qmLogOnEvent.logInSuccess = object;
                    QMEventBus.getInstance().post(qmLogOnEvent);

                    QMUserManager qmUserManager = getQMQuickEvent().getQMUserManager();
                    qmUserManager.setUserUsername(mCurrentUserName);

                    // No refresh is posted while QMUserManager reports that the user must change
                    // the password.
                    if(!getQMQuickEvent().getQMUserManager().getNeedChangePassword()) {
                        QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMLogonComponent.this);
                    }
                }
            }
        };
    }

    /**
     * Assigned by members injection during onPostSetup. It is package-private so the injection
     * adapter in this package can set it directly.
     */
    @Inject
    WebServiceCacheManagerImpl mWebManager;


    /**
     * Local cleanup runs on whatever result the helper reports. Pending surveys are deleted only
     * when the surveys component exists and is configured. Next the last-server-update table and
     * the web cache are cleared, and postLogOutRPCDataCleanup logs the user out. Only after all of
     * that does the UI callback get the result.
     */
    private QMCallback<Boolean> getLogOutCallback(final QMCallback<Boolean> uiUpdateCallback) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean object, Exception e) {
                QMSurveysComponent qmSurveysComponent = (QMSurveysComponent)getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
                if(qmSurveysComponent != null && qmSurveysComponent.isConfigured()) {
                    CompletedSurveyDAO completedSurveysDAO = qmSurveysComponent.getCompletedSurveysDAO();
                    if(completedSurveysDAO != null) {
                        completedSurveysDAO.deletePendingSurveys();
                        QL.with(getQMQuickEvent().getQMContext(), this).i("Cached surveys deleted.");
                    }
                }

                LastServerUpdateDAO lastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
                lastServerUpdateDAO.clearTable();

                if (mWebManager != null) {
                    mWebManager.clearCache();
                    QL.with(getQMQuickEvent().getQMContext(), this).i("Cached requests cleared.");
                }

                postLogOutRPCDataCleanup();

                QL.with(getQMQuickEvent().getQMContext(), this).i("Logout RPC performed.");

                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(object, e);
                }
            }
        };
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing AppStartupFlowActivity and finishes the
     * activities above it. For non-container login the startup step "showQuickEventLogin" is
     * passed; for container login the bundle stays empty.
     */
    public Intent getIntentAfterLogout(Context context) {
        Intent startIntent = new Intent(context, AppStartupFlowActivity.class);

        Bundle bundle = new Bundle();
        if(!getQMQuickEvent().isContainerLogin()) {
            bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, "showQuickEventLogin");
        }

        startIntent.putExtras(bundle);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return startIntent;
    }

    public void postLogOutRPCDataCleanup() {
        // Container logins log out through the container user manager, and event logins through
        // the event's user manager. In both cases analytics then records a secondary success and
        // stops the current session.
        if(getQMQuickEvent().isContainerLogin()) {
            getQMQuickEvent().getQMContainerUserManager().containerLogout();
        } else {
            getQMQuickEvent().getQMUserManager().logOut();
        }

        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getAnalyticsName(), "success:secondary", "");
        getQMQuickEvent().getQMAnalyticsHelper().stopCurrentSession();
    }

    /**
     * Stored through mQMSharedPreferenceManager, not the event shared preferences used by the
     * fingerprint settings. getHasLoggedInOnce returns false until this is written.
     */
    public void setHasLoggedInOnce(boolean value) {
        mQMSharedPreferenceManager.putBooleanSharedPreferences("hasLoggedInOnce", value);
    }

    public boolean getHasLoggedInOnce() {
        return mQMSharedPreferenceManager.getBooleanSharedPreferences("hasLoggedInOnce", false);
    }

    /**
     * Overload that logs on with LogonNetworkHelper.TYPE.QP.
     */
    public void logOn(Context context, QMCallback<Boolean> completionCallback, String username, String password, Boolean fullRPC, QMCallback<Integer> progressCallback) {
        logOn(context, completionCallback, username, password, fullRPC, LogonNetworkHelper.TYPE.QP, progressCallback);
    }

    public void logOn(Context context, final QMCallback<Boolean> completionCallback, final String username, final String password, Boolean fullRPC, LogonNetworkHelper.TYPE type, QMCallback<Integer> progressCallback) {
        // Decided once, before the request is sent. Credentials are saved only for non-container
        // logins on devices where isFingerprintAuthAvailable is true, and then only when the
        // result is Boolean.TRUE.
        final boolean storeFingerprint = !getQMQuickEvent().isContainerLogin() && isFingerprintAuthAvailable(context);
        // This callback is the UI callback that getLogInCallback calls first. As a result,
        // credentials are saved and completionCallback runs before the QMLogOnEvent is posted and
        // before QMUserManager gets the username.
        QMCallback<Boolean> callback = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean object, Exception e) {
                if(storeFingerprint && Boolean.TRUE.equals(object)) {
                    setFingerprintUserName(username);
                    setFingerprintPassword(password);
                }
                if (completionCallback != null) {
                    completionCallback.done(object, e);
                }
            }
        };

        mNetworkHelper.logOn(getLogInCallback(callback), username, password, fullRPC, type, progressCallback);
        // The login wrapper reads this field when the result arrives, not when the request is
        // sent.
        mCurrentUserName = username;
    }

    public void logOutRPC(QMCallback<Boolean> completionCallback) {
        mNetworkHelper.logOut(getLogOutCallback(completionCallback));
    }

    public Intent getPasswordRequestIntent(Context context) {
        Intent intent = new Intent(context, PasswordRequestFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public Intent getPasswordChangeIntent(Context context) {
        Intent intent = new Intent(context, PasswordChangeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public void requestPassword(QMCallback<Boolean> callback, String email, boolean isPOST) {
        mPasswordRequestNetworkHelper.requestPassword(callback, email, isPOST);
    }

    public void changePassword(Context context, QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback, String new_password) {
        mPasswordChangeNetworkHelper.changePassword(context, callback, new_password);
    }

    public void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES,Integer>> callback) {
        mPasswordChangeNetworkHelper.getPasswordRules(callback);
    }

    /**
     * These sign-up calls use mSelfNetworkHelper, which onPostSetup builds from this component
     * instead of from the context.
     */
    public void getRegisteredUsername(QMCallback<Integer> callback, String username) {
        mSelfNetworkHelper.getRegisteredUsernames(callback, username);
    }
    public void getSelfSignupPasswordRules(QMCallback<HashMap<PasswordRule.PASSWORD_RULES,Integer>> callback){
        mSelfNetworkHelper.getPasswordRule(callback);
    }

    public void createAccount(QMCallback<HashMap<String, String>> callback, String firstName, String lastName, String email, String password) {
        mSelfNetworkHelper.postNewAttendee(callback, firstName, lastName, email, password);
    }

    // Password Criteria Verification
    public List<PasswordRule.PASSWORD_RULES> validatePassword(Map<PasswordRule.PASSWORD_RULES,Integer> mRulesMap, String password, String password_repeated, String username) {
        // A new validator is created on each call. It holds only compiled patterns, so no state
        // carries over between calls.
        PasswordValidator pv = new PasswordValidator();
        return pv.validate(mRulesMap, password, password_repeated, username);
    }

    /**
     * Every rule defaults to 0 (off) except matches, which defaults to 1 (on). A value above zero
     * turns a rule on, and for minLength the value is also the required length.
     */
    public Map<PasswordRule.PASSWORD_RULES, Integer> getDefaultDefinedRules() {
        Map<PasswordRule.PASSWORD_RULES, Integer> rules = new LinkedHashMap<>();
        rules.put(PasswordRule.PASSWORD_RULES.minLength, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneLowerCase, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneUpperCase, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneDigit, 0);
        rules.put(PasswordRule.PASSWORD_RULES.oneSpecialCharacter, 0);
        rules.put(PasswordRule.PASSWORD_RULES.cannotContainUserName, 0);
        rules.put(PasswordRule.PASSWORD_RULES.matches, 1);

        return rules;
    }

    // Password Criteria Verification Inner Class
    private class PasswordValidator {

        /**
         * The leading lookaheads let find() succeed when the class occurs anywhere in the
         * password. The special-character pattern accepts an underscore or any character outside
         * [A-Za-z0-9_], such as "!" or a space.
         */
        private final Pattern hasNumber = Pattern.compile("(?=.*[0-9])");
        private final Pattern hasUppercase = Pattern.compile("(?=.*[A-Z])");
        private final Pattern hasLowercase = Pattern.compile("(?=.*[a-z])");
        private final Pattern hasSpecialCharacter = Pattern.compile("(_|[^\\w])");

        /**
         * Returns null for a null or empty rule map, which means no checks ran. Otherwise an empty
         * list means the password passed. Caller values override the defaults, so a map holding
         * only minLength=8 still checks matches. Failures are listed in this order: minLength,
         * oneDigit, oneUpperCase, oneLowerCase, oneSpecialCharacter, cannotContainUserName,
         * matches.
         */
        public List<PasswordRule.PASSWORD_RULES> validate(Map<PasswordRule.PASSWORD_RULES,Integer> mRulesMap, String password, String password_repeated, String username) {
            List<PasswordRule.PASSWORD_RULES> out = null;

            if(mRulesMap == null || mRulesMap.size() < 1) {
                return out;
            }

            out = new ArrayList<>();
            Map<PasswordRule.PASSWORD_RULES, Integer> rulesMap = getDefaultDefinedRules();
            rulesMap.putAll(mRulesMap);

            // Minimum PASSWORD LENGTH
            int minimumPasswordLength = rulesMap.get(PasswordRule.PASSWORD_RULES.minLength);

            // Password verification with specified length
            Pattern hasMinimumLength = Pattern.compile(".{"+ minimumPasswordLength + ",}");

            // Minimum Length Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.minLength) > 0) {
                // Example: minLength 8 compiles .{8,}, so "Abc123!" (7 characters) finds no match
                // and minLength is added. A minLength of 0 skips this check.
                if (!hasMinimumLength.matcher(password).find()) {
                    out.add(PasswordRule.PASSWORD_RULES.minLength);
                }
            }

            // Number Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.oneDigit) > 0) {
                if (!hasNumber.matcher(password).find()) {
                    out.add(PasswordRule.PASSWORD_RULES.oneDigit);
                }
            }

            //UpperCase Letter Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.oneUpperCase) > 0) {
                if(!hasUppercase.matcher(password).find()) {
                    out.add(PasswordRule.PASSWORD_RULES.oneUpperCase);
                }
            }

            //LowerCase Letter Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.oneLowerCase) > 0) {
                if(!hasLowercase.matcher(password).find()) {
                    out.add(PasswordRule.PASSWORD_RULES.oneLowerCase);
                }
            }

            //OneSpecialCharacter Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.oneSpecialCharacter) > 0) {
                if(!hasSpecialCharacter.matcher(password).find()) {
                    out.add(PasswordRule.PASSWORD_RULES.oneSpecialCharacter);
                }
            }

            //CannotContainUserName Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.cannotContainUserName) > 0) {
                // The comparison ignores case: username "Ann" with password "myANNpass" fails. An
                // empty username is contained in any password, so this rule is then reported.
                String lowerCasePassword = password.toLowerCase();
                String lowerCaseUsername = username.toLowerCase();
                if(lowerCasePassword.contains(lowerCaseUsername)) {
                    out.add(PasswordRule.PASSWORD_RULES.cannotContainUserName);
                }
            }

            //Matches Criteria
            if (rulesMap.get(PasswordRule.PASSWORD_RULES.matches) > 0) {
                // Exact, case-sensitive comparison with the repeated entry. A null repeat fails
                // this rule.
                if(!password.equals(password_repeated)) {
                    out.add(PasswordRule.PASSWORD_RULES.matches);
                }
            }

            return out;
        }
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Returns null until onPostSetup has built mViewHelper.
        return mViewHelper;
    }

    /**
     * Picks the bundle the same way getDetailFragment does: the activity's intent extras, or a new
     * bundle holding component_id and snapEventAppId.
     */
    public QMFragment getQuickEventSilentLoginFragment(Context context) {
        Bundle bundle;
        if(context instanceof Activity) {
            bundle = ((Activity) context).getIntent().getExtras();
        } else {
            bundle = new Bundle();
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }
        QMFragment frag = EventSilentLogonFragment.newInstance(bundle);
        return frag;
    }

    /**
     * Keys read and written through getEventSharedPreferences, separate from the hasLoggedInOnce
     * flag kept in mQMSharedPreferenceManager.
     */
    final static String SP_BIOMETRIC_LOGIN_OPTIN = "BiometricLoginOptIn";
    final static String SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN = "BiometricLoginOptInSeen";
    final static String SP_BIOMETRIC_LOGIN_ID = "BiometricLoginId";
    final static String SP_BIOMETRIC_LOGIN_PASSWORD = "BiometricLoginPassword";

    public final static String FIELD_BIOMETRIC_ENABLED = "biometric";

    /**
     * True only when fingerprint hardware exists, at least one fingerprint is enrolled, and the
     * biometric field is not "false" in any case. A missing or empty field counts as enabled,
     * because "false".equalsIgnoreCase(null) is false.
     */
    public boolean isFingerprintAuthAvailable(Context ctx) {

        // Get the FingerprintManager from the Support Library
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(ctx);

        // Determine whether there's a fingerprint scanner on the device
        if(!fingerprintManager.isHardwareDetected()) {
            return false;
        }

        // Determine whether there are fingerprints enrolled
        if(!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }

        if("false".equalsIgnoreCase(getField(FIELD_BIOMETRIC_ENABLED))) {
            return false;
        }

        return true;
    }

    public Intent getFingerprintDetailIntent(Context context) {
        Intent intent = new Intent(context, FingerprintDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // The title comes from getLocaler, whereas the component title in the constructor comes
        // from Android string resources.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_FINGERPRINT_ACTIVATION_TITLE));
        return intent;
    }

    public QMFragment getFingerprintDetailFragment(Bundle bundle) {
        QMFragment frag = FingerprintDetailsFragment.newInstance(bundle);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Defaults to false, so the opt-in counts as unseen until setHasSeenFingerprintOptin runs.
     * resetHasSeenFingerprintOptin returns it to that state.
     */
    public boolean hasSeenFingerprintOptin() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public void setHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, true);
    }

    public void resetHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public boolean isFingerprintOptin() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public void setFingerprintOptin(boolean optin) {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_BIOMETRIC_LOGIN_OPTIN, optin);
    }

    /**
     * Returns an empty string until a fingerprint-enabled logOn succeeds and saves the username.
     * The password getter follows the same rule.
     */
    public String getFingerprintUserName() {
        return getQMQuickEvent().getEventSharedPreferences().getStringValue(SP_BIOMETRIC_LOGIN_ID, "");
    }

    public String getFingerprintPassword() {
        return getQMQuickEvent().getEventSharedPreferences().getStringValue(SP_BIOMETRIC_LOGIN_PASSWORD, "");
    }

    public void setFingerprintUserName(String userName) {
        getQMQuickEvent().getEventSharedPreferences().setStringValue(SP_BIOMETRIC_LOGIN_ID, userName);
    }

    public void setFingerprintPassword(String password) {
        getQMQuickEvent().getEventSharedPreferences().setStringValue(SP_BIOMETRIC_LOGIN_PASSWORD, password);
    }
}

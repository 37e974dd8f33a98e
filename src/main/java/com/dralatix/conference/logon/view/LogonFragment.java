/*
 * Form logon fragment that adds password creation and reset screens on top of LogonBaseFragment,
 * handles what those screens return, and swaps in a container background when the logon happens
 * inside a container app.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;

public class LogonFragment extends LogonBaseFragment{

    public static final String TAG = LogonFragment.class.getName();

    /**
     * The bundle becomes the arguments that onActivityResult later copies into the activity's
     * result intent.
     */
    public static LogonFragment newInstance(Bundle bundle) {
        LogonFragment frag = new LogonFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public boolean isMultiEvent() {
        // False when no multi-event manager is set; otherwise it follows whether the container
        // event is enabled.
        return qmMultiEventManager != null ? qmMultiEventManager.getContainerQuickEvent().isContainerEnabled() : false;
    }

    public boolean isSSOConfigured() {
        QMSingleSignOnComponent ssoComponent = (QMSingleSignOnComponent)qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
        return( ssoComponent !=null && ssoComponent.isConfigured());
    }

    /**
     * Opens the shared password request screen in create mode; its result comes back under
     * PASSWORD_REQUEST_REQUEST_CODE.
     */
    public void createPassword() {
        QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
        Intent intent = logONComp.getPasswordRequestIntent(mContext);
        intent.putExtra("passwordRequestType",QMLogonComponent.CREATE_PASSWORD);
        intent.putExtra("activity_title",localer.getString(L.LABEL_CREATE_PASSWORD_TITLE));
        startActivityForResult(intent,QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);
    }

    /**
     * Same screen and request code as createPassword, but in reset mode with the update title.
     */
    public void changePassword(){
        QMLogonComponent logONComp = qmQuickEvent.getQMUserManager().getLogOnComponent();
        Intent intent = logONComp.getPasswordRequestIntent(mContext);
        intent.putExtra("passwordRequestType",QMLogonComponent.RESET_PASSWORD);
        intent.putExtra("activity_title",localer.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
        startActivityForResult(intent,QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE);
    }

    /**
     * Results other than RESULT_OK are dropped without reaching the superclass. A password change
     * result signals the optional loginCallback and returns the fragment's arguments as the
     * activity result, a password request result only refocuses the form, and anything else goes
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            if(requestCode == QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE){
                // The receiver is optional; when present it is sent code 0 with no data.
                ResultReceiver receiver = getArguments().getParcelable("loginCallback");
                if(receiver != null)
                    receiver.send(0,null);
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else if(requestCode == QMLogonComponent.PASSWORD_REQUEST_REQUEST_CODE) {

                ((LogonFragmentHelper)mDetailViewFragmentHelper).refocus();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void styleViews() {
        // Outside a container login the superclass styling applies; inside one, a transparent
        // theme gets the blurred container background and any other theme gets the bundled master
        // background.
        if(!getQMQuickEvent().isContainerLogin()){
            super.styleViews();
        } else {
            if (getStyleSheet().isThemeTransparent()) {
                Drawable backgroundDrawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext,qmContext);
                mView.setBackgroundDrawable(backgroundDrawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.bg_master_app);
                mView.setBackgroundDrawable(drawable);
            }
        }
    }
}

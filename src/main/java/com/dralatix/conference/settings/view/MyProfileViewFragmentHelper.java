/*
 * Builds the profile screen's sections from the logged-on user's attendee record and handles the
 * actions they offer. getWidgetSections must run first. It stores the context and fills
 * mEditableFields and mShownValues. saveProfile compares against these maps so that only changed
 * fields are sent, and addButtons checks them to decide whether to offer Submit. Profile and photo
 * actions go through the settings component and show an error dialog on failure. On success they
 * write the result into the local attendee record or refresh the fragment, while logout goes
 * through the logon component.
 */
package com.dralatix.conference.settings.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtilImpl;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Detail helper of the My Profile screen: the logged-on user's photo and name, the attendee fields
 * the attendees component configures as visible (editable ones as input fields), Submit (saves the
 * changed fields), photo upload and removal (when the photo is editable) and Log out. A user who is
 * not logged on sees no sections.
 */
public class MyProfileViewFragmentHelper extends QMDetailViewFragmentHelper {

    /** Request code of the photo picker; the fragment hands its result to onPhotoChosen. */
    public static final int REQUEST_CHOOSE_PHOTO = 1401;

    /** The profile fields, in the order the attendee details show them. */
    private static final AttendeeDetailsAttributeTitle[] FIELDS = {
            AttendeeDetailsAttributeTitle.title, AttendeeDetailsAttributeTitle.company,
            AttendeeDetailsAttributeTitle.phone, AttendeeDetailsAttributeTitle.email,
            AttendeeDetailsAttributeTitle.website, AttendeeDetailsAttributeTitle.additionalField1,
            AttendeeDetailsAttributeTitle.additionalField2, AttendeeDetailsAttributeTitle.additionalField3,
            AttendeeDetailsAttributeTitle.bio, AttendeeDetailsAttributeTitle.additionalField4,
            AttendeeDetailsAttributeTitle.additionalField5};

    protected final QMQuickEvent mQuickEvent;
    protected final QMSettingsComponent mSettingsComponent;
    protected final QMAttendeesComponent mAttendeesComponent;
    protected final QMLikeMindedComponent mLikeMindedComponent;
    protected final QMUserManager mUserManager;

    /**
     * Set on each getWidgetSections call and used later by the photo, error and logout paths, so
     * those assume the sections were built first.
     */
    private Context mContext;
    /** The editable fields by column, and the values they were shown with. */
    private final Map<String, QMEditTextWidget> mEditableFields = new LinkedHashMap<>();
    /**
     * After a successful save the sent values are merged in, so pressing Submit again without
     * edits sends nothing.
     */
    private final Map<String, String> mShownValues = new HashMap<>();

    public MyProfileViewFragmentHelper(QMQuickEvent quickEvent, QMSettingsComponent settingsComponent,
                                       QMAttendeesComponent attendeesComponent,
                                       QMLikeMindedComponent likeMindedComponent, QMUserManager userManager) {
        mQuickEvent = quickEvent;
        mSettingsComponent = settingsComponent;
        mAttendeesComponent = attendeesComponent;
        mLikeMindedComponent = likeMindedComponent;
        mUserManager = userManager;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject detailObject, FragmentManager manager) {
        mContext = context;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        // Both maps are cleared on every rebuild, so fields from an earlier build are never
        // submitted or compared.
        mEditableFields.clear();
        mShownValues.clear();
        // Field visibility and the attendee DAO both come from the attendees component. Without
        // it, or without a logged-on user, an empty list is returned and neither map is filled.
        if (mAttendeesComponent == null || !mUserManager.getUserLoggedIn()) {
            return sections;
        }
        QMAttendee attendee = mAttendeesComponent.getQPAttendeeDAO().init(mUserManager.getUserAttendeeId());
        // The attendee is added to the base helper's object list even when it does not exist and
        // no sections follow.
        mObjectList.add(attendee);
        if (!attendee.exists()) {
            return sections;
        }
        // The order of these calls matters: addFields fills mEditableFields, which addButtons
        // reads to decide whether Submit is shown.
        sections.add(addPhoto(context, styleSheet, attendee));
        sections.add(addFields(context, styleSheet, attendee));
        sections.add(addButtons(context, styleSheet));
        return sections;
    }

    private QMWidgetSectionInterface addPhoto(Context context, QMStyleSheet styleSheet, QMAttendee attendee) {
        QMWidgetSection section = new QMWidgetSection(context);
        QMProfileImageWidget image = new QMProfileImageWidget(context, mQuickEvent.getQMContext(), styleSheet,
                mQuickEvent.getQPicContext(), true, "");
        QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper<>(styleSheet);
        String photoUrl = attendee.getLargeImageUrl();
        // A hidden photo field and a missing URL both become an empty URL. The image then falls
        // back to the default drawable passed below, and the Remove button is suppressed.
        if (!mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) || photoUrl == null) {
            photoUrl = "";
        }
        dataMapper.setImageView1(photoUrl, R.drawable.image_attendee_default, null, new CropCircleTransformation());
        dataMapper.setTextView1Data(attendee.getFirstName());
        dataMapper.setTextView2Data(attendee.getLastName());
        image.setDataMapper(dataMapper);
        section.addWidget(image);

        // Upload depends only on the photo being editable, while Remove also needs a non-empty
        // URL. For example, an editable but hidden photo gets Upload only.
        if (mAttendeesComponent.isFieldEditable(AttendeeDetailsAttributeTitle.photo.name())) {
            section.addWidget(button(context, styleSheet, mQuickEvent.getLocaler().getString(L.LABEL_PHOTO_UPLOAD),
                    new Runnable() {
                        @Override
                        public void run() {
                            choosePhoto();
                        }
                    }));
            if (!TextUtils.isEmpty(photoUrl)) {
                section.addWidget(button(context, styleSheet, context.getString(R.string.LABEL_REMOVE), new Runnable() {
                    @Override
                    public void run() {
                        removePhoto();
                    }
                }));
            }
        }
        return section;
    }

    private QMWidgetSectionInterface addFields(Context context, QMStyleSheet styleSheet, QMAttendee attendee) {
        QMWidgetSection section = new QMWidgetSection(context);
        for (AttendeeDetailsAttributeTitle field : FIELDS) {
            String column = field.name();
            // Hidden fields are skipped entirely: they are neither shown nor sent on Submit.
            if (!mAttendeesComponent.isFieldVisible(column)) {
                continue;
            }
            String value = attendee.getDataMapper().getString(column);
            // Null becomes empty, so an untouched empty field compares equal on save and is not
            // sent.
            value = value == null ? "" : value;
            // Editable fields are always shown, even when empty, and their shown value is
            // remembered. Read-only fields appear only when they have a value, as "Title: value".
            if (mAttendeesComponent.isFieldEditable(column)) {
                QMEditTextWidget input = new QMEditTextWidget(context, mQuickEvent.getQMContext(), styleSheet, 0, "");
                input.setDataMapper(new QMEditTextDataMapper(column, value, getFieldTitle(column), true));
                mEditableFields.put(column, input);
                mShownValues.put(column, value);
                section.addWidget(input);
            } else if (!TextUtils.isEmpty(value)) {
                section.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet,
                        getFieldTitle(column) + ": " + value, mQuickEvent.getQPicContext(), null, column));
            }
        }
        return section;
    }

    /** The configured title of the attendee field, localised. */
    private String getFieldTitle(String column) {
        // Compares the column with each configured list item name; the first match's title key is
        // localised.
        for (com.dralatix.quickstart.configuration.event.QMListItem item : mAttendeesComponent.getComponentGeneralListItems()) {
            if (column.equals(item.getName())) {
                return mQuickEvent.getLocaler().getString(item.getTitleStringKey());
            }
        }
        // Without a matching list item the raw column name is the title, for example
        // additionalField1.
        return column;
    }

    private QMWidgetSectionInterface addButtons(Context context, QMStyleSheet styleSheet) {
        QMWidgetSection section = new QMWidgetSection(context);
        // Submit appears only when at least one editable field was built; Log out is always added.
        if (!mEditableFields.isEmpty()) {
            section.addWidget(button(context, styleSheet, mQuickEvent.getLocaler().getString(L.BUTTON_SUBMIT), new Runnable() {
                @Override
                public void run() {
                    saveProfile();
                }
            }));
        }
        section.addWidget(button(context, styleSheet, mQuickEvent.getLocaler().getString(L.BUTTON_LOGOUT), new Runnable() {
            @Override
            public void run() {
                logOut();
            }
        }));
        return section;
    }

    private QMWidget button(Context context, QMStyleSheet styleSheet, String text, final Runnable action) {
        QMButtonWidget button = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet, text);
        button.setDataMapper(new QMButtonWidgetDataMapper(text));
        // Each button just runs its Runnable on click; the view and widget passed to click are not
        // used.
        button.setItemClick(new QMWidgetAction<QMWidget>(context, button) {
            @Override
            public void click(View view, QMWidget widget) {
                action.run();
            }
        });
        return button;
    }

    /** Sends the fields whose text changed and keeps them on the local attendee. */
    void saveProfile() {
        final Map<String, String> changes = new HashMap<>();
        for (Map.Entry<String, QMEditTextWidget> field : mEditableFields.entrySet()) {
            String text = field.getValue().getText();
            // A null text is never sent. For example, with "Acme" shown, typing "Acme" is skipped,
            // while "Acme Ltd" is sent under its column.
            if (text != null && !text.equals(mShownValues.get(field.getKey()))) {
                changes.put(field.getKey(), text);
            }
        }
        // With nothing changed, no request is made and no progress dialog appears.
        if (changes.isEmpty()) {
            return;
        }
        ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mQuickEvent.getLocaler().getString(L.ALERT_SAVING));
        // The progress callback passed last is null, so no progress is reported.
        mSettingsComponent.saveMyProfile(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean saved, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                // Null or false means failure. The local record and mShownValues then stay as they
                // were, so the same changes are sent again on the next Submit.
                if (saved == null || !saved) {
                    showError();
                    return;
                }
                // The attendee is loaded afresh rather than reused from getWidgetSections, and
                // only the changed columns are written before saving.
                QMAttendee attendee = mAttendeesComponent.getQPAttendeeDAO().init(mUserManager.getUserAttendeeId());
                for (Map.Entry<String, String> change : changes.entrySet()) {
                    attendee.getDataMapper().setValue(change.getKey(), change.getValue());
                }
                saveLocally(attendee);
                mShownValues.putAll(changes);
            }
        }, changes, null);
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mFragment.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    /** Uploads the chosen picture as a JPEG to the configured address; the new URL becomes the photo. */
    public void onPhotoChosen(Uri picture) {
        byte[] jpeg;
        // Reading or converting the picture can throw, for example for an unreadable URI. Any
        // exception is logged and an error is shown, and no upload starts.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), picture);
            jpeg = new BitmapDrawableUtilImpl().convertBitmapToBytes(bitmap);
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).e("Could not read the chosen photo", e);
            showError();
            return;
        }
        ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mQuickEvent.getLocaler().getString(L.ALERT_SAVING));
        mSettingsComponent.updateMyProfilePhoto(new QMCallback<String>() {
            @Override
            public void done(String url, Exception e) {
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                // An exception or an empty URL both count as failure, and the stored photo URLs
                // stay unchanged.
                if (e != null || TextUtils.isEmpty(url)) {
                    showError();
                    return;
                }
                QMAttendee attendee = mAttendeesComponent.getQPAttendeeDAO().init(mUserManager.getUserAttendeeId());
                // The single URL returned is stored for all three image sizes.
                attendee.setSmallImageUrl(url);
                attendee.setMediumImageUrl(url);
                attendee.setLargeImageUrl(url);
                saveLocally(attendee);
                // The refresh comes after the local save, so the stored record already holds the
                // new URL.
                mFragment.refresh();
            }
        }, mContext, mSettingsComponent.getPhotoUploadURL(), jpeg, null, null);
    }

    private void removePhoto() {
        // Unlike saving and uploading, no progress dialog is shown here. On success the local
        // attendee is not changed; only the fragment is refreshed.
        mSettingsComponent.removeMyProfilePhoto(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean removed, Exception e) {
                if (removed == null || !removed) {
                    showError();
                    return;
                }
                mFragment.refresh();
            }
        }, null);
    }

    /** Logs out: the server is told, the user's data is cleared, and the startup flow restarts. */
    private void logOut() {
        final QMLogonComponent logonComponent = mUserManager.getLogOnComponent();
        // The callback ignores both result and exception, so the post-logout intent is started in
        // every case, including a failed server logout.
        logonComponent.logOutRPC(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean loggedOut, Exception e) {
                mContext.startActivity(logonComponent.getIntentAfterLogout(mContext));
            }
        });
    }

    private void saveLocally(QMAttendee attendee) {
        // A failed local save is only logged as a warning; invalidate runs in either case.
        try {
            attendee.save();
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w("Could not save the profile locally");
        }
        attendee.invalidate();
    }

    private void showError() {
        // Uses the context stored by getWidgetSections. The OK button has no listener, so pressing
        // it just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle(mQuickEvent.getLocaler().getString(L.ALERT_ERROR_TITLE))
                .setMessage(mQuickEvent.getLocaler().getString(L.ALERT_ERROR_MESSAGE))
                .setPositiveButton(mQuickEvent.getLocaler().getString(L.BUTTON_OK), null).show();
    }
}

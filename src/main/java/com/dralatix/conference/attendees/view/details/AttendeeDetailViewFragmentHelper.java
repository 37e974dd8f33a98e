/*
 * Builds the attendee detail screen for the detail-widget framework. The screen has a header
 * section with the photo and name, then a section of field rows whose order is fixed here and
 * whose visibility depends on component configuration, the attendee's privacy flags and whether
 * contact has been exchanged. The class also drives the options menu for messaging, adding a
 * contact and creating a meeting, and starts the matching intents through the hosting fragment.
 * getWidgetSections stores the context and attendee that the menu and click handlers read later,
 * so it must run before either is used.
 */
package com.dralatix.conference.attendees.view.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper2;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

public class AttendeeDetailViewFragmentHelper extends QMDetailViewFragmentHelper2 {

	/**
	 * mContext and mDetailObject stay null until getWidgetSections runs; menu checks, menu actions
	 * and click handlers all read them.
	 */
	private Context mContext;
	private QMAttendee mDetailObject;
	private ArrayList<QMWidgetSectionInterface> mSections;
	private QMQuickEvent mQuickEvent;
	private QMAttendeesComponent mAttendeesComponent;
	protected Localer mLocaler;
	protected AttendeeDAO attendeeDAO;
	private QMStyleSheet mStyleSheet;
	
	public AttendeeDetailViewFragmentHelper(QMQuickEvent qmQuickEvent, QMAttendeesComponent attendeesComponent) {
		mQuickEvent = qmQuickEvent;
		mAttendeesComponent = attendeesComponent;
		mLocaler = mQuickEvent.getLocaler();
		attendeeDAO = attendeesComponent.getQPAttendeeDAO();;
		mStyleSheet = qmQuickEvent.getStyleSheet();
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		this.mContext = context;
		this.mDetailObject = (QMAttendee) qmObject;

		// A new list is built on every call, with the header section first and the field section
		// second.
		mSections = new ArrayList<>();
		
		mSections.add(addImage(mContext, mDetailObject));
		mSections.add(addFields(mContext, mDetailObject));
		
		return mSections;
	}
	
	protected QMWidgetSectionInterface addImage(Context context, QMAttendee detailObject) {
		QMWidgetSection section = new QMWidgetSection(context);
		QMProfileImageWidget item1 = new QMProfileImageWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), true, "");
		QMPresentationWidgetWithListenersDataMapper item1Data = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);
		
		String smallUrl = detailObject.getSmallImageUrl();
		String mediumUrl = detailObject.getMediumImageUrl();
		String largeUrl = detailObject.getLargeImageUrl();
		// Chooses the largest non-empty URL in the order large, medium, small. For example, an
		// empty large URL and a medium URL of "m.jpg" give "m.jpg". When all three are empty, the
		// URL stays "".
		String imageUrl = "";
		if (!TextUtils.isEmpty(largeUrl)) {
			imageUrl = largeUrl;
		} else if (!TextUtils.isEmpty(mediumUrl)) {
			imageUrl = mediumUrl;
		} else if (!TextUtils.isEmpty(smallUrl)) {
			imageUrl = smallUrl;
		}
		// When the component hides the photo field, an empty URL is passed instead of the
		// attendee's image, with the same default drawable and circular crop.
		if(mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name())) {
			item1Data.setImageView1(imageUrl, R.drawable.image_attendee_default, null, new CropCircleTransformation());
		}else{
			item1Data.setImageView1("", R.drawable.image_attendee_default, null, new CropCircleTransformation());
		}
		item1Data.setTextView1Data(detailObject.getFirstName());
		item1Data.setTextView2Data(detailObject.getLastName());
		
		item1.setDataMapper(item1Data);
		
		section.addWidget(item1);
		return section;
	}
	
	protected QMWidgetSectionInterface addFields(Context context, QMAttendee detailObject) {
		QMWidgetSection section = new QMWidgetSection(context);
		
		// The component's list is copied so that removing matched items below does not change the
		// component's own list.
		ArrayList<QMListItem> clonedOriginalList = new ArrayList<>();
        clonedOriginalList.addAll(mAttendeesComponent.getComponentGeneralListItems());

        // The display order is fixed by this sequence: bio follows additionalField3, and
        // additionalField4 and additionalField5 come last. Configured items whose names are not in
        // the sequence are dropped, and names that are absent from the configuration produce no
        // row.
        ArrayList<QMListItem> reorderedList = new ArrayList<>();
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.title.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.company.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.phone.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.email.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.website.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField1.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField2.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField3.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.bio.name(), clonedOriginalList, reorderedList);

        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField4.name(), clonedOriginalList, reorderedList);
        addReorderedQMListItem(AttendeeDetailsAttributeTitle.additionalField5.name(), clonedOriginalList, reorderedList);

		ArrayList<QMListItem> availableList = reorderedList;
		
		for (QMListItem listItem : availableList) {
			String fieldName = listItem.getName();
			// Every field name in the reordered list maps to an attendee getter; a null value is
			// treated as empty below.
			String field = getFieldData(fieldName, detailObject);
			QMWidget fieldWidget;
			boolean bAdd = false;
			
			// special visibility check for 'bio' and 'website' values
			if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name()) || TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())) {
				if(isFieldVisible(fieldName, detailObject) && isFieldConfigured(listItem) && !isFieldEmpty(field)) {
					bAdd = true;
				}
			/* All other fields are shown once contact has been exchanged with the attendee,
			 * or otherwise when they are both visible and configured
			 */
			} else if (hasContactExchanged(detailObject)
					|| isFieldVisible(fieldName, detailObject) && isFieldConfigured(listItem)
			   ) {
				if(!isFieldEmpty(field)) {
					bAdd = true;
				}
			}
			
			if(bAdd) {
				// The widget type depends on the field name: bio gets an expandable text block,
				// additionalField4 and additionalField5 get an expandable web view, and every
				// other field gets a plain text block.
				if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())) {
				fieldWidget = new QMExpandableTextBlockWidget(
					context, 
					mQuickEvent.getQMContext(), 
					mStyleSheet, 
					field, 
					mQuickEvent.getQPicContext(), 
					mQuickEvent.getLocaler(), 
					"", 
					""
				);
				
					// setWidgetAction returns the same widget it is given. bio gets no click
					// action, because only email, phone and website are handled there.
					fieldWidget = setWidgetAction(fieldName, field, (QMExpandableTextBlockWidget) fieldWidget);
					section.addWidget((QMExpandableTextBlockWidget) fieldWidget);
				} else if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField4.name())
						|| TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField5.name())){
					fieldWidget = new QMExpandableWebViewWidget(
						context, 
						mQuickEvent.getQMContext(), 
						mStyleSheet, 
						field, 
						mQuickEvent.getQPicContext(), 
						mQuickEvent.getLocaler(), 
						"", 
						""
					);		
					fieldWidget = setWidgetAction(fieldName, field, (QMExpandableWebViewWidget) fieldWidget);
					section.addWidget((QMExpandableWebViewWidget) fieldWidget);
				} else {
					// Plain fields are left aligned, use the normal text size resource and take
					// the stylesheet's title colour.
					QMWidgetStyle style = new QMWidgetStyle()
						.setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
						.setTextAlignment(Gravity.LEFT)
						.setTextColor(mStyleSheet.getTitleColor());
					
					fieldWidget = new QMTextBlockWidget(
						context, 
						mQuickEvent.getQMContext(), 
						mStyleSheet, 
						field, 
						mQuickEvent.getQPicContext(), 
						style, 
						""
					);		
					fieldWidget = setWidgetAction(fieldName, field, (QMTextBlockWidget) fieldWidget);
					section.addWidget((QMTextBlockWidget) fieldWidget);
				}			
			}
		}	
		
		return section;
	}
	
	protected boolean isFieldConfigured(QMListItem item) {
		// An item with no isVisible attribute counts as configured. Otherwise its value is parsed
		// by TextUtility.parseString.
		boolean isFieldConfigured = true;
		if (item.containsField(AttendeeDetailsAttribute.isVisible.name())) {
			String visibleValue = item.getField(AttendeeDetailsAttribute.isVisible.name());
			isFieldConfigured = TextUtility.parseString(visibleValue);
		}
		return isFieldConfigured;
	}
	
	protected boolean hasContactExchanged(QMAttendee attendee) {
		// True when the user has exchanged contact with, or generated a lead for, this attendee
		// id, as decided by the component.
		return mAttendeesComponent.hasExchangedContactWithOrGeneratedLead(attendee.getAttendeeId());
	}
	
	protected boolean isFieldVisible(String fieldName, QMAttendee attendee) {
		// Only phone and email follow the attendee's allowPhone and allowEmail flags; every other
		// name is reported as visible.
		boolean isVisible = true;	//default all others to visible
		
		//only phone and email should possibly be hidden
		if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())) {
			isVisible = attendee.getAllowPhone();
		} else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())) {
			isVisible = attendee.getAllowEmail();
		}
		
		return isVisible;
	}
	
	protected boolean isFieldEmpty(String field) {
		// Null, empty and whitespace-only strings all count as empty; for example, "  " trims to
		// "".
		return TextUtils.isEmpty(field) || TextUtils.isEmpty(field.trim());
	}
	
	private void addReorderedQMListItem(String field, ArrayList<QMListItem> originalList, ArrayList<QMListItem> reorderedList){
		// Moves the first item whose name matches from the original list into the reordered list,
		// skipping null entries. Later duplicates stay in the original list and are never shown.
		// The removal happens after the loop, so indices stay stable while the list is searched.
		int indexToRemove = -1;
        for (int i = 0; i < originalList.size(); i++) {
            QMListItem currentItem = originalList.get(i);
            if (currentItem != null && TextUtils.equals(currentItem.getName(), field)) {
                QMListItem result = originalList.get(i);
                reorderedList.add(result);
                indexToRemove = i;
                break;
            }
        }
        if(indexToRemove != -1){
            originalList.remove(indexToRemove);
        }
	}
	
	protected String getFieldData(String fieldName, QMAttendee attendee) {
		// An unknown name yields "", which isFieldEmpty treats as empty, so that name produces no
		// row.
		return TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.title.name()) ? attendee.getTitle() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.company.name()) ? attendee.getCompany() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name()) ? attendee.getPhone() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name()) ? attendee.getEmail() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name()) ? attendee.getWebsite() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name()) ? attendee.getBio() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField1.name()) ? attendee.getAdditionalField1() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField2.name()) ? attendee.getAdditionalField2() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField3.name()) ? attendee.getAdditionalField3() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField4.name()) ? attendee.getAdditionalField4() :
				TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.additionalField5.name()) ? attendee.getAdditionalField5() :
				"";
	}
	
	protected QMWidget setWidgetAction(final String fieldName, final String fieldData, QMWidget fieldWidget) {
		// Email opens a composer addressed to the value, phone dials it, and website opens it in
		// the device browser. Any other field name returns the widget unchanged. The handlers read
		// mContext when they are clicked, not when they are created.
		if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.email.name())) {
			QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
				@Override
				public void click(View view, QMWidget obj) {
					Intent emailIntent = ActivityUtility.getEmailComposerIntent(AttendeeDetailViewFragmentHelper.this.mContext, fieldData, "","");
					AttendeeDetailViewFragmentHelper.this.mContext.startActivity(emailIntent);
				}
			};
			fieldWidget.setItemClick(action);
		} else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.phone.name())) {
			QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
				@Override
				public void click(View view, QMWidget obj) {
					// For example, a value of "12345" becomes the URI "tel:12345".
					Uri phoneUri = Uri.parse("tel:" + fieldData);
					ActivityUtility.dialNumber(mContext, phoneUri);
				}
			};
			fieldWidget.setItemClick(action);
		} else if (TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.website.name())) {
			QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {
				@Override
				public void click(View view, QMWidget obj) {
					ActivityUtility.openInDeviceBrowser(AttendeeDetailViewFragmentHelper.this.mContext, fieldData);
				}
			};
			fieldWidget.setItemClick(action);
		}
		return fieldWidget;
	}
	
	
	@Override
	public boolean hasOptionsMenu() {
		return true;
	}
	
	@Override
	public int getMenuLayout() {
		return R.menu.menu_attendee_details;
	}
	
	@Override
	public boolean getMenuItemIsVisible(int itemId) {
        // The message item depends on the component's messaging rule, add contact is always shown,
        // and create meeting depends on the checks in isQuickMeetingsButtonEnabled. Any other id
        // is passed to the superclass.
        switch (itemId) {
            case R.id.attendeeDetailsMessage:
                return isMessageButtonEnabled();
            case R.id.attendeeDetailsAddContact:
            	return true;	
            case R.id.attendeeDetailsCreateMeeting:
                return isQuickMeetingsButtonEnabled(mDetailObject);
        }
		return super.getMenuItemIsVisible(itemId);
	}

	protected boolean isMessageButtonEnabled() {
        // Uses the attendee stored by getWidgetSections.
        return mAttendeesComponent.isMessagingButtonEnabledForAttendee(mDetailObject);
    }

    protected boolean isQuickMeetingsButtonEnabled(QMAttendee attendeeObject) {
        //If the component is not configured, false
        QMQuickMeetingsComponent meetingsComponent = (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        //If the user is not logged in, false
        QMUserManager userManager = mQuickEvent.getQMUserManager();
        // The checks run in this order: the user is logged in, the meetings component exists and
        // is configured, and the attendee is not the logged-in user. The method returns true only
        // if all three pass.
        if (!userManager.getUserLoggedIn()) {
            return false;
        } else if(meetingsComponent == null || !meetingsComponent.isConfigured()) {
            return false;
        //If the attendee is the logged-in user, false
        } else if (attendeeObject.getAttendeeId().equals(userManager.getUserAttendeeId())) {
            return false;
        }
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item starts its action and returns true to consume the event; other items
		// go to the superclass.
		switch (item.getItemId()) {
        	case R.id.attendeeDetailsMessage:
        		Intent composerIntent = mAttendeesComponent.getInAppMessageComposerIntent(mContext, mDetailObject);
        		mFragment.startActivity(composerIntent);
        		return true;
            case R.id.attendeeDetailsAddContact:
                addAttendeeToContact(mDetailObject);
                return true;
            case R.id.attendeeDetailsCreateMeeting:
                addNewMeeting(mDetailObject);
                return true;
	    }
		return super.onOptionsItemSelected(item);
	}

    protected void addAttendeeToContact(QMObject detailObject){
    	// The analytics event is sent with the object id before the component is asked for an
    	// intent. The intent starts only if it is non-null, and the exception argument is ignored.
    	mFragment.reportAnalytics("add:primary", detailObject.getObjectId());
        mAttendeesComponent.getAddAttendeeToContact(mContext, (QMAttendee) detailObject, new QMCallback<Intent>() {
            @Override
            public void done(Intent intent, Exception e) {
                if (intent != null) {
                    mFragment.startActivity(intent);
                }
            }
        });
    }

    protected void addNewMeeting(QMObject detailObject){
        // When the component requires login, the user is sent to the log-on view instead of the
        // new-meeting form.
        if(mAttendeesComponent.isLoginRequired()){
            Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
            mFragment.startActivity(logOnIntent);
        } else {
            // The meetings component is looked up by key in the same way as in
            // isQuickMeetingsButtonEnabled.
            QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) mQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
            Intent intent = meetingComp.getNewMeetingIntent(mContext, null);
			Bundle bundle = new Bundle();
			// The attendee's local numeric id from getId, not the object id used for analytics, is
			// passed under the "ID" extra.
			bundle.putLong("ID", detailObject.getId());
			intent.putExtras(bundle);
            mFragment.startActivity(intent);
        }
    }

	@Override
	public QMObject getQMObject(long id) {
		// Loads the attendee by its local numeric id through the attendee DAO.
		return attendeeDAO.init(id);
	}
	
}

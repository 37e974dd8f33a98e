/*
 * Runs the attendees feature of an event app and serves as the provider for the standard list
 * screen. setup creates the attendee DAO and view helper, and onPostSetup later builds a
 * name-to-item map of field settings and creates the detail and network helpers, so list, detail
 * and field-visibility calls only work after both have run. List rows come as a cursor from the
 * DAO, and a tapped row becomes an intent to the detail activity carrying the row id. Other
 * features are found by key in the event's component map, and a missing feature simply disables
 * whatever depends on it. Contact export and the privacy-settings screen are each gated by
 * configuration flags and attendee permissions.
 */
package com.dralatix.conference.attendees;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelper;
import com.dralatix.conference.attendees.service.AttendeesNetworkHelperImpl;
import com.dralatix.conference.attendees.view.details.AttendeeDetailViewFragmentHelper;
import com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.RuntimePermissionUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * getListFragmentInterface returns this instance, so the list screen calls the cursor, adapter and
 * menu methods below directly.
 */
public class QMAttendeesComponent extends QMComponentBase implements
		QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	private static final String COMPONENT_NAME = "Attendees";
	private static final String COMPONENT_KEY = "attendees";

	/**
	 * Component field read by showPrivacySettings; any casing of "true" turns the privacy prompt
	 * on.
	 */
	public static final String FIELD_PROMPT_PRIVACY = "promptPrivacy";
	/**
	 * Cache file name for the circular placeholder image, shared by every call to
	 * getAttendeePlaceholderImage.
	 */
	public static final String ATTENDEE_PLACE_HOLDER_FILENAME = "image_attendee_default.png";

	/**
	 * Created in setup and replaceable through setAttendeeDAO; list data, the list adapter, detail
	 * objects and the lead-generation check all go through it.
	 */
	protected AttendeeDAO mAttendeeDAO;

	protected AttendeeViewHelper attendeeViewHelper;

	private AttendeeDetailViewFragmentHelper mDetailViewHelper;

	/**
	 * Keyed by list item name; isFieldVisible and isFieldEditable read only this map, and it stays
	 * null until onPostSetup has run.
	 */
	private Map<String, QMListItem> attendeeComponentListItemsMap;

	/**
	 * Created and injected in onPostSetup; getPrivacySettings delegates to it.
	 */
	private AttendeesNetworkHelper mNetworkHelper;

	public QMAttendeesComponent(Context pContext, QMQuickEvent pQMQuickEvent,
			Injector applicationComponent) {
		super(pContext, pQMQuickEvent, applicationComponent);
	}

	public static String getComponentName() {
		return COMPONENT_NAME;
	}

	public static String getComponentKey() {
		return COMPONENT_KEY;
	}

	/**
	 * The context parameter is not used; the DAO is built from the event's own context, locale
	 * manager, database manager and user manager.
	 */
	public void setup(Context context) {
		mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
		attendeeViewHelper = new AttendeeViewHelperImpl(this);

	}

	@Override
	protected Set<String> getDependentComponentKeys() {
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMMessagingComponent.getComponentKey());
		dependentComponents.add(QMMyNotesComponent.getComponentKey());
		return dependentComponents;
	}

	@Override
	public void tearDown() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback pQMCallback) {

	}

	@Override
	public QMFragment getDetailFragment(Context pActivity, QMObject pObject) {
		// pObject is not used; the fragment takes the launching activity's intent extras, such as
		// the component_id and ID put there by getDetailIntent, so a non-null context must be an
		// Activity or the cast fails.
		QMFragment frag = new WidgetDetailsFragment();
		if(pActivity != null){
			frag.setArguments(((Activity) pActivity).getIntent().getExtras());
		}
		return frag;
	}

	@Override
	public Intent getDetailIntent(Context pContext, QMObject pObject) {
		Intent intent = new Intent(pContext,
				WidgetDetailsFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title",
				getLocaler().getString(L.LABEL_DETAILS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		// A null object leaves out the ID extra; getOnListItemClickedIntent relies on this and
		// adds the ID itself.
		if (pObject != null) {
			intent.putExtra("ID", pObject.getId());
		}
		return intent;
	}

	@Override
	public Intent getMainViewIntent(Context pContext) {
		Intent intent = new Intent(pContext,
				QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// When a bundle is passed in, that same bundle is changed in place by the two puts below.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		QMFragment frag = new QMStandardListFragment<>();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context pContext) {
		Intent intent = new Intent(pContext, AttendeeSearchActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	public void getAddAttendeeToContact(final Context ctx,
			final QMAttendee qmAttendee, final QMCallback<Intent> callback) {

		// The callback gets null when WRITE_CONTACTS is not granted, and otherwise an
		// ACTION_INSERT intent prefilled with the name. Each other field is added only if it is
		// non-empty and is allowed by the rules below.
		RuntimePermissionUtility.requestIfNeeded(ctx, getLocaler(),
				Manifest.permission.WRITE_CONTACTS, new QMCallback<Boolean>() {

					@Override
					public void done(Boolean result, Exception e) {
						if (result) {
							String phoneNumber = qmAttendee.getPhone();
							String email = qmAttendee.getEmail();
							String title = qmAttendee.getTitle();
							String company = qmAttendee.getCompany();

							Intent intent = new Intent(
									Intent.ACTION_INSERT);
							intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
							intent.putExtra(ContactsContract.Intents.Insert.NAME,
									qmAttendee.getFullName());

							// Worked out once and reused for all four fields; an exchanged contact
							// or generated lead lifts every visibility and permission check.
							boolean hasExchangedContact = hasExchangedContactWithOrGeneratedLead(
									qmAttendee.getAttendeeId());

							// Phone needs either the exchange, or both the attendee's allowPhone
							// flag and a visible "phone" field. For example, phone "555",
							// allowPhone false and no exchange means no phone extra is added.
							if (!TextUtils.isEmpty(phoneNumber)
									&& (hasExchangedContact || (qmAttendee
											.getAllowPhone() && isFieldVisible(AttendeeDetailsAttributeTitle.phone
											.name())))) {
								intent.putExtra(
										ContactsContract.Intents.Insert.PHONE,
										phoneNumber);
							}
							if (!TextUtils.isEmpty(email)
									&& (hasExchangedContact || (qmAttendee
											.getAllowEmail() && isFieldVisible(AttendeeDetailsAttributeTitle.email
											.name())))) {
								intent.putExtra(
										ContactsContract.Intents.Insert.EMAIL,
										email);
							}
							// Title and company have no per-attendee permission flag; only field
							// visibility or an exchange decides whether they are added.
							if (!TextUtils.isEmpty(title)
									&& (hasExchangedContact || isFieldVisible(AttendeeDetailsAttributeTitle.title
											.name()))) {
								intent.putExtra(
										ContactsContract.Intents.Insert.JOB_TITLE,
										title);
							}
							if (!TextUtils.isEmpty(company)
									&& (hasExchangedContact || isFieldVisible(AttendeeDetailsAttributeTitle.company
											.name()))) {
								intent.putExtra(
										ContactsContract.Intents.Insert.COMPANY,
										company);
							}

							callback.done(intent, null);
						} else {
							callback.done(null, null);
						}
					}
				});

	}

	public void setMessageAttendeeButtonOnClickListener(Context context,
			View pBtnSendMessage, QMAttendee qAttendee) {

		// May be null when no messaging component is registered; it is passed to the view helper
		// unchecked.
		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(
						QMMessagingComponent.getComponentKey());
		attendeeViewHelper.setMessageButtonOnClickListener(context,
				qmMessagingComponent, pBtnSendMessage, qAttendee);

	}

	public boolean isMessagingButtonEnabledForAttendee(QMAttendee user) {

		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(
						QMMessagingComponent.getComponentKey());
		// All conditions must hold: messaging is registered, it is configured, the user is
		// non-null and the attendee allows messages.
		return qmMessagingComponent != null
				&& qmMessagingComponent.isConfigured()
				&& user != null &&  user.getAllowMessage();

	}

	public Intent getInAppMessageComposerIntent(Context context, QMAttendee qAttendee){
		QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent()
				.getQMComponentsByKey().get(
						QMMessagingComponent.getComponentKey());
		// Returns null instead of an intent when messaging is missing or not configured.
		return qmMessagingComponent != null && qmMessagingComponent.isConfigured() ?
				qmMessagingComponent.getMessageComposeIntentForRecipient(context, qAttendee) : null;
	}

	public AttendeeDAO getQPAttendeeDAO() {
		return this.mAttendeeDAO;
	}

	public void setAttendeeDAO(AttendeeDAO attendeeDAO) {
		this.mAttendeeDAO = attendeeDAO;
	}

	public AttendeeViewHelper getAttendeeViewHelper() {
		return this.attendeeViewHelper;
	}

	public void setAttendeeViewHelper(AttendeeViewHelper attendeeViewHelper) {
		this.attendeeViewHelper = attendeeViewHelper;
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// Rebuilt on each call; if two configured items share a name, the later one overwrites the
		// earlier.
		attendeeComponentListItemsMap = new HashMap<String, QMListItem>();
		for (QMListItem qmAttendeeListItem : getComponentGeneralListItems()) {
			attendeeComponentListItemsMap.put(qmAttendeeListItem.getName(),
					qmAttendeeListItem);
		}

		// Runs after the configured items are mapped, so a configured item named additionalFieldN
		// keeps its place over the generated default.
		addAdditionalFields();

		mDetailViewHelper = new AttendeeDetailViewFragmentHelper(
				getQMQuickEvent(), this);
		mNetworkHelper = new AttendeesNetworkHelperImpl(getQMQuickEvent(), this);
		// The network helper receives its injected dependencies right after construction and
		// before any getPrivacySettings call.
		getInjector().inject(mNetworkHelper);
	}

	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// Returns a new loader helper on each call.
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		return mAttendeeDAO.getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet qmStyleSheet = qmQuickEvent.getStyleSheet();

		return new AttendeesWidgetCursorAdapter(ctx, data,
				qmQuickEvent, qmStyleSheet, mAttendeeDAO);

	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor data) {
		// The row id from the list cursor becomes the long ID extra on the plain detail intent.
		Intent intent = getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);

		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		String localizedComponentName = getTitle();

		// The localized component title is passed as an argument to the empty-attendees label.
		return getLocaler().getString(L.LABEL_EMPTY_ATTENDEES_TITLE,
				localizedComponentName);
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_attendees;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor data) {
		// The switch has only a default branch, so this method always reports that it did not
		// handle the item.
		boolean rtObject = false;
		switch (item.getItemId()) {
		default:
			rtObject = false;
		}

		return rtObject;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor data) {

	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
			Cursor data) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor data) {
		switch (item.getItemId()) {
		// Returns true for the search item to mark it as consumed, but no action is taken here.
		case (R.id.search):
			return true;
		default:
			return false;
		}
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}

	// ////utility methods//////

	public String getPhotoUploadURL() {
		// Reads the "uploadUrl" component field as is.
		return this.getField("uploadUrl");
	}

	public boolean isFieldVisible(String fieldName) {
		Map<String, QMListItem> formItems = attendeeComponentListItemsMap;

		// An unknown field name gives false; otherwise the item's isVisible value is parsed by
		// TextUtility.parseString.
		QMListItem qmListItem = formItems.get(fieldName);

		return qmListItem != null ? TextUtility.parseString(qmListItem
				.getField(AttendeeDetailsAttribute.isVisible.name())) : false;

	}

	public boolean isFieldEditable(String fieldName) {
		Map<String, QMListItem> formItems = attendeeComponentListItemsMap;

		// Same lookup as isFieldVisible, but it reads the isEditable value, and an unknown name
		// also gives false.
		QMListItem qmListItem = formItems.get(fieldName);

		return qmListItem != null ? TextUtility.parseString(qmListItem
				.getField(AttendeeDetailsAttribute.isEditable.name())) : false;

	}

	public BitmapDrawable getAttendeePlaceholderImage(Context context,
			int widthInDP) {
		// The requested width is changed from dp to pixels and used only when the image has to be
		// built; on a cache hit the cached drawable is returned at whatever size it was saved.
		int dpConverted = (int) ActivityUtility.convertDipToPx(context,
				widthInDP);

		BitmapDrawable imageDrawable = BitmapDrawableUtility
				.getDrawableFromCacheDirector(context,
						ATTENDEE_PLACE_HOLDER_FILENAME);

		if (imageDrawable == null) {
			// On a cache miss the bundled resource is decoded, cut to a circle of the pixel width,
			// saved to the cache under the shared name, and wrapped in a drawable.
			Bitmap res = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.image_attendee_default);
			Bitmap workingBitmap = BitmapDrawableUtility.getCircleBitmap(res,
					dpConverted);
			// The decoded source is released once the circular copy exists; only workingBitmap is
			// used after this.
			res.recycle();
			BitmapDrawableUtility.exportBitmapToCacheDirectory(
					context,
					getQMQuickEvent().getQMContext(),
					workingBitmap,
					ATTENDEE_PLACE_HOLDER_FILENAME);
			imageDrawable = new BitmapDrawable(context.getResources(),
					workingBitmap);
		}

		return imageDrawable;
	}

	public boolean hasExchangedContactWithOrGeneratedLead(
			String otherAttendeeId) {
		// Starts as false and ORs in each component that is present. For example, no
		// contact-exchange component and a lead found gives true, and neither component present
		// gives false.
		boolean result = false;
		QMQuickEvent event = getQMQuickEvent();
		
		QMContactExchangeComponent contactExchangeComponent = (QMContactExchangeComponent) event
				.getQMComponentsByKey().get(
						QMContactExchangeComponent.getComponentKey());
		QMLeadGenerationComponent leadGenerationComponent = (QMLeadGenerationComponent) event
				.getQMComponentsByKey().get(
						QMLeadGenerationComponent.getComponentKey());

		// Both checks compare the other attendee with the signed-in user's attendee id.
		String currentAttendeeId = event.getQMUserManager()
				.getUserAttendeeId();

		if (contactExchangeComponent != null) {
			result |= contactExchangeComponent.hasExchangedContact(
					otherAttendeeId, currentAttendeeId);
		}
		if (leadGenerationComponent != null) {
			result |= leadGenerationComponent.hasGeneratedLead(
					otherAttendeeId, currentAttendeeId);
		}
		return result;
	}

	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return this.mDetailViewHelper;
	}

	public boolean checkAllowedLeadGeneration(String attendeeId) {
		boolean result = false;
		// An empty id returns false without touching the DAO; otherwise the attendee is loaded,
		// its lead-generation flag is read, and the object is invalidated before returning.
		if (!TextUtility.isEmpty(attendeeId)) {
			QMAttendee attendee = mAttendeeDAO.init(attendeeId);
			result = attendee.getAllowLeadGeneration();
			attendee.invalidate();
		}
		return result;
	}

	private void addAdditionalFields() {
		// Runs for ii = 1 to 5, making items additionalField1 to additionalField5 titled
		// "Additional Field N", visible and not editable.
		for (int ii = 1; ii < 6; ii++) {
			QMListItem qmAttendeeListItem = new QMListItem();
			qmAttendeeListItem.setTitle("Additional Field "
					+ Integer.toString(ii));
			qmAttendeeListItem
					.setName("additionalField" + Integer.toString(ii));
			qmAttendeeListItem
					.addField(AttendeeDetailsAttribute.isVisible.name(), "true");
			qmAttendeeListItem.addField(
					AttendeeDetailsAttribute.isEditable.name(), "false");
			addToComponentGeneralListItem(qmAttendeeListItem);
			// A configured item with the same name stays in the map, although the generated item
			// is still added to the general list above.
			if (!attendeeComponentListItemsMap.containsKey(qmAttendeeListItem.getName())) {
				attendeeComponentListItemsMap.put(qmAttendeeListItem.getName(),
						qmAttendeeListItem);
			}
		}
	}

	public boolean showPrivacySettings(final Context context,
			final QMCallback<Boolean> callback) {
		boolean showingPrivacySettings = false;
		// The screen opens only when promptPrivacy is "true", the event uses global login, and the
		// user has not yet submitted privacy settings; the return value reports whether it was
		// opened.
		if ("true".equalsIgnoreCase(getField(FIELD_PROMPT_PRIVACY))
				&& getQMQuickEvent().isGlobalLogin()
				&& !getQMQuickEvent().getQMUserManager()
						.getUserHasSubmittedPrivacySettings()) {
			showingPrivacySettings = true;
			Intent intent = new Intent(context,
					PrivacySettingsFragmentActivity.class);
			intent.putExtra("component_id", getComponentId());
			intent.putExtra("activity_title",
					getLocaler().getString(L.LABEL_PRIVACY_SETTINGS));
			intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
			// The receiver calls back with true for any result code; if the screen never sends a
			// result, the callback is never called.
			intent.putExtra("activityIsCalledForReturn", new ResultReceiver(
					new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					callback.done(true, null);
				}
			});

			context.startActivity(intent);
		}
		return showingPrivacySettings;
	}

	public WidgetDetailsFragment getPrivacySettingsFragment(final Context context) {
		// Built the same way as getDetailFragment: the activity's intent extras become the
		// fragment arguments, so the context must be an Activity.
		WidgetDetailsFragment frag = new WidgetDetailsFragment();
		if(context != null){
			frag.setArguments(((Activity) context).getIntent().getExtras());
		}
		return frag;
	}

	public void getPrivacySettings(QMCallback<Boolean> callback){
		// Needs onPostSetup to have run first, because that is where mNetworkHelper is created.
		mNetworkHelper.getPrivacySettings(callback);
	}

	@Override
	public QMObject getDetailObject(String objectLocalId){
		// The local id is passed straight to the DAO's init, the same call
		// checkAllowedLeadGeneration uses.
		return this.mAttendeeDAO.init(objectLocalId);
	}
}

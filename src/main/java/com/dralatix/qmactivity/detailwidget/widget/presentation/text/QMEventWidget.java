/*
 * Renders one conference event as a row in a list or on a detail screen. createView inflates a
 * data-bound layout and tags its root with a view holder. setupView later reads the binding back
 * from that tag, so a reused view keeps the binding it was inflated with. setDataMapper fills the
 * text rows with the time range, title and location, and passes social and schedule status to the
 * binding. In list mode an overflow menu adds the event to the user's schedule or removes it,
 * changing the local membership flag before the component call. A bus event is posted when the
 * change succeeds or is cached.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMEventWidget extends QMStandardRowWidget<QMEvent> {

	/**
	 * Chooses how the first text row shows the date and whether the overflow menu can appear.
	 * DETAIL adds a date in format style 0, SESSION_CHECK_IN_LIST adds one in style 1, and LIST
	 * shows only the time range. LIST is the only mode that can show the menu.
	 */
	public enum EventWidgetViewType {
		LIST,
		DETAIL,
		SESSION_CHECK_IN_LIST
	}

	protected EventWidgetViewType mViewType;
	
	/**
	 * Menu item ids. The popup holds a single item, picked by whether the event is already in the
	 * schedule, and the click handler switches on these ids.
	 */
	private final static int ADD_TO_MY_SCHEDULE_ID = 0;
	private final static int REMOVE_FROM_MY_SCHEDULE_ID = 1;

	private Resources mResources;
    protected QMMyScheduleComponent mMyScheduleComponent;
    protected QMQuickMeetingsComponent mQuickMeetingsComponent;
    protected QMEventsComponent qmEventsComponent;
    private QMWhatsOnNowComponent mWhatsOnComponent;
    private EventDAO mEventDAO;
    private QMUserManager mUserManager;
    private Localer mLocaler;
    private String mLanguage;
    protected QMEventSocialStatusBinding qmSocialStatusBinding;

    /**
     * Boxed flag that setDataMapper unboxes, so it must be non-null by the time that method runs.
     */
    private Boolean shouldShowSocialStatus = false;
	/**
	 * Read again from the events component on every setDataMapper call, and pushed to the binding
	 * only when one is found.
	 */
	private QMMyScheduleStatus mMyScheduleStatus;
	
	
	
	/**
	 * Stores every collaborator. The optional components turn features on: without a publicly
	 * available schedule or quick meetings component the overflow menu stays hidden, and without
	 * the what's-on component the on-now label stays hidden.
	 */
	public QMEventWidget(
    		Context context,
			QMContext appContext, 
			QMStyleSheet styleSheet, 
			QPicQMContext picasso, 
			String language,
			QMEvent event, 
			String contentDescriptor,
            EventWidgetViewType viewType, 
            QMMyScheduleComponent myScheduleComponent,
            QMQuickMeetingsComponent quickMeetingsComponent,
            QMEventsComponent eventsComponent,
            QMWhatsOnNowComponent whatsOnNowComponent,
            EventDAO eventDAO,
            Localer localer,
            QMUserManager userManager, Boolean shouldDisplaySocialStatus) {
		
		super(context, appContext, styleSheet, picasso, event, contentDescriptor);
		
		mStyleSheet = styleSheet;
		mResources = context.getResources();
		mViewType = viewType;
		mMyScheduleComponent = myScheduleComponent;
        mQuickMeetingsComponent = quickMeetingsComponent;
        this.qmEventsComponent = eventsComponent;
        mWhatsOnComponent = whatsOnNowComponent;
        mEventDAO = eventDAO;
        mLocaler = localer;
        mUserManager = userManager;
        mLanguage = language;
		this.shouldShowSocialStatus = shouldDisplaySocialStatus;
	}


	/**
	 * Detail-mode shortcut that passes null for the schedule, quick meetings, events and what's-on
	 * components, the DAO and the user manager, so no menu or on-now label is shown.
	 */
	public QMEventWidget(
			Context context, 
			QMContext appContext,
			QMStyleSheet styleSheet,
			QPicQMContext picasso,
			String language,
            QMEvent event, 
            String contentDescriptor,
			Localer localer, Boolean shouldDisplaySocialStatus) {
		
		this(
				context, 
				appContext, 
				styleSheet, 
				picasso, 
				language,
				event, 
				contentDescriptor, 
				EventWidgetViewType.DETAIL, 
				null, 
				null, 
				null, 
                null, 
				null, 
                localer, null, shouldDisplaySocialStatus);
	}

	/**
	 * Like the detail shortcut, but the caller picks the view type. With every component null, the
	 * menu stays hidden in any mode.
	 */
	public QMEventWidget(
            Context context, 
            QMContext appContext,
            QMStyleSheet styleSheet,
            QPicQMContext picasso,
            String language,
            QMEvent event, 
			String contentDescriptor,
			EventWidgetViewType viewType, 
            Localer localer, Boolean shouldDisplaySocialStatus) {
		
		this(
				context, 
				appContext, 
				styleSheet, 
				picasso, 
				language,
				event, 
				contentDescriptor, 
				viewType, 
				null, 
				null, 
				null, 
                null, 
				null, 
                localer, null, shouldDisplaySocialStatus);
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
        // Gathers the row's child views by id, together with the current social status binding,
        // into one holder that createView stores as the root view's tag.
        BindingViewHolder<QMEventSocialStatusBinding> viewHolder = new BindingViewHolder<>(qmSocialStatusBinding);
		viewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        viewHolder.putViewFromParent(getView(), R.id.rightBadge);
        
		viewHolder.putViewFromParent(getView(), R.id.leftImage);
        viewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        viewHolder.putViewFromParent(getView(), R.id.topRightImage);
        viewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        viewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);

		return viewHolder;
	}

    @Override
    public void setupView(View view) {
        super.setupView(view);

        // For a reused view, the tag holds the holder made when that view was created. The binding
        // is taken back from it, so later updates reach the binding that owns this view.
        if (mView != null) {
            if (mView.getTag() != null) {
                BindingViewHolder<QMEventSocialStatusBinding> viewHolder = (BindingViewHolder<QMEventSocialStatusBinding>) mView.getTag();
                qmSocialStatusBinding = viewHolder.getLayoutBinding();
            }
        }
    }

	@Override
	public void setDataMapper() {
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		
		if(mQMObject != null) {
		    // Both times are formatted once and shared by every mode. List mode joins them with "
		    // - ", so if formatTime gives "9:00" and "10:30" the row reads "9:00 - 10:30".
		    String time = DateTimeExtensions.formatTime(mQMObject.getStartTime());
		    String endTime = DateTimeExtensions.formatTime(mQMObject.getEndTime());

			if(EventWidgetViewType.DETAIL == mViewType) {
				// Detail mode puts the locale date and a comma in front, giving "<date>, <start> -
				// <end>".
				String formattedDate = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), 0, mLanguage);
		        dataMapper.setTextView1Data(formattedDate+", "+time+" - "+endTime);
			} else if (EventWidgetViewType.SESSION_CHECK_IN_LIST == mViewType) {
				String formattedDate = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(), 1, mLanguage);
				dataMapper.setTextView1Data(formattedDate + ", " + time + " - " + endTime);
			} else {
				dataMapper.setTextView1Data(time+" - "+endTime);
			}
			
			dataMapper.setTextView2Data(mQMObject.getTitle());
			
			// Styles carried by the mapper: the title is bold large text capped at three lines,
			// and the location is italic normal-size text capped at two.
			QMWidgetStyle titleStyle = new QMWidgetStyle();
			titleStyle.setTextColor(mStyleSheet.getTitleColor());
			titleStyle.setTextSize(mResources.getInteger(R.integer.large_text_size));
			titleStyle.setTextTypeface(Typeface.BOLD);
			titleStyle.setMaxLines(3);
	        dataMapper.setTextView2Style(titleStyle);
	        
	        dataMapper.setTextView3Data(mQMObject.getLocation());
	        
	        QMWidgetStyle locationStyle = new QMWidgetStyle();
	        locationStyle.setTextColor(mStyleSheet.getTitleColor());
	        locationStyle.setTextSize(mResources.getInteger(R.integer.normal_text_size));
	        locationStyle.setTextTypeface(Typeface.ITALIC);
	        locationStyle.setMaxLines(2);
	        dataMapper.setTextView3Style(locationStyle);
		}

		// Social status is set only when the caller asked for it and either the schedule or the
		// events component has social enabled. The status is looked up through the events
		// component by its name and the event's object id.
		if(shouldShowSocialStatus && ((mMyScheduleComponent !=null && mMyScheduleComponent.isSocialEnabled()) || (qmEventsComponent !=null && qmEventsComponent.isSocialEnabled()))) {
			qmSocialStatusBinding.setSocialStatus(qmEventsComponent.getSocialComponent().getSocialStatusForResource(qmEventsComponent.getName(), mQMObject.getObjectId()));
			qmSocialStatusBinding.setStylesheet(mStyleSheet);
		}

        // When no status object is found, the binding keeps whatever schedule status it had
        // before.
        if (qmEventsComponent != null) {
            mMyScheduleStatus =qmEventsComponent.getMyScheduleStatusObject(mQMObject.getEventId());
            if(mMyScheduleStatus !=null) {
                qmSocialStatusBinding.setMyScheduleStatus(mMyScheduleStatus);
            }
        }

		// Makes the data binding read the values set above again.
		if(qmSocialStatusBinding !=null) {
			qmSocialStatusBinding.notifyChange();
		}
	    
		setDataMapper(dataMapper);
	}

	@Override
	public View createView(ViewGroup parentView, LayoutInflater inflater) {
        // The binding is inflated without being attached to the parent. updateView must run first
        // because the following lines read mView.
        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(inflater, parentView, false);
        updateView(qmSocialStatusBinding.getRoot());

		if(mContext == null) {
			mContext = mView.getContext();
		}

        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);

		if(viewHolder != null) {
			mView.setTag(viewHolder);
		}

		return qmSocialStatusBinding.getRoot();
	}

	@Override
	public void bindView(final View view) {
		super.bindView(view);
		
		// The event is stored on the menu view because showPopupMenu reads it back from the tag of
		// the clicked view.
		rightMenuView.setVisibility(isOverflowMenuVisible() ? View.VISIBLE : View.GONE);
		rightMenuView.setTag(mQMObject);		
		rightMenuView.setContentDescription(mLocaler.getString(L.ALERT_EVENT_OPTIONS_TITLE));
		bindMyScheduleWhatsOnViews(mQMObject);
		
		// Only non-transparent themes get the menu and corner icons tinted with the subtitle
		// color.
		if(mStyleSheet.isThemeTransparent() == false) {
			//-- style the overflow menu.
			Drawable image = rightMenuView.getDrawable();
			Drawable image2 = rightTopCornerIndicator.getDrawable();
			BitmapDrawableUtility.styleDrawable(image, mStyleSheet.getSubtitleColor());
			rightMenuView.setImageDrawable(image);			
			
			BitmapDrawableUtility.styleDrawable(image2 , mStyleSheet.getSubtitleColor());
			rightTopCornerIndicator.setImageDrawable(image2);
		}
	}
	
	
	/**
	 * True only in LIST mode, and only when the schedule or the quick meetings component is
	 * publicly available. In DETAIL mode it returns false whatever the components are.
	 */
	protected boolean isOverflowMenuVisible() {
		return (mViewType == EventWidgetViewType.LIST &&  
			   ((mMyScheduleComponent != null && 
                    mMyScheduleComponent.isPubliclyAvailable()) || (mQuickMeetingsComponent!=null && mQuickMeetingsComponent.isPubliclyAvailable())));
		       
	}
	
	protected void bindMyScheduleWhatsOnViews(QMEvent event) {
		// Needs the what's-on component. The on-now check itself is asked of the DAO. When the
		// event is not on now, the label is cleared and hidden, so a reused row does not keep an
		// old label.
		boolean isOnNow = mWhatsOnComponent != null && mEventDAO.isEventOnNow(event.getEventId(), 0);
		
		if(isOnNow) {
			TextUtility.setText( rightTextView, mLocaler.getString(L.LABEL_ON_NOW ));
			TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
			rightTextView.setVisibility(View.VISIBLE);
		} else {
			TextUtility.setText(rightTextView, "");
			rightTextView.setVisibility(View.GONE);
		}
		
		// The click posts the popup to the view's message queue, so the menu opens after the
		// current click has been handled.
		rightMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				
				view.post(new Runnable() {

					@Override
					public void run() {
						showPopupMenu(view);
					}
				});
			}
		});
	}

	private void showPopupMenu(View view) {
		final QMEvent event = (QMEvent)view.getTag();
		// The menu is built only when a schedule component exists. If that component is not
		// available, its title gives way to the localized default schedule label.
		boolean isInUserSchedule = mMyScheduleComponent != null && qmEventsComponent.isEventInMySchedule(event.getEventId());
		if (mMyScheduleComponent != null) {
			String myScheduleName = mMyScheduleComponent.getTitle();
			if (!mMyScheduleComponent.isAvailable()) {
				myScheduleName = mLocaler.getString(L.LABEL_MY_SCHEDULE);
			}
			String title = mLocaler.getString(isInUserSchedule ? L.BUTTON_REMOVE_SCHEDULE : L.BUTTON_ADD_TO_MYSCHEDULE, myScheduleName);
			PopupMenu popup = new PopupMenu(mContext, view);
			final String eventId = event.getEventId();
			// The single item's id encodes which action the click handler takes.
			popup.getMenu().add(0, isInUserSchedule ? REMOVE_FROM_MY_SCHEDULE_ID : ADD_TO_MY_SCHEDULE_ID, 0, title);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean handled = true;
					switch (item.getItemId()) {
						case ADD_TO_MY_SCHEDULE_ID:
							// The local membership flag is set before the add call is made and
							// cleared again when the add is refused or not saved on the device.
							qmEventsComponent.setIsInMySchedule(eventId, true);
							final QMCallback<Boolean> addCallback = addRemoveMyScheduleCallback(eventId);
							mMyScheduleComponent.addToMySchedule(event, new QMCallback<Boolean>() {
								@Override
								public void done(Boolean aBoolean, Exception e) {
									// Only errors other than a network error or the cached marker
									// message undo the flag. The shared callback reports the
									// result in every case.
									if (e != null && !(e instanceof NetworkManagerException)
											&& !L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
										qmEventsComponent.setIsInMySchedule(eventId, false);
									}
									addCallback.done(aBoolean, e);
								}
							});
							break;
						case REMOVE_FROM_MY_SCHEDULE_ID:
                            // Removal builds the schedule record for this event and the current
                            // attendee, and checks permission first. When removal is refused, the
                            // flag stays as it is and the read-only toast is shown. When it is
                            // allowed, the flag is cleared before the delete call.
                            MyScheduleDAO myScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
                            QMMySchedule mySchedule = myScheduleDAO.init(event.getEventId(),mUserManager.getUserAttendeeId());
							if (mMyScheduleComponent.isAllowedToDeleteMySchedule(mySchedule)) {
								qmEventsComponent.setIsInMySchedule(eventId, false);
								mMyScheduleComponent.deleteFromMySchedule(mySchedule, addRemoveMyScheduleCallback(eventId));
							} else {
								ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
							}
							
							break;
						default:
							handled = false;
							break;
					}
					// Returns false for ids the menu does not define.
					return handled;
				}
			});
			popup.show();
		}
	}
	
	/**
	 * Shared completion handler. On success it posts the change event. For the cached marker
	 * message it shows that message as a toast and still posts the event. For a read-only
	 * exception it shows the read-only toast and posts nothing. Any other error does nothing here.
	 */
	private QMCallback<Boolean> addRemoveMyScheduleCallback(final String eventId) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean aBoolean, Exception e) {
				final MyScheduleChangeFromListEvent event = new MyScheduleChangeFromListEvent(eventId);
				
				if (e == null) {
					QMEventBus.getInstance().post(event);
				} else if (L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MESSAGE_CACHED));
					QMEventBus.getInstance().post(event);
				} else if (e instanceof QMMyScheduleReadOnlyException) {
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
				}
			}
		};
	}
	
	@Override
	public void styleView() {
		// Sets fonts directly on the views after the base styling: the first row uses the subtitle
		// color and size, the title is large and bold, the location is italic, and the right label
		// uses the subtitle color.
		super.styleView();
		
		TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
		TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));
		
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
		TextUtility.setTextTypeFace(textView2, Typeface.DEFAULT_BOLD);
		
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
		TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
		
		TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
	}
	
	@Override
	public void showRightView() {
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_event_widget;
	}
	
}

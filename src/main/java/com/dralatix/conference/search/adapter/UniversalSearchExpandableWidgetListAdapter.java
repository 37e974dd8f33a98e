/*
 * Turns several search result cursors, one per SearchDaoHelper section, into one flat list with
 * sticky, collapsible section headers. A list position is mapped to a section and a row within it
 * by walking the sections in order and subtracting the rows each one contributes: 0 for a missing
 * or empty cursor, 1 for a collapsed section and the cursor size for an expanded one. getView
 * builds a typed model from the row through the section's DAO, wraps it in the widget for its type
 * and attaches a click action that opens the owning component's detail screen. No rows are
 * reported until notifyDataSetChanged has run, and both setCursor and toggleSection call it.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The section index serves as the sticky header id and as the SectionIndexer section, so headers
 * and fast scrolling share one position mapping.
 */
public class UniversalSearchExpandableWidgetListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    
    /**
     * Collapses or expands the given section.
     */
    public boolean toggleSection(int section){
        // Collapsing changes the section's row count from its cursor size to 1, so the notify call
        // is needed to redraw the list and mark the data valid.
        boolean isCollapsed = mSections.get(section).toggleDisplay();
        notifyDataSetChanged();
        return isCollapsed;
    }
    
    /**
     * The section list is kept by reference, so setCursor changes the caller's helpers too.
     * getCount stays 0 until the first notifyDataSetChanged.
     */
    public UniversalSearchExpandableWidgetListAdapter(Context context, QMQuickEvent quickEvent, QMStyleSheet styleSheet,  ArrayList<SearchDaoHelper> list) {
        mContext = context;
        mStyleSheet = styleSheet;
        mQMQuickEvent = quickEvent;
        mSections = list;
        mIsDataValid = false;
    }
    
    protected QMStyleSheet mStyleSheet;
    protected QMQuickEvent mQMQuickEvent;
    protected List<SearchDaoHelper> mSections;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    /**
     * Holds the widget built by the most recent getView call and is overwritten for every row.
     */
    protected QMWidget mWidget;
    /**
     * Cursor column read as the row id in getItemId, and also the id returned when no row is
     * found.
     */
    static final int ROW_ID = 0;
    /**
     * Set by notifyDataSetChanged and cleared by notifyDataSetInvalidated. While it is false,
     * getCount returns 0, getItem returns null and getItemId returns ROW_ID.
     */
    private boolean mIsDataValid;

    /**
     * An index at or beyond the section count is ignored and triggers no refresh.
     */
    public void setCursor(int index, Cursor cursor){
        if(index < mSections.size()) {
            mSections.get(index).setCursor(cursor);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView,ViewGroup parent) {
        if (mLayoutInflater==null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        
        // A new header is inflated on every call and the passed convertView is discarded, so
        // bindHeaderView always works on a fresh layout.
        convertView = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
       
        bindHeaderView(convertView, position);
        return convertView;
    }

    protected void bindHeaderView(View convertView, int position) {
        TextView headerTextView = (TextView) convertView.findViewById(R.id.sectionHeader);
        ImageView headerArrowImageView = (ImageView) convertView.findViewById(R.id.sectionArrow);
        RelativeLayout rootRelLayout = (RelativeLayout) convertView.findViewById(R.id.expandableRowHeader);
        rootRelLayout.setBackgroundResource(R.drawable.bg_rounded_top);
        // The header belongs to whichever section the position falls in, found by the same
        // subtraction walk that getView uses.
        SearchDaoHelper dao = mSections.get(this
                .getSectionForPosition(position));
        // The arrow is rotated 90 degrees for an expanded section and 270 for a collapsed one.
        headerArrowImageView.setRotation(dao.isDisplayed() ? 90 : 270);
        String headerViewText = dao.getName();
        TextUtility.setText(headerTextView, headerViewText);

        TextUtility.setTextSize(headerTextView, mContext
                .getResources().getInteger(R.integer.large_text_size));

        // The cast expects the bg_rounded_top background to be a GradientDrawable; setting its
        // color recolors the rounded shape without replacing it.
        GradientDrawable dw = (GradientDrawable) rootRelLayout
                .getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();
        // Opaque themes fill the bar with the header color and pick the text color from how dark
        // that color is. Transparent themes fill it with the transparent bar color and draw the
        // text and arrow in the header color.
        if(!mStyleSheet.isThemeTransparent()){
            dw.setColor(barTintColor);
            boolean isHeaderColorDark = BitmapDrawableUtility.isColorDark(barTintColor);
            if(isHeaderColorDark){
                // white text and arrow on dark header bars
                TextUtility.setTextColor(headerTextView, -1);
                BitmapDrawableUtility.styleImageView(headerArrowImageView, -1);
            } else {
                int titleColor = mContext.getResources().getColor(R.color.section_header_dark_text);
                TextUtility.setTextColor(headerTextView, titleColor);
                BitmapDrawableUtility.styleImageView(headerArrowImageView, titleColor);
            }
        } else {
            //This implies that the background of the section headers will contain the defined header bar color
            dw.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, mStyleSheet.getHeaderBarColor());
            BitmapDrawableUtility.styleImageView(headerArrowImageView, mStyleSheet.getHeaderBarColor());
            dw.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, barTintColor);
          
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Because the header id is the section index, every row of a section shares one sticky
        // header, and a collapsed section's single placeholder row still carries it.
        return getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        // Sums each section's row count. For example, a section with 3 expanded rows, an empty
        // cursor, a section of 5 collapsed rows and one of 4 expanded rows give 3 + 0 + 1 + 4 = 8.
        int ct = 0;
        if (mIsDataValid) {
            for (int i = 0; i < mSections.size(); i++) {
                ct += getSectionCursorCount(i);
            }
        }
        return ct;
    }

    @Override
    public Object getItem(int position) {
        if (mIsDataValid) {
           // When the position lands in a section, that section's cursor is moved to the row
           // within the section and the outcome of the move is returned; the cursor stays on that
           // row afterwards.
           for (int i = 0; i < mSections.size(); i++) {
               int countSize = getSectionCursorCount(i);
               
               //a section without results counts as 0 and is skipped
               if(countSize != 0){
                   if(position < countSize){
                       return mSections.get(i).getCursor().moveToPosition(position);
                   } else {
                       position = position - countSize;
                   } 
               }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Reads column 0 of the section's cursor at the adjusted row; if the move fails, the id
        // stays 0.
        long id = ROW_ID;
        if (mIsDataValid) {
            int section = getSectionForPosition(position);
            int adjPosition = getSectionAdjustedPosition(position, section);
            Cursor cursor = mSections.get(section).getCursor();
            if (cursor.moveToPosition(adjPosition)) {
                id = cursor.getLong(ROW_ID);
            }
        }
        return id;
    }
    
    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        mIsDataValid=true;
    }
    
    @Override
    public void notifyDataSetInvalidated(){
        super.notifyDataSetInvalidated();
        mIsDataValid=false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        // With section counts 3, 0, collapsed 5 and 4, position 5 subtracts 3 in section 0, skips
        // empty section 1, subtracts 1 in collapsed section 2 and lands in section 3 at row 1.
        int section = getSectionForPosition(position);
        Cursor cursor = mSections.get(section).getCursor();
        int adjPosition = getSectionAdjustedPosition(position, section);
        QMBaseDAO dao = mSections.get(section).getDao();
        //don't display this widget, need to remove it like as if it didn't exist.
        if(!mSections.get(section).isDisplayed()){
            //Empty placeholder row for a collapsed section
            convertView = new View(mContext);
            // Width 0 and height 1 make the row practically invisible while it still fills the
            // single position that getSectionCursorCount gives a collapsed section.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 1);
            convertView.setLayoutParams(params);
            return convertView;
        }
        
        // section types: 0 attendee, 1 document, 2 event, 3 exhibitor, 4 speaker, 5 sponsor, 6 video
        switch (mSections.get(section).getType()) {
        case 0:
            // dao.init builds the model for adjPosition in this section's cursor. The cast must
            // match the section type, so each helper's type code and DAO have to agree.
            QMAttendee attendee = (QMAttendee) dao.init(cursor, adjPosition);
            mWidget = new QMAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, 
                    mStyleSheet, mQMQuickEvent.getQPicContext(), attendee, "");
            break;
            
        case 1:
            
            Map<String,QMComponent> comps = mQMQuickEvent.getQMComponentsByKey();
            QMDocument doc = (QMDocument)dao.init(cursor, adjPosition);
            mWidget = new QMDocumentWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    doc, (QMDocumentsComponent)comps.get(QMDocumentsComponent.getComponentKey()), "");

            break;
            
        case 2:
            QMEvent event = (QMEvent) dao.init(cursor, adjPosition);
            Map<String, QMComponent> compsEvent = mQMQuickEvent.getQMComponentsByKey();
            // The schedule, quick meetings and what's-on-now components are looked up by key and
            // passed exactly as found; search rows always use the DETAIL view type with isSchedule
            // false.
            boolean isSchedule = false;
            mWidget = new QMEventWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), event, "",QMEventWidget.EventWidgetViewType.DETAIL,
                    (QMMyScheduleComponent) compsEvent.get(QMMyScheduleComponent.getComponentKey()), (QMQuickMeetingsComponent) compsEvent.get(QMQuickMeetingsComponent.getComponentKey()), null,
                    (QMWhatsOnNowComponent)compsEvent.get(QMWhatsOnNowComponent.getComponentKey()),(EventDAO) dao, mQMQuickEvent.getLocaler(),
                    mQMQuickEvent.getQMUserManager(), isSchedule);

            break;
            
        case 3:

            QMExhibitor exhibitor = (QMExhibitor)dao.init(cursor, adjPosition);
            // The exhibitors component must be registered under its key, because its placeholder
            // drawable is read straight from the lookup result.
            QMComponent exhibitorsComponent = mQMQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
            mWidget = new QMExhibitorWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    mQMQuickEvent.getLocaler(), exhibitor, exhibitorsComponent.getPlaceholderDrawable(mContext), true, "", null);
            break;
            
        case 4:
            QMSpeaker speaker = (QMSpeaker) dao.init(cursor, adjPosition);
            mWidget = new QMSpeakerWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    speaker, "", null, false);
            break;
            
        case 5:
            QMSponsor sponsor = (QMSponsor)dao.init(cursor, adjPosition);
            // The sponsors component must be registered under its key, because its placeholder
            // drawable is read straight from the lookup result.
            QMComponent sponsorsComponent = mQMQuickEvent.getQMComponentsByKey().get(QMSponsorsComponent.getComponentKey());
            mWidget = new QMSponsorWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(),
                    mQMQuickEvent.getLocaler(), sponsor, sponsorsComponent.getPlaceholderDrawable(mContext), true, "");
            break;
            
        case 6:
            QMVideo video = (QMVideo) dao.init(cursor, adjPosition);
            // The videos component must be registered under its key for the same reason.
            QMComponent videoComp = mQMQuickEvent.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
            mWidget = new QMVideoWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), 
                    video, videoComp.getPlaceholderDrawable(mContext), "");
            break;
            
        default:
            // An unknown type code gets a blank view and skips the click wiring below.
            return new View(mContext);
        }

        // The row view is always created new from the widget; the convertView handed in by the
        // list is not reused.
        convertView = mWidget.createView(parent, mLayoutInflater);

        // Only row widgets receive data, a click action and binding; any other widget's view is
        // returned as created.
        if(mWidget instanceof QMRowWidgetInterface){
            QMObject item = null;
            QMWidgetAction<QMObject> action = null;
            // Uses the same type codes as the first switch. Each case builds the model again and
            // pairs it with the key of the component whose detail screen a click should open.
            switch (mSections.get(section).getType()) {

             case 0:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMAttendeesComponent.getComponentKey());
                    break;
                    
                case 1:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMDocumentsComponent.getComponentKey());
                    break;
                    
                case 2:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMEventsComponent.getComponentKey());
                    break;
                    
                case 3:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMExhibitorsComponent.getComponentKey());
                    break;
                    
                case 4:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMSpeakersComponent.getComponentKey());
                    break;
                    
                case 5:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item,QMSponsorsComponent.getComponentKey());
                    break;
                    
                case 6:
                    item = (QMObject) dao.init(cursor, adjPosition);
                    action = getItemClickListener(item, QMVideosComponent.getComponentKey());
                    break;
                default:
                    break;
            }
            // The click action and the data are attached first; then the view is set up, bound and
            // styled, in that order.
            mWidget.setItemClick(action);
            ((QMRowWidgetInterface)mWidget).attachData(item);
            mWidget.setupView(convertView);
            mWidget.bindView(convertView);
            mWidget.styleView();
        } 

        return convertView;

    }

    /**
     * Walks sections 0 through section and subtracts each non-empty section's row count until the
     * position fits, leaving the row index within the target section. For a collapsed section the
     * result is 0, its placeholder row.
     */
    private int getSectionAdjustedPosition(int position, int section) {
        for (int i = 0; i <= section; i++) {
            int cursorCount = getSectionCursorCount(i);
            //a section without results counts as 0 and does not shift the position
            //Otherwise, we have to verify if the position is less than the cursor count
            if(cursorCount != 0){
                if (position < cursorCount) {
                    return position;
                } else {
                    position = position - cursorCount;
                }
            }
        }
        return position;
    }

    /**
     * Gives the rows a section contributes to the flat list: 0 for a null or empty cursor, 1 for a
     * collapsed non-empty section, otherwise the cursor's count.
     */
    private int getSectionCursorCount(int section) {
        SearchDaoHelper daoHelper = mSections.get(section);
        Cursor cursor = daoHelper.getCursor();
        if (cursor != null && cursor.getCount() != 0) {
            return !daoHelper.isDisplayed() ? 1 : cursor.getCount();
        } else
            return 0;
    }

    @Override
    public Object[] getSections() {
        // Names are in list order, so an index here matches the indexes used by
        // getPositionForSection and getSectionForPosition.
        String[] sectionNames = new String[mSections.size()];
        for (int i = 0; i < mSections.size(); i++) {
            sectionNames[i] = mSections.get(i).getName();
        }
        return sectionNames;
    }

    @Override
    public int getPositionForSection(int section) {
        // Counts the rows before the section. With counts 3, 0, collapsed 5 and 4, section 3
        // starts at 3 + 0 + 1 = 4.
        int totalPosition = 0;
        for (int i = 0; i < section; i++) {
            totalPosition += getSectionCursorCount(i);
        }

        return totalPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            
            int cursorCount = getSectionCursorCount(i);
            //a section without results counts as 0 and is passed over
            if (cursorCount != 0) {
                if (position < cursorCount) {
                    return i;
                } else {
                    position -= cursorCount;
                }
            }
        }
        // -1 means the position lies past the last row of every section.
        return -1;
    }

    /**
     * An override must supply a layout that still contains sectionHeader, sectionArrow and
     * expandableRowHeader, since bindHeaderView looks all three up.
     */
    protected int getHeaderViewLayoutResource() {
        return R.layout.qm_section_header;
    }
    
    
    public QMWidgetAction<QMObject> getItemClickListener(
            final QMObject sourceListing, final String searchComponentKey) {
        // The target component is looked up by key when the row is clicked, not when it is built.
        return new QMWidgetAction<QMObject>(mContext, sourceListing) {
            @Override
            public void click(View v, QMObject item) {
                Intent intent;

                QMComponent componentDO = mQMQuickEvent.getQMComponentsByKey().get(searchComponentKey);

                // If this is a video click we will act like we are in the
                // videos component.
                if (componentDO instanceof QMVideosComponent && item instanceof QMVideo) {
                    QMVideosComponent video = (QMVideosComponent) componentDO;
                    intent = video.getOnListItemClickedIntent(mContext, (QMVideo) item);

                } else {
                    // Other components are asked for a detail intent with no item, and the clicked
                    // object's id goes in as the "ID" extra; the item passed to click is used
                    // here, not sourceListing.
                    intent = componentDO.getDetailIntent(mContext, null);
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("ID", item.getId());
                    intent.putExtras(bundle2);
                }

                // The activity is started from the adapter's context, so that context must be able
                // to launch activities.
                mContext.startActivity(intent);
            }
        };
    }

}

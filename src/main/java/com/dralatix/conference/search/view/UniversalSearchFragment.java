/*
 * Builds the universal search screen: a SearchView above a sticky-header list backed by
 * UniversalSearchExpandableWidgetListAdapter. bindContents makes one SearchDaoHelper per
 * configured, searchable component, in a fixed order, and gives the list to the adapter. Every
 * text change runs search, which queries each section's DAO and swaps its cursor through the
 * adapter by list position. Header clicks toggle a section's expansion. Cursors still held are
 * closed in onDestroy.
 */
package com.dralatix.conference.search.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMListMessage;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Main screen of the search component: the typed text is searched in the attendees, documents,
 * sessions, exhibitors, speakers, sponsors and videos of the event (each configured component the search
 * component may search), every component's matches in a section whose header collapses and
 * expands it; a tap on a match opens its detail.
 */
public class UniversalSearchFragment extends QMFragment {

    // Section types of UniversalSearchExpandableWidgetListAdapter.
    private static final int ATTENDEES = 0;
    private static final int DOCUMENTS = 1;
    private static final int EVENTS = 2;
    private static final int EXHIBITORS = 3;
    private static final int SPEAKERS = 4;
    private static final int SPONSORS = 5;
    private static final int VIDEOS = 6;

    /**
     * Skipped components leave no entry, so a section's index here can differ from its type. The
     * adapter is addressed by index, and the DAO by type.
     */
    private final ArrayList<SearchDaoHelper> mSections = new ArrayList<SearchDaoHelper>();
    private UniversalSearchExpandableWidgetListAdapter mAdapter;
    private SearchView mSearchView;
    private StickyListHeadersListView mListView;
    private View mEmptyResultsView;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public UniversalSearchFragment() {
    }

    /**
     * Passing the bundle through setArguments means the system restores it when it recreates the
     * fragment.
     */
    public static QMFragment newInstance(Bundle arguments) {
        UniversalSearchFragment fragment = new UniversalSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.universal_search;
    }

    @Override
    protected void initUI() {
        // The views must be found before bindContents uses mListView and mSearchView, and styling
        // runs last.
        super.initUI();
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void setupFragment(View view) {
        mSearchView = (SearchView) view.findViewById(R.id.searchEditText);
        mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
        mEmptyResultsView = view.findViewById(R.id.emptyDetailsView);
    }

    @Override
    protected void bindContents() {
        // Clearing first keeps a repeated bind from duplicating sections.
        mSections.clear();
        Map<String, QMComponent> components = qmQuickEvent.getQMComponentsByKey();
        addSection(components.get(QMAttendeesComponent.getComponentKey()), ATTENDEES);
        addSection(components.get(QMDocumentsComponent.getComponentKey()), DOCUMENTS);
        addSection(components.get(QMEventsComponent.getComponentKey()), EVENTS);
        addSection(components.get(QMExhibitorsComponent.getComponentKey()), EXHIBITORS);
        addSection(components.get(QMSpeakersComponent.getComponentKey()), SPEAKERS);
        addSection(components.get(QMSponsorsComponent.getComponentKey()), SPONSORS);
        addSection(components.get(QMVideosComponent.getComponentKey()), VIDEOS);

        // The adapter receives the section list itself, which it then uses to build the sections.
        mAdapter = new UniversalSearchExpandableWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSections);
        mListView.setAdapter(mAdapter);
        mListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // The header id is passed as the section to toggle.
                mAdapter.toggleSection((int) headerId);
            }
        });
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(localer.getString(L.LABEL_SEARCH));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Results
                // already follow every change of the text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke reruns every section's query with the trimmed text, so text of
                // spaces only counts as empty.
                search(text.trim());
                return true;
            }
        });
    }

    @Override
    protected void styleViews() {
        // A transparent theme keeps whatever background lies behind the fragment.
        if (mView != null && !styleSheet.isThemeTransparent()) {
            mView.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    /**
     * A section for a configured component that the search component may search (one that needs
     * a log-on only while a user is logged on).
     */
    private void addSection(QMComponent component, int type) {
        // qmComponent is this fragment's own component, cast to the search component that decides
        // which components may be searched.
        QMSearchComponent searchComponent = (QMSearchComponent) qmComponent;
        if (component == null || !component.isConfigured() || !searchComponent.isComponentSearchable(component.getName())) {
            return;
        }
        QMBaseDAO dao;
        // Each case must match the cast in matches() for the same type, or the search fails with a
        // ClassCastException.
        switch (type) {
            case ATTENDEES:
                dao = (QMBaseDAO) ((QMAttendeesComponent) component).getQPAttendeeDAO();
                break;
            case DOCUMENTS:
                dao = (QMBaseDAO) ((QMDocumentsComponent) component).getDocumentDAO();
                break;
            case EVENTS:
                dao = (QMBaseDAO) ((QMEventsComponent) component).getEventDAO();
                break;
            case EXHIBITORS:
                dao = ((QMExhibitorsComponent) component).getExhibitorDAO();
                break;
            case SPEAKERS:
                dao = (QMBaseDAO) ((QMSpeakersComponent) component).getSpeakerDAO();
                break;
            case VIDEOS:
                // Videos get a new VideoDAO on the event's database manager, not one taken from
                // the videos component.
                dao = new VideoDAO(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(),
                        new DatabaseManagerAccessor(qmQuickEvent).getDBManager());
                break;
            // The default case serves SPONSORS, the only type left after the others.
            default:
                dao = (QMBaseDAO) ((QMSponsorsComponent) component).getSponsorDAO();
                break;
        }
        mSections.add(new SearchDaoHelper(component.getTitle(), type, dao));
    }

    /**
     * Every section gets the matches of the text (none for an empty text); a text that matches
     * nothing shows the no-results message.
     */
    private void search(String text) {
        // For example, if "ann" matches 2 attendees and nothing else, found is 2 and the message
        // stays hidden; if "zzz" matches nothing, the message shows.
        int found = 0;
        for (int i = 0; i < mSections.size(); i++) {
            SearchDaoHelper section = mSections.get(i);
            Cursor previous = section.getCursor();
            // Empty text queries nothing and gives every section a null cursor, which clears the
            // results.
            Cursor matches = text.length() == 0 ? null : matches(section, text);
            // The adapter is switched to the new cursor before the old one is closed, so the list
            // never points at a closed cursor.
            mAdapter.setCursor(i, matches);
            if (previous != null) {
                previous.close();
            }
            found += matches != null ? matches.getCount() : 0;
        }
        // Empty text never shows the no-results message, even though found is 0.
        if (found == 0 && text.length() > 0) {
            QMListMessage.show(mEmptyResultsView, 0, null, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS));
        } else {
            mEmptyResultsView.setVisibility(View.GONE);
        }
    }

    private static Cursor matches(SearchDaoHelper section, String text) {
        // The type, not the position in the list, selects the DAO class to search; SPONSORS again
        // falls to the default.
        switch (section.getType()) {
            case ATTENDEES:
                return ((AttendeeDAO) section.getDao()).searchListingData(text);
            case DOCUMENTS:
                return ((DocumentDAO) section.getDao()).searchListingData(text);
            case EVENTS:
                return ((EventDAO) section.getDao()).searchListingData(text);
            case EXHIBITORS:
                return ((ExhibitorDAO) section.getDao()).searchListingData(text);
            case SPEAKERS:
                return ((SpeakerDAO) section.getDao()).searchListingData(text);
            case VIDEOS:
                return ((VideoDAO) section.getDao()).searchListingData(text);
            default:
                return ((SponsorDAO) section.getDao()).searchListingData(text);
        }
    }

    @Override
    public void onDestroy() {
        // Only cursors still held by the sections are closed; sections without a search have none.
        for (SearchDaoHelper section : mSections) {
            if (section.getCursor() != null) {
                section.getCursor().close();
            }
        }
        super.onDestroy();
    }
}

package com.dralatix.conference.exhibitorfiles.dao;

import com.dralatix.conference.documents.dao.DocumentDAO;

import org.json.JSONObject;

/**
 * Access to exhibitor documents unlocked by the user.
 */
public interface ExhibitorDocumentDAO extends DocumentDAO {

    /**
     * Stores a document returned by the server for the attendee. Returns true when the document
     * was already stored (it is left as it is) or could not be stored, false when it was added.
     */
    boolean insertScannedDocumentFromJSON(JSONObject json, String attendeeId);

    int getAllExhibitorDocumentCount(String exhibitorId);
}

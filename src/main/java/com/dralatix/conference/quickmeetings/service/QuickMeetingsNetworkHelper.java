/*
 * Each call reports through a QMCallback whose done gets either a result or an exception: a stored
 * count for getMyMeetings and a Boolean for the others.
 */
package com.dralatix.conference.quickmeetings.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Server calls of quick meetings.
 */
public interface QuickMeetingsNetworkHelper {

    /**
     * timeStamp is the last-update value as a decimal string, built that way by syncMyMeetings.
     */
    void getMyMeetings(QMCallback<Integer> callback, String timeStamp);

    void createMeeting(QMCallback<Boolean> callback, String title, String startTime, String endTime, String description,
                       String location, String status, ArrayList<String> inviteeIds, String ownerId, String ownerType);

    /**
     * The detail screen cancels a meeting by sending status "Cancelled" with the meeting's owner
     * id.
     */
    void editMeeting(QMCallback<Boolean> callback, String meetingId, String status, String ownerId);

    void sendMeetingResponse(QMCallback<Boolean> callback, String response, String message, String meetingId, String attendeeId);

    void ownerHasReadMeetingResponse(QMCallback<Boolean> callback, String meetingId, String attendeeId, String flag);
}

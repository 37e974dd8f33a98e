package com.dralatix.conference.pushmessaging;

/**
 * Push-registration handle an activity may pass to QMToolbarFragmentActivity.unregisterBusStops.
 * Push messaging (GCM) is not part of this build, so it holds no registration.
 */
public class PushRegisterManager {
}

/*
 * Checks BeaconEvent and DetectionRange on their own, with no scanning: the ignore flags, the
 * range-change callback and the entering rule. Each BeaconEvent is built with null and empty
 * strings, so only its own state takes part.
 */
package com.dralatix.conference.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.conference.beacons.model.DetectionRange;
import com.dralatix.conference.beacons.service.BeaconEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules deciding when a beacon notifies: an answer ignores it for a while or for good, a
 * notification clears both; a handler hears a reading only when the band changes; only coming
 * inside the link's band counts as entering.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconIgnoreRulesTest {

    @Test
    public void answersIgnoreForAWhileOrForGood() {
        BeaconEvent event = new BeaconEvent(null, "", "");
        assertFalse(event.isIgnored());
        // A temporary ignore of 1 marks the event ignored, and 0 clears that again.
        event.setIgnoreTemporarily(1);
        assertTrue(event.isIgnored());
        event.setIgnoreTemporarily(0);
        assertFalse(event.isIgnored());
        // A permanent ignore also reads as ignored.
        event.setIgnorePermanently(true);
        assertTrue(event.isIgnored());
    }

    @Test
    public void onlyBandChangesReachTheHandlers_andOnlyComingInsideTheBandIsEntering() {
        BeaconEvent event = new BeaconEvent(null, "", "");
        final List<String> heard = new ArrayList<>();
        event.addRangeHandler(new BeaconEvent.BeaconRangeChangeEvent() {
            @Override
            public void onBeaconRangeChange(BeaconEvent beaconEvent, DetectionRange previousRange, DetectionRange newRange) {
                heard.add(previousRange + ">" + newRange);
            }
        });
        // The callback fires only on a band change: 5.0 gives null>Far, 6.0 stays Far and is not
        // heard, 1.0 gives Far>Near, and 0.2 gives Near>Immediate.
        event.updateDistance(5.0);
        event.updateDistance(6.0);
        event.updateDistance(1.0);
        event.updateDistance(0.2);
        assertEquals("[null>Far, Far>Near, Near>Immediate]", heard.toString());

        // isEntering takes the previous and new band. For Near it holds from Far to Immediate and
        // from null to Near. It fails when the previous band is already Near or the new one is
        // Unknown, and Immediate is not entered by reaching Near.
        assertTrue(DetectionRange.Near.isEntering(DetectionRange.Far, DetectionRange.Immediate));
        assertTrue(DetectionRange.Near.isEntering(null, DetectionRange.Near));
        assertFalse(DetectionRange.Near.isEntering(DetectionRange.Near, DetectionRange.Immediate));
        assertFalse(DetectionRange.Immediate.isEntering(DetectionRange.Far, DetectionRange.Near));
        assertFalse(DetectionRange.Near.isEntering(DetectionRange.Far, DetectionRange.Unknown));
    }
}

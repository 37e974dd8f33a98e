package com.dralatix.conference.beacons.model;

/**
 * Distance band of a beacon, nearest first.
 */
public enum DetectionRange {
    Immediate,
    Near,
    Far,
    Unknown;

    private static final double IMMEDIATE_METERS = 0.5;
    private static final double NEAR_METERS = 3.0;

    /**
     * The band named by the text (case ignored); Unknown for an empty or unknown name.
     */
    public static DetectionRange parse(String name) {
        if (name != null) {
            for (DetectionRange range : values()) {
                if (range.name().equalsIgnoreCase(name.trim())) {
                    return range;
                }
            }
        }
        return Unknown;
    }

    /**
     * The band of a measured distance in meters; Unknown for a negative distance.
     */
    public static DetectionRange parse(double distance) {
        if (distance < 0) {
            return Unknown;
        }
        if (distance < IMMEDIATE_METERS) {
            return Immediate;
        }
        if (distance < NEAR_METERS) {
            return Near;
        }
        return Far;
    }

    /**
     * True when the move from oldRange to newRange comes inside this band from outside it.
     */
    public boolean isEntering(DetectionRange oldRange, DetectionRange newRange) {
        return isWithin(newRange) && (oldRange == null || !isWithin(oldRange));
    }

    private boolean isWithin(DetectionRange range) {
        return range != null && range != Unknown && range.ordinal() <= ordinal();
    }
}

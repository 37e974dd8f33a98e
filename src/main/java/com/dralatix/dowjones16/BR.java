package com.dralatix.dowjones16;

/**
 * Data-binding property ids, as the data-binding compiler numbers them (alphabetical, 0 = all
 * properties). The hand-written bindings hard-code these values, so they must not change.
 */
public class BR {
    public static final int _all = 0;
    public static final int backgroundColor = 1;
    public static final int commentButtonContentDescription = 3;
    public static final int commentCount = 4;
    public static final int galleryComponent = 5;
    public static final int galleryDetailsFragment = 6;
    public static final int isAbleToSeeComments = 7;
    public static final int isAbleToSeeWhoLikes = 8;
    public static final int isCommentsEnabled = 9;
    public static final int isInMySchedule = 10;
    public static final int isLikesEnabled = 11;
    public static final int likeButtonContentDescription = 12;
    public static final int likeCount = 13;
    public static final int likeStatus = 14;
    public static final int myScheduleStatus = 15;
    public static final int socialStatus = 17;
    public static final int socialWidget = 18;
    public static final int styleSheet = 20;
    public static final int stylesheet = 21;
    public static final int textColor = 22;
}

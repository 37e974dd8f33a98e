package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;

import java.util.ArrayList;

public interface BannerAdDAO {

    /** Active banner ads in display order. */
    Cursor getListingData();

    /** One banner ad per row of the cursor, in cursor order. */
    ArrayList<QMBannerAd> convertToList(Cursor cursor);
}

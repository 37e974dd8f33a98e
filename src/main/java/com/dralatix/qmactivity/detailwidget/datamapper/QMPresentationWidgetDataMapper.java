/*
 * Holds what a presentation widget shows: four text slots, two image slots and a badge, each
 * reached through numbered setters and getters. Text slot n maps to index n-1 of three parallel
 * arrays (data, content description, style), so slot 1 is index 0 and slot 4 is index 3. Image
 * slot 1 keeps a url image in mImages[0] and a separate resource image in mImage1Resource, and its
 * getters fall back from the first to the second; image slot 2 has a single entry that each of its
 * setters replaces. A getter returns null or 0 for anything never set.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.picasso.Transformation;

/**
 * Data of a presentation widget: up to four texts (each with a content description and a style),
 * two images (url or drawable resource, placeholder, content description, transformation) and a
 * badge text.
 *
 * @param <S> style type (QMWidgetStyle)
 */
public class QMPresentationWidgetDataMapper<S> {

    /**
     * One image request: either a url or a drawable resource id, with the placeholder given as a
     * resource id or as a Drawable, plus a content description and a Picasso Transformation.
     * Fields not supplied hold 0 or null, and the getters treat 0 as absent.
     */
    private static class ImageData {
        final String url;
        final int resId;
        final int placeholderRes;
        final Drawable placeholder;
        final String contentDescription;
        final Transformation transformation;

        ImageData(String url, int resId, int placeholderRes, Drawable placeholder, String contentDescription, Transformation transformation) {
            this.url = url;
            this.resId = resId;
            this.placeholderRes = placeholderRes;
            this.placeholder = placeholder;
            this.contentDescription = contentDescription;
            this.transformation = transformation;
        }
    }

    protected final QMStyleSheet mStyleSheet;
    /**
     * Parallel arrays of size 4, one element per text slot; the accessors use the fixed indices 0
     * to 3.
     */
    private final String[] mTextData = new String[4];
    private final String[] mTextContentDescriptions = new String[4];
    private final QMWidgetStyle[] mTextStyles = new QMWidgetStyle[4];
    /**
     * Index 0 is the url image of slot 1; index 1 is slot 2's only image, whether given by url or
     * by resource.
     */
    private final ImageData[] mImages = new ImageData[2];
    /**
     * Kept apart from mImages[0]; the slot-1 getters read it only when the url entry is absent or,
     * for the placeholder, holds 0.
     */
    private ImageData mImage1Resource;
    private String mBadgeText;
    private String mBadgeContentDescription;
    private QMWidgetStyle mBadgeTextStyle;

    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    public QMPresentationWidgetDataMapper(QMStyleSheet styleSheet) {
        mStyleSheet = styleSheet;
    }

    public void setTextView1Data(String data) {
        mTextData[0] = data;
    }

    public String getTextView1Data() {
        return mTextData[0];
    }

    public void setTextView1ContentDescription(String contentDescription) {
        mTextContentDescriptions[0] = contentDescription;
    }

    public String getTextView1ContentDescription() {
        return mTextContentDescriptions[0];
    }

    public void setTextView1Style(QMWidgetStyle style) {
        mTextStyles[0] = style;
    }

    public QMWidgetStyle getTextView1Style() {
        return mTextStyles[0];
    }

    public void setTextView2Data(String data) {
        mTextData[1] = data;
    }

    public String getTextView2Data() {
        return mTextData[1];
    }

    public void setTextView2ContentDescription(String contentDescription) {
        mTextContentDescriptions[1] = contentDescription;
    }

    public String getTextView2ContentDescription() {
        return mTextContentDescriptions[1];
    }

    public void setTextView2Style(QMWidgetStyle style) {
        mTextStyles[1] = style;
    }

    public QMWidgetStyle getTextView2Style() {
        return mTextStyles[1];
    }

    public void setTextView3Data(String data) {
        mTextData[2] = data;
    }

    public String getTextView3Data() {
        return mTextData[2];
    }

    public void setTextView3ContentDescription(String contentDescription) {
        mTextContentDescriptions[2] = contentDescription;
    }

    public String getTextView3ContentDescription() {
        return mTextContentDescriptions[2];
    }

    public void setTextView3Style(QMWidgetStyle style) {
        mTextStyles[2] = style;
    }

    public QMWidgetStyle getTextView3Style() {
        return mTextStyles[2];
    }

    public void setTextView4Data(String data) {
        mTextData[3] = data;
    }

    public String getTextView4Data() {
        return mTextData[3];
    }

    public void setTextView4ContentDescription(String contentDescription) {
        mTextContentDescriptions[3] = contentDescription;
    }

    public String getTextView4ContentDescription() {
        return mTextContentDescriptions[3];
    }

    public void setTextView4Style(QMWidgetStyle style) {
        mTextStyles[3] = style;
    }

    public QMWidgetStyle getTextView4Style() {
        return mTextStyles[3];
    }

    /**
     * Replaces any earlier url image of slot 1; its placeholderRes is stored as 0, so
     * getImageView1Placeholder may report the resource image's placeholder instead.
     */
    public void setImageView1(String url, Drawable placeholder, String contentDescription, Transformation transformation) {
        mImages[0] = new ImageData(url, 0, 0, placeholder, contentDescription, transformation);
    }

    /**
     * Same as the Drawable form but with a placeholder resource id, leaving the placeholder
     * Drawable null.
     */
    public void setImageView1(String url, int placeholderRes, String contentDescription, Transformation transformation) {
        mImages[0] = new ImageData(url, 0, placeholderRes, null, contentDescription, transformation);
    }

    /**
     * A drawable resource kept beside the url image of slot 1 (a comment's sticker beside its
     * author's picture): setting either leaves the other.
     */
    public void setImageView1(Integer resId, int placeholderRes, String contentDescription, Transformation transformation) {
        // A null resId is stored as 0, the same value the getter returns when nothing is set, so
        // callers cannot tell the two apart.
        mImage1Resource = new ImageData(null, resId != null ? resId : 0, placeholderRes, null, contentDescription, transformation);
    }

    public String getImageView1Url() {
        return mImages[0] != null ? mImages[0].url : null;
    }

    /**
     * The drawable resource given instead of a url (0 when none).
     */
    public int getImageView1ResourceStringDrawable() {
        return mImage1Resource != null ? mImage1Resource.resId : 0;
    }

    /**
     * The placeholder resource of the url image, else of the drawable resource (0 when none or
     * given as a Drawable).
     */
    public int getImageView1Placeholder() {
        // Example: a url image whose placeholder came as a Drawable (stored 0) and a resource
        // image with a non-zero placeholder; this line yields 0 and the next returns the resource
        // image's placeholder. A non-zero url placeholder always wins.
        int placeholder = mImages[0] != null ? mImages[0].placeholderRes : 0;
        return placeholder == 0 && mImage1Resource != null ? mImage1Resource.placeholderRes : placeholder;
    }

    public Drawable getImageView1PlaceholderDrawable() {
        return mImages[0] != null ? mImages[0].placeholder : null;
    }

    public String getImageView1ContentDescription() {
        // The url entry's description wins even when it is null; the resource entry is used only
        // when no url image was set.
        ImageData image = mImages[0] != null ? mImages[0] : mImage1Resource;
        return image != null ? image.contentDescription : null;
    }

    public Transformation getImageView1Transformation() {
        return mImages[0] != null ? mImages[0].transformation : null;
    }

    /**
     * True when either entry of slot 1 is set, even if the url is null or the resource id is 0.
     */
    public boolean hasImageView1() {
        return mImages[0] != null || mImage1Resource != null;
    }

    public void setImageView2(String url, Drawable placeholder, String contentDescription, Transformation transformation) {
        mImages[1] = new ImageData(url, 0, 0, placeholder, contentDescription, transformation);
    }

    public void setImageView2(String url, int placeholderRes, String contentDescription, Transformation transformation) {
        mImages[1] = new ImageData(url, 0, placeholderRes, null, contentDescription, transformation);
    }

    /**
     * Unlike slot 1, the resource form shares the single slot-2 entry, so it replaces an earlier
     * url image and vice versa; a null resId is stored as 0.
     */
    public void setImageView2(Integer resId, int placeholderRes, String contentDescription, Transformation transformation) {
        mImages[1] = new ImageData(null, resId != null ? resId : 0, placeholderRes, null, contentDescription, transformation);
    }

    public String getImageView2Url() {
        return mImages[1] != null ? mImages[1].url : null;
    }

    /**
     * The drawable resource given instead of a url (0 when none).
     */
    public int getImageView2ResourceStringDrawable() {
        // Also 0 for a url image, whose resId field is stored as 0.
        return mImages[1] != null ? mImages[1].resId : 0;
    }

    /**
     * The placeholder resource (0 when none or given as a Drawable).
     */
    public int getImageView2Placeholder() {
        return mImages[1] != null ? mImages[1].placeholderRes : 0;
    }

    public Drawable getImageView2PlaceholderDrawable() {
        return mImages[1] != null ? mImages[1].placeholder : null;
    }

    public String getImageView2ContentDescription() {
        return mImages[1] != null ? mImages[1].contentDescription : null;
    }

    public Transformation getImageView2Transformation() {
        return mImages[1] != null ? mImages[1].transformation : null;
    }

    /**
     * True once any slot-2 setter has run, even with a null url or a zero resource id.
     */
    public boolean hasImageView2() {
        return mImages[1] != null;
    }

    /**
     * Badge text, description and style are independent fields; each stays null until its setter
     * runs.
     */
    public void setBadgeText(String badgeText) {
        mBadgeText = badgeText;
    }

    public String getBadgeText() {
        return mBadgeText;
    }

    public void setBadgeContentDescription(String contentDescription) {
        mBadgeContentDescription = contentDescription;
    }

    public String getBadgeContentDescription() {
        return mBadgeContentDescription;
    }

    public void setBadgeTextStyle(QMWidgetStyle style) {
        mBadgeTextStyle = style;
    }

    public QMWidgetStyle getBadgeTextStyle() {
        return mBadgeTextStyle;
    }
}

/*
 * Holds the app's theme colors, text sizes, fonts and widget drawables, with one transparency flag
 * that switches many getters between configured colors and fixed overrides. Callers run init for
 * defaults, then the string setters parse hex or named colors into ARGB ints, keeping the old
 * value on empty or unparseable input. Getters that check the flag leave the stored colors
 * untouched, so turning transparency off restores them. Typefaces are created lazily and cached
 * per instance.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;

public class QMStyleSheet {
    /*JSONKeys*/
    public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
    public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";

    /*Color Values*/
    private int titleColor;
    private int subtitleColor;
    private int bodyTextColor;
    private int quaternaryColor;
    private int quinaryColor;
    private int backgroundColor;
    private int headerBarColor;
    private int navBackgroundColor;
    private int navTextColor;


    // Fonts
    private Typeface sansSerifLightTypeface;
    private Typeface sansSerifTypeface;

    /**
     * Read by the text, background, widget, logon and main-background getters; none of them
     * changes the stored colors.
     */
    private boolean isTransparent;

    /**
     * Resets colors to defaults and clears transparency. backgroundColor is not set here, so on a
     * fresh instance it stays 0 until setBackgroundColor is called. Apply configured values after
     * this, since a later init overwrites them.
     */
    public void init(){
        // Colors default to black, navigation text to light grey.
        setHeaderBarColor("#000000");
        setTitleColor("#000000");
        setSubtitleColor("#000000");
        setBodyTextColor("#000000");
        setQuarternaryColor("#000000");
        setQuinaryColor("#000000");
        setNavigationBackgroundColor("#000000");
        setNavigationTextColor("#DFDFDF");

        //Defaulting to not Transparent
        setTransparency(false);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot read, such as "#12".
     * Any exception returns safeValue, which callers pass as the field's current value, so a bad
     * string changes nothing.
     */
    private static int parseColor(String color, int safeValue){
        try {
            return Color.parseColor(color);
        }catch (Exception e){
            return safeValue;
        }
    }

    /**
     * TextUtils.isEmpty is true for null and "", so those leave the color as is; the other string
     * setters below follow the same pattern.
     */
    public void setTitleColor(String color){
        if(!TextUtils.isEmpty(color)){
            titleColor = parseColor(color, titleColor);
        }
    }

    public void setSubtitleColor(String color){
        if(!TextUtils.isEmpty(color)){
            subtitleColor = parseColor(color, subtitleColor);
        }
    }

    public void setBodyTextColor(String color){
        if(!TextUtils.isEmpty(color)){
            bodyTextColor = parseColor(color, bodyTextColor);
        }
    }

    public void setQuarternaryColor(String color){
        if(!TextUtils.isEmpty(color)){
            quaternaryColor = parseColor(color, quaternaryColor);
        }
    }

    public void setQuinaryColor(String color) {
        if(!TextUtils.isEmpty(color)){
            quinaryColor = parseColor(color, quinaryColor);
        }
    }

    public void setHeaderBarColor(String color){
        if(!TextUtils.isEmpty(color)){
            headerBarColor = parseColor(color, headerBarColor);
        }
    }

    public void setBackgroundColor(String color){
        if(!TextUtils.isEmpty(color)){
            backgroundColor = parseColor(color, backgroundColor);
        }
    }

    public void setNavigationBackgroundColor(String color){
        if(!TextUtils.isEmpty(color)){
            navBackgroundColor = parseColor(color, navBackgroundColor);
        }
    }

    public void setNavigationTextColor(String color){
        if(!TextUtils.isEmpty(color)){
            navTextColor = parseColor(color, navTextColor);
        }
    }

    /**
     * Title and subtitle colors are based on the background of the component.
     * This should accommodate for transparent backgrounds by returning the appropriate
     * color.
     */

    public int getTitleColor() {
        // A transparent theme forces opaque white here and in the subtitle and body getters; the
        // configured color is returned again once the flag is cleared.
        return isTransparent ? 0xFFFFFFFF : titleColor;
    }

    public int getSubtitleColor() {
        return isTransparent ? 0xFFFFFFFF : subtitleColor;
    }

    public int getBodyTextColor() {
        return isTransparent ? 0xFFFFFFFF : bodyTextColor;
    }

    public int getQuaternaryColor() {
        return quaternaryColor;
    }

    public int getQuinaryColor() {
        return quinaryColor;
    }

    public int getHeaderBarColor() {
        return headerBarColor;
    }

    public int getTransparentHeaderBarColor() {
        // Fixed value, independent of the configured header bar color and of the flag.
        return 0xCDFFFFFF;
    }

    public int getBackgroundColor() {
        // With the flag set this returns a fixed ARGB value rather than the configured
        // backgroundColor.
        return isTransparent ? 0x80393939 : backgroundColor;
    }

    public int getNavigationBackgroundColor() {
        return navBackgroundColor;
    }

    public int getNavigationTextColor() {
        return navTextColor;
    }

    public int getListingViewBackgroundColor() {
        return 0x00000000;
    }

    /**
     * Follows getTitleColor, so a transparent theme yields white here too.
     */
    public int getDetailsViewBackgroundColor() { return getTitleColor(); }

    /**
     * Color values
     */
    public int getHeaderTitleColor() {
        return Color.WHITE;
    }

    public float getHeaderTitleSize() {
        return 17.0f;
    }

    public int getRowHeaderTextColor() {
        return Color.WHITE;
    }

    public int getRowHeaderBackgroundColor() {
        // Tracks the configured header bar color and is unaffected by the flag.
        return getHeaderBarColor();
    }

    public int getButtonTextColor() {
        return Color.WHITE;
    }

    /**
     * Helper function to convert an rgb integer into an rgb hex value
     */
    public String toHexString(int rgb) {
        // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads to six upper-case digits.
        // For example, 0xFF0A0B0C gives "#0A0B0C" and Color.WHITE (-1) gives "#FFFFFF".
        return String.format("#%06X", 0xFFFFFF & rgb);
    }

    public int getActivityFeedTitleColor(boolean useTransparentView) {
        // The parameter is checked on its own; when it is false, getTitleColor still returns white
        // if the theme flag is set.
        return useTransparentView ? Color.WHITE : getTitleColor();
    }

    public int getActivityFeedSubtitleColor(boolean useTransparentView) {
        return useTransparentView ? Color.WHITE : getSubtitleColor();
    }

    public int getWidgetBackground(WidgetBackgroundRoundedType backgroundRoundedType, boolean isSelectable) {
        // top, bottom and all pick a rounded drawable. Any other constant falls through to the
        // plain normal drawable, which ignores isSelectable, and a null type throws
        // NullPointerException at the switch.
        switch (backgroundRoundedType) {
            case top:
                return getWidgetTopRoundedCornerBackground(isSelectable);
            case bottom:
                return getWidgetBottomRoundedCornerBackground(isSelectable);
            case all:
                return getWidgetRoundedCornerBackground(isSelectable);
        }
        return isThemeTransparent() ? R.drawable.bg_transparent_normal : R.drawable.bg_opaque_normal;
    }

    public int getWidgetTopRoundedCornerBackground(boolean isSelectable) {
        // The theme flag chooses the transparent or opaque set, then isSelectable picks the
        // selector variant; the bottom and all-corner methods below use the same two-level choice.
        return isThemeTransparent() ?
                isSelectable ? R.drawable.bg_transparent_rounded_top_selector : R.drawable.bg_transparent_rounded_top
                :
                isSelectable ? R.drawable.bg_opaque_rounded_top_selector : R.drawable.bg_opaque_rounded_top;
    }

    public int getWidgetBottomRoundedCornerBackground(boolean isSelectable) {
        return isThemeTransparent() ?
                isSelectable ? R.drawable.bg_transparent_rounded_bottom_selector : R.drawable.bg_transparent_rounded_bottom
                :
                isSelectable ? R.drawable.bg_opaque_rounded_bottom_selector : R.drawable.bg_opaque_rounded_bottom;
    }

    public int getWidgetRoundedCornerBackground(boolean isSelectable) {
        return isThemeTransparent() ?
                isSelectable ? R.drawable.bg_transparent_rounded_selector : R.drawable.bg_transparent_rounded
                :
                isSelectable ? R.drawable.bg_opaque_rounded_selector : R.drawable.bg_opaque_rounded;
    }

    /**
     * General Text Sizes
     */
    public float getDefaultTextSize() {
        return 15.0f;
    }

    public float getDefaultSectionHeaderTextSize() {
        return 14.0f;
    }

    public float getCardTimeTextSize() {
        return 14.0f;
    }

    public float getCardTitleTextSize() {
        return 24.0f;
    }

    public float getCardSecondaryTextSize() {
        return 18.0f;
    }

    public float getCardThirdTextSize() {
        return 16.0f;
    }

    public float getDefaultNavigationTextSize() {
        return 18.0f;
    }

    public float getOptionsTextSize() {
        return 18.0f;
    }

    /**
     * Attendees Screen Sizes
     */
    public float getAttendeeTitleTextSize() {
        return 18.0f;
    }

    public float getAttendeeSecondaryTextSize() {
        return 14.0f;
    }

    /**
     * Color value
     */
    public int getSeparatorColor(Context context) {
        // A null context returns 0 instead of reading the resource.
        return context != null ? context.getResources().getColor(R.color.bg_content_secondary) : 0x00000000;
    }

    /**
     * logon Screen
     */
    public int getLogonButtonTextColor() {
        // Logon colors swap between themes: transparent gives white buttons with
        // header-bar-colored text, and opaque gives header-bar buttons with white text.
        return isThemeTransparent() ? getHeaderBarColor() : Color.WHITE;
    }

    public int getLogonButtonBackgroundColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonTextColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonBackgroundColor() {
        // In the opaque branch the flag is false, so getBackgroundColor returns the configured
        // backgroundColor.
        return isThemeTransparent() ? Color.WHITE : getBackgroundColor();
    }


    public int getPhotoGalleryCaptionColor() {
        return Color.WHITE;
    }

    public int getPhotoViewBackgroundColor() {
        return Color.BLACK;
    }

    public int getPhotoGalleryUnavailablePhotoTextColor() {
        return Color.WHITE;
    }


    /*Twitter Color methods below*/
    public int getTwitterRowLeftColor() {
        // The left and right Twitter row colors follow the title color and the bottom one follows
        // the subtitle color, so all three turn white in a transparent theme.
        return getTitleColor();
    }

    public int getTwitterRowRightColor() {
        return getTitleColor();
    }

    public int getTwitterRowBottomColor() {
        return getSubtitleColor();
    }

    public int getTwitterCharactersLeftColor() {
        return Color.BLACK;
    }

    public int getTweetAboutPrefixLabelColor() {
        return Color.BLACK;
    }

    public int getCurrentTwitterHashTagColor() {
        return Color.BLACK;
    }

    public Typeface getSansSerifLightTypeface() {
        // Created on the first call and reused for later calls on this instance.
        if (sansSerifLightTypeface == null) {
            sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sansSerifLightTypeface;
    }

    public Typeface getSansSerifTypeface() {
        if (sansSerifTypeface == null) {
            sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return sansSerifTypeface;
    }

    public void setTransparency(boolean isTransparent){
        this.isTransparent = isTransparent;
    }
    public boolean isThemeTransparent(){
        return this.isTransparent;
    }

    public String getMainBackground(){
        // Returns an image file name, not a color; which file depends only on the flag.
        return isThemeTransparent() ? "image_main_bg_blurred.png" : "image_main_bg.png";
    }
}

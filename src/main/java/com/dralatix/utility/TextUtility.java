/*
 * Static helpers in two groups: text checks and formatting that treat null and blank input as
 * empty instead of failing, and view setters that do nothing when given a null view. The style
 * methods combine the single setters, and getFormattedAddress joins its parts through appendPart,
 * which skips blank parts and trims the rest.
 */
package com.dralatix.utility;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMStyleSheet;

import java.text.Normalizer;

/**
 * Text checks and null-safe text view styling.
 */
public final class TextUtility {

    private TextUtility() {
    }

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(CharSequence text) {
        // trim() drops every leading and trailing character up to the space, so "  \t\n" counts as
        // empty as well.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEmailValid(CharSequence email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }

    public static boolean isFirstCharAlphanumeric(String text) {
        // The isEmpty check guarantees the trimmed text has at least one character, so charAt(0)
        // cannot throw; " _x" gives false because '_' is neither letter nor digit.
        return !isEmpty(text) && Character.isLetterOrDigit(text.trim().charAt(0));
    }

    /**
     * Latitude within [-90, 90], longitude within [-180, 180], and not both 0 (an unset location).
     */
    public static boolean isValidCoordinates(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        // (0, 0) is rejected although it is in range, while (0, 10) or (10, 0) still pass.
        if (latitude == 0d && longitude == 0d) {
            return false;
        }
        // Bounds are inclusive: (90, -180) is valid, (90.1, 0) is not.
        return latitude >= -90d && latitude <= 90d && longitude >= -180d && longitude <= 180d;
    }

    /**
     * Reads a configuration flag: "true", "yes" and "1" (any case) are true, anything else false.
     */
    public static boolean parseString(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        // The trimmed value is compared, so " YES " is true; "1" must match exactly, so "01", "on"
        // or "y" are false.
        return "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text) || "1".equals(text);
    }

    public static String removeCRLF(String text) {
        if (text == null) {
            return null;
        }
        // "\r\n" is replaced first so a Windows line break becomes one space, not two: "a\r\nb"
        // gives "a b", while "a\n\nb" gives "a  b".
        return text.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * The text without diacritics ("Éva" gives "Eva"); null gives "".
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits an accented letter into the base letter plus combining marks, which \p{M}
        // removes; letters without a decomposition, such as "ø", are kept as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    public static String concatStrings(String first, String second) {
        // Nulls count as "", so concatStrings(null, null) gives "" rather than "nullnull".
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    /**
     * "address, city, state zip, country", leaving out the empty parts.
     */
    public static String getFormattedAddress(String address, String city, String state, String zip, String country) {
        StringBuilder builder = new StringBuilder();
        appendPart(builder, address, ", ");
        appendPart(builder, city, ", ");
        // The space goes before the zip only when there is a state: " NY " and "10001" give "NY
        // 10001", a blank state gives "10001". With address "1 Main St", blank city and null
        // country the result is "1 Main St, NY 10001".
        String stateZip = concatStrings(isEmpty(state) ? "" : state.trim(),
                isEmpty(zip) ? "" : (isEmpty(state) ? "" : " ") + zip.trim());
        appendPart(builder, stateZip, ", ");
        appendPart(builder, country, ", ");
        return builder.toString();
    }

    private static void appendPart(StringBuilder builder, String part, String separator) {
        if (isEmpty(part)) {
            return;
        }
        // The separator is written only between parts, so skipped leading parts never leave a
        // leading ", ".
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part.trim());
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // Null clears the view instead of leaving the old text.
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setHintTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setHintTextColor(color);
        }
    }

    /**
     * @param size in sp
     */
    public static void setTextSize(TextView textView, float size) {
        // A size of 0 or below keeps the current size, so the setTextStyle variants can change
        // only colour and face by passing 0.
        if (textView != null && size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * @param style a {@link Typeface} style: NORMAL, BOLD, ITALIC or BOLD_ITALIC
     */
    public static void setTextTypeFace(TextView textView, int style) {
        if (textView != null) {
            // Deriving from the view's current typeface keeps its font family and changes only the
            // style; passing the style again lets the view fake bold or italic when the family has
            // no such face.
            textView.setTypeface(Typeface.create(textView.getTypeface(), style), style);
        }
    }

    public static void setTextTypeFace(TextView textView, Typeface typeface) {
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static void setTextGravity(TextView textView, int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    /**
     * Each step checks for null itself, so a null view makes the whole call do nothing.
     */
    public static void setTextStyle(TextView textView, float size, int color, int typefaceStyle) {
        setTextSize(textView, size);
        setTextColor(textView, color);
        setTextTypeFace(textView, typefaceStyle);
    }

    public static void setTextStyle(TextView textView, float size, int color, Typeface typeface) {
        setTextSize(textView, size);
        setTextColor(textView, color);
        setTextTypeFace(textView, typeface);
    }

    /**
     * The style sheet's primary text look: default size, title colour.
     */
    public static void setTextStylePrimary(TextView textView, QMStyleSheet styleSheet) {
        // A null style sheet leaves the view as it is.
        if (styleSheet == null) {
            return;
        }
        setTextStyle(textView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setTextVisibility(TextView textView, int visibility) {
        setViewVisibility(textView, visibility);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlTextInTextView(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        if (html == null) {
            textView.setText("");
        } else if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Shows {@code html} in the web view on a transparent background, in the given text colour
     * (for example "#333333").
     */
    public static void setTextInWebView(WebView webView, String html, String hexColor) {
        if (webView == null) {
            return;
        }
        // Blank or null colour falls back to black.
        String color = isEmpty(hexColor) ? "#000000" : hexColor;
        // Links get the body colour too, and the viewport tag fits the page to the device width.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;color:" + color + ";background-color:transparent;}"
                + "a{color:" + color + ";}</style></head><body>" + (html == null ? "" : html) + "</body></html>";
        // 0 is a fully transparent colour; together with the transparent CSS body it lets the
        // layout behind the WebView show through.
        webView.setBackgroundColor(0);
        // With this base URL, relative paths in the html resolve to the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
    }

    /**
     * Puts {@code title} into a section header: the header itself when it is a TextView, otherwise
     * its first TextView.
     *
     * @param paddingLeft  left padding of the text, in px
     * @param paddingRight right padding of the text, in px
     */
    public static void setSectionHeaderView(View header, String title, int textColor, float textSize,
            int paddingLeft, int paddingRight) {
        // Searches depth first: a header LinearLayout holding an ImageView, then a FrameLayout
        // with TextView A, then TextView B yields A.
        TextView textView = findTextView(header);
        if (textView == null) {
            return;
        }
        setText(textView, title);
        setTextColor(textView, textColor);
        setTextSize(textView, textSize);
        // Only the left and right padding change; top and bottom keep the layout's values.
        textView.setPadding(paddingLeft, textView.getPaddingTop(), paddingRight, textView.getPaddingBottom());
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null for a null view, or for a view that is neither a TextView nor a group containing
        // one.
        return null;
    }
}

/*
 * A fixed set of stickers, each pairing the text code sent as a comment with the drawable resource
 * shown for it. The static helpers look a sticker up by that code, so callers can tell sticker
 * comments from typed text.
 */
package com.dralatix.conference.social.model;

import com.dralatix.dowjones16.R;

import java.util.ArrayList;

public enum QMEmojiSticker {

    QM_STICKERS_WOW("QM_WOW_0002", R.drawable.qm_wow_0002),
    QM_STICKERS_YEAH("QM_YEAH_0002", R.drawable.qm_yeah_0002),
    QM_STICKERS_HMMM("QM_HMMM_0002", R.drawable.qm_hmmm_0002),
    QM_STICKERS_ZZZ("QM_ZZZ_0002", R.drawable.qm_zzz_0002);

    String text;
    int imageDrawable;

    private QMEmojiSticker(String text, int imageDrawable) {
        this.text = text;
        this.imageDrawable = imageDrawable;
    }

    /**
     * Exact, case-sensitive match against each code; a null argument matches nothing and gives
     * false.
     */
    public static boolean isTextASticker(String text) {
        boolean result = false;
        for (QMEmojiSticker type : QMEmojiSticker.values()) {
            if (type.getText().equals(text)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static QMEmojiSticker getEnum(String text) {
        for (QMEmojiSticker type : QMEmojiSticker.values()) {
            if (type.getText().equals(text)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns a new mutable list in declaration order, so list indexes follow the constants'
     * ordinal positions.
     */
    public static ArrayList<QMEmojiSticker> toArray() {
        ArrayList<QMEmojiSticker> array = new ArrayList<QMEmojiSticker>();
        for (QMEmojiSticker type : QMEmojiSticker.values()) {
            array.add(type);
        }
        return array;

    }

    public String getText() {
        return text;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }
}

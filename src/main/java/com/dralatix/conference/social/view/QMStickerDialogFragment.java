/*
 * Shows sticker images in an alert dialog and passes the tapped sticker to the target fragment.
 * The sticker list and an optional highlighted index travel in the fragment arguments;
 * onCreateDialog reads both back each time the dialog is built, and the adapter marks the
 * highlighted row as activated.
 */
package com.dralatix.conference.social.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Lets the user pick one sticker; the choice goes to the target fragment, which must implement
 * QMStickerSelectionListener.
 */
public class QMStickerDialogFragment extends DialogFragment {

    public static final String TAG = "QMStickerDialogFragment";
    private static final String ARG_STICKERS = "stickers";
    private static final String ARG_SELECTED_INDEX = "selectedIndex";

    public interface QMStickerSelectionListener {
        void onStickerSelected(QMEmojiSticker sticker);
    }

    private QMQuickEvent mQuickEvent;
    private ArrayList<QMEmojiSticker> mStickers = new ArrayList<QMEmojiSticker>();
    private int mSelectedIndex = -1;

    public static QMStickerDialogFragment newInstance(QMQuickEvent quickEvent, ArrayList<QMEmojiSticker> stickers) {
        QMStickerDialogFragment fragment = new QMStickerDialogFragment();
        fragment.mQuickEvent = quickEvent;
        Bundle arguments = new Bundle();
        if (stickers != null) {
            // Without a list the key is absent and the dialog shows the initial empty list.
            arguments.putSerializable(ARG_STICKERS, stickers);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Writes into the arguments, so newInstance must have run first, and it takes effect the
        // next time onCreateDialog builds the dialog; for example 2 highlights the third sticker.
        getArguments().putInt(ARG_SELECTED_INDEX, selectedIndex);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list and the selection are read from the arguments, which survive the dialog's
        // recreation.
        if (getArguments().containsKey(ARG_STICKERS)) {
            mStickers = (ArrayList<QMEmojiSticker>) getArguments().getSerializable(ARG_STICKERS);
        }
        // -1, the default when no index was set, matches no position, so no row is highlighted.
        mSelectedIndex = getArguments().getInt(ARG_SELECTED_INDEX, -1);
        // The layout resource 0 is never inflated, as getView below builds every row itself.
        ArrayAdapter<QMEmojiSticker> adapter = new ArrayAdapter<QMEmojiSticker>(getActivity(), 0, mStickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is already an ImageView; otherwise a new
                // one is made.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                imageView.setImageResource(getItem(position).getImageDrawable());
                imageView.setContentDescription(getItem(position).getText());
                imageView.setActivated(position == mSelectedIndex);
                return imageView;
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in mStickers; a target that is missing or
                        // is not a QMStickerSelectionListener gets nothing.
                        Fragment target = getTargetFragment();
                        if (target instanceof QMStickerSelectionListener) {
                            ((QMStickerSelectionListener) target).onStickerSelected(mStickers.get(which));
                        }
                    }
                })
                .create();
    }
}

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

    public interface QMStickerSelectionListener {
        void onStickerSelected(QMEmojiSticker sticker);
    }

    private QMQuickEvent mQuickEvent;
    private ArrayList<QMEmojiSticker> mStickers = new ArrayList<QMEmojiSticker>();
    private int mSelectedIndex = -1;

    public static QMStickerDialogFragment newInstance(QMQuickEvent quickEvent, ArrayList<QMEmojiSticker> stickers) {
        QMStickerDialogFragment fragment = new QMStickerDialogFragment();
        fragment.mQuickEvent = quickEvent;
        if (stickers != null) {
            fragment.mStickers = stickers;
        }
        return fragment;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayAdapter<QMEmojiSticker> adapter = new ArrayAdapter<QMEmojiSticker>(getActivity(), 0, mStickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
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
                        Fragment target = getTargetFragment();
                        if (target instanceof QMStickerSelectionListener) {
                            ((QMStickerSelectionListener) target).onStickerSelected(mStickers.get(which));
                        }
                    }
                })
                .create();
    }
}

/*
 * Lets the user write a new comment, edit an existing one or pick a sticker, for an object named
 * in the fragment arguments. initData reads the arguments and the social component, initUI fills
 * the editor from any earlier comment, then styleViews and bindContents attach the text watcher
 * and the emoji button. The text watcher keeps the remaining-character count, the send item's
 * enabled state and the sticker button's visibility in step with the typed text. Sending goes
 * through the social component and posts a list refresh event; leaving with changed text first
 * shows a confirm dialog.
 */
package com.dralatix.conference.social.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMSocialCommentPostFragment extends QMFragment implements AlertDialogFragmentListener, QMStickerDialogFragment.QMStickerSelectionListener {

    private static final int MAX_COMMENT_LENGTH = 320;
    /**
     * Request codes that identify the discard dialog and the sticker dialog when each is attached
     * to this fragment as its target.
     */
    private static final int DIALOG_ALERT_WARNING_DISCARD = 331;
    private static final int DIALOG_STICKER = 333;

    private QMSocialComponent qmSocialComponent;

    private EditText mCommentEditText;
    private TextView mCharactersLeftTextView;
    private ImageView mEmojiBtn;

    private String targetComponentName;
    private String objectId;
    private String existingCommentId;
    private String previousComment;
    /**
     * Set only by the text watcher; onPrepareOptionsMenu applies it when the menu is rebuilt, so
     * the send item starts disabled.
     */
    private boolean shouldBeEnabled = false;

    private MenuItem sendOption;
    private int mCharRemaining = MAX_COMMENT_LENGTH;

    public static QMSocialCommentPostFragment newInstance(Bundle bundle) {
        QMSocialCommentPostFragment fragment = new QMSocialCommentPostFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        styleViews();
        bindContents();
    }

    @Override
    protected void initData() {
        super.initData();
        qmSocialComponent = (QMSocialComponent) qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        Bundle bundle = getArguments();

        // getArguments() must return a bundle here, so newInstance has to receive a non-null
        // bundle or this line throws.
        objectId = bundle.getString("ID");
        targetComponentName = bundle.getString("component_name");
        previousComment = bundle.getString(QMBundleKeys.SOCIAL_COMMENT_CONTENT);
        existingCommentId = bundle.getString(QMBundleKeys.SOCIAL_COMMENT_ID);

    }

    @Override
    protected void initUI() {
        mCommentEditText = (EditText) mView.findViewById(R.id.comment_content);
        mCharactersLeftTextView = (TextView) mView.findViewById(R.id.charactersLeftTextView);
        mEmojiBtn = (ImageView) mView.findViewById(R.id.emojiSelectionButton);

        // Three starting states. With no earlier comment the editor shows the hint and the full
        // count of 320. A sticker code clears the editor and opens the sticker picker without
        // allowing cancel. Any other text is loaded with the cursor at its end and the count
        // reduced by its length, so a 20-character comment shows 300.
        if (TextUtility.isEmpty(previousComment)) {
            mCommentEditText.setHint(localer.getString(L.LABEL_TYPE_A_COMMENT));
            mCharactersLeftTextView.setText(String.valueOf(MAX_COMMENT_LENGTH));
        } else if (QMEmojiSticker.isTextASticker(previousComment)) {
            mCommentEditText.setText("");
            launchStickerSelectionDialog(false);
        } else {
            mCommentEditText.setText(previousComment);
            mCommentEditText.setSelection(previousComment.length());
            mCharactersLeftTextView.setText(String.valueOf(MAX_COMMENT_LENGTH - previousComment.length()));
        }
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mCommentEditText.addTextChangedListener(getTextChangedListener());
        mEmojiBtn.setOnClickListener(getEmojis());
        // Applies the component's sticker setting at once, before any typing triggers the watcher.
        toggleStickerButtonVisibility(qmSocialComponent.allowQMEmojiStickers());
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextStyle(mCommentEditText, styleSheet.getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
        if (styleSheet.isThemeTransparent()) {
            TextUtility.setTextStyle(mCharactersLeftTextView, styleSheet.getDefaultTextSize(), Color.DKGRAY, Typeface.NORMAL);
        } else {
            TextUtility.setTextStyle(mCharactersLeftTextView, styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
        }
        TextUtility.setHintTextColor(mCommentEditText, Color.LTGRAY);
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send, menu);
        sendOption = menu.findItem(R.id.send);
        sendOption.setVisible(true);
        updateOptionsMenuTitle(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // With changed text the dialog is shown and the screen stays; otherwise it leaves
                // at once. The result stays true either way, so the press counts as handled.
                if (checkAndShowCommentDiscardWarning() == false) {
                    requestReturnToPreviousState();
                }
                break;
            case R.id.send:
                // The text is trimmed, so input made only of whitespace counts as empty in
                // submitComment.
                submitComment(mCommentEditText.getText().toString().trim());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Looks the send item up by id and stops at the first match, keeping the reference current
        // for the watcher.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            if (itemId == R.id.send) {
                sendOption = item;
                sendOption.setEnabled(shouldBeEnabled);
                break;
            }
        }
    }

    private TextWatcher getTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field, not the changed range. With 320 allowed, 10 characters
                // leave 310 (send on, sticker hidden). An empty field leaves 320 and 321
                // characters leave -1; in both cases send is off, the sticker button shows and the
                // count turns red.
                mCharRemaining = MAX_COMMENT_LENGTH - mCommentEditText.getText().toString().length();
                mCharactersLeftTextView.setText(String.valueOf(mCharRemaining));
                if (mCharRemaining >= 0 && mCharRemaining != MAX_COMMENT_LENGTH) {
                    mCharactersLeftTextView.setTextColor(Color.BLACK);
                    shouldBeEnabled = true;
                    toggleStickerButtonVisibility(false);
                } else {
                    mCharactersLeftTextView.setTextColor(Color.RED);
                    shouldBeEnabled = false;
                    toggleStickerButtonVisibility(true);
                }

                // sendOption is null until the options menu is created, so early text changes only
                // update the flag.
                if (sendOption != null) {
                    sendOption.setEnabled(shouldBeEnabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    private View.OnClickListener getEmojis() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QL.with(qmContext, this).i("click emoji");
                launchStickerSelectionDialog(true);
            }
        };
    }

    private void submitComment(String content) {
        if (TextUtility.isEmpty(content)) {
            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_COMMENT_EMPTY_MESSAGE));
        } else {
            // When offline nothing is sent, and the screen stays open with the typed text. The
            // refresh event is posted right after the call returns.
            if (ActivityUtility.isOnlineForAction(mContext)) {
                // An empty existingCommentId means a new comment (Add); otherwise the same id is
                // passed with Edit.
                qmSocialComponent.comment(targetComponentName, objectId, existingCommentId, content,
                        TextUtility.isEmpty(existingCommentId) ? QMSocialNetworkHelper.SocialAction.Add : QMSocialNetworkHelper.SocialAction.Edit, null);
                QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
                requestReturnToPreviousState();
            }
        }
    }

    protected boolean checkAndShowCommentDiscardWarning() {
        if (shouldShowCommentDiscardWarning()) {
            showCommentDiscardWarning();
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldShowCommentDiscardWarning() {
        // True for a new comment with any text typed, or for an edit whose text differs from the
        // original; a sticker comment always differs, because initUI clears the editor.
        return  (mCommentEditText.getText().length()!=0 &&
                TextUtility.isEmpty(previousComment)) ||
                (!TextUtility.isEmpty(previousComment) &&
                !TextUtils.equals(mCommentEditText.getText(), previousComment));
    }

    private void showCommentDiscardWarning() {
        String message = localer.getString(L.ALERT_COMMENT_CLOSE_WITHOUT_SAVING_MESSAGE);
        QMAlertDialogFragment alertDialog = QMAlertDialogFragment.newInstance(DIALOG_ALERT_WARNING_DISCARD, null, null,
                message, localer.getString(L.BUTTON_OK), localer.getString(L.BUTTON_CANCEL));
        alertDialog.setTargetFragment(this, DIALOG_ALERT_WARNING_DISCARD);
        alertDialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.comment_post;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle extras) {
        // Any positive button leaves without saving, whatever the request code; the negative
        // button keeps the editor open.
        requestReturnToPreviousState();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle extras) {
        // Do nothing
    }

    protected void toggleStickerButtonVisibility(boolean isVisible){
        // The button stays hidden when the component disallows stickers or when an existing
        // comment is being edited, whatever isVisible says.
        if(!qmSocialComponent.allowQMEmojiStickers()){
            TextUtility.setViewVisibility(mEmojiBtn, View.GONE);
        } else {
            if(!TextUtility.isEmpty(existingCommentId)){
                TextUtility.setViewVisibility(mEmojiBtn, View.GONE);
            } else {
                TextUtility.setViewVisibility(mEmojiBtn, isVisible? View.VISIBLE: View.GONE);
            }
        }
    }

    protected void launchStickerSelectionDialog(boolean cancelable){
        ArrayList<QMEmojiSticker> stickers = QMEmojiSticker.toArray();
        QMStickerDialogFragment dialog = QMStickerDialogFragment.newInstance(qmQuickEvent, stickers);

        // When the earlier comment is a sticker, its position in the list is preselected; stickers
        // are compared as enum constants, and toArray keeps declaration order.
        if(QMEmojiSticker.isTextASticker(previousComment)){
            QMEmojiSticker current = QMEmojiSticker.getEnum(previousComment);
            int selectedIndex= stickers.indexOf(current);
            dialog.setSelectedIndex(selectedIndex);
        }

        dialog.setTargetFragment(this, DIALOG_STICKER);
        // Passing false, as initUI does for a sticker comment, keeps the picker open until a
        // sticker is chosen.
        dialog.setCancelable(cancelable);
        dialog.show(getFragmentManager(), QMStickerDialogFragment.TAG);
    }

    @Override
    public void onStickerSelected(QMEmojiSticker sticker) {
        // A chosen sticker is sent as its text code along the same path as typed text, including
        // the offline check and the Add or Edit choice.
        submitComment(sticker.getText());
    }
}

package com.dralatix.conference.exhibitorfiles.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.conference.documents.QMDocumentListFragment;
import com.dralatix.conference.documents.event.QMDocumentRefreshEvent;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

/**
 * The exhibitor files screen: the documents the user unlocked, fetched from the server when the
 * screen opens (refreshed on success), under a field for a code that an exhibitor hands out;
 * Submit unlocks that exhibitor's documents and reports it (unlocked, already unlocked, invalid).
 * Like the documents list, it reloads when documents change (QMDocumentRefreshEvent).
 */
public class ExhibitorFilesListFragment extends QMDocumentListFragment {

    private EditText mCodeView;

    @Override
    protected int getFragmentLayout() {
        return R.layout.exhibitor_files_list;
    }

    private QMExhibitorFilesComponent getExhibitorFilesComponent() {
        return (QMExhibitorFilesComponent) qmComponent;
    }

    private String getUserAttendeeId() {
        return qmQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mCodeView = (EditText) view.findViewById(R.id.exhibitorFileCode);
        mCodeView.setHint(localer.getString(L.LABEL_EXHIBITOR_FILE_CODE));
        Button submit = (Button) view.findViewById(R.id.exhibitorFileSubmit);
        submit.setText(localer.getString(L.BUTTON_SUBMIT));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeView.getText().toString().trim();
                if (!code.isEmpty()) {
                    getExhibitorFilesComponent().unlockDocuments(mContext, code, getUserAttendeeId(),
                            getExhibitorFilesComponent().getSubmitCallback(mContext, ExhibitorFilesListFragment.this));
                    mCodeView.setText("");
                }
            }
        });
    }

    /**
     * Declared again because the bus only calls the subscribers that a class declares itself.
     */
    @Subscribe
    @Override
    public void onDocumentRefreshEvent(QMDocumentRefreshEvent event) {
        super.onDocumentRefreshEvent(event);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        getExhibitorFilesComponent().getUnlockedDocuments(mContext, getUserAttendeeId(),
                getExhibitorFilesComponent().getRefreshCallback(this));
    }
}

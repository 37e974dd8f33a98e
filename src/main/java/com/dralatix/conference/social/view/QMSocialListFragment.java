package com.dralatix.conference.social.view;

import android.os.Bundle;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.qmactivity.QMStandardListFragment;

import java.util.ArrayList;

/**
 * List of the social component (who liked an object, or its comments). The social component is
 * the list provider for both lists; before loading, it is told which list this is and for which
 * object (arguments "component_name" and "ID").
 */
public abstract class QMSocialListFragment extends QMStandardListFragment {

    /**
     * QMSocialComponent.COMMENT_LIST_FRAGMENT or QMSocialComponent.WHO_LIKED_LIST_FRAGMENT.
     */
    protected abstract String getSocialFragmentTag();

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null && qmComponent instanceof QMSocialComponent) {
            ((QMSocialComponent) qmComponent).setCurrentFragmentTag(getSocialFragmentTag(),
                    args.getString("component_name"), args.getString("ID"));
        }
    }
}

/*
 * Builds the settings sections for one QMQuickEvent each time getWidgetSections is called. A
 * language section is added only when the event has more than one locale; its button shows the
 * selected language's name and starts ContainerLanguagesFragmentActivity for a result. A version
 * section built from string resources is always added, last.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.core.database.QMObject;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Settings of the container: a button naming the container's language, which opens the language
 * picker (result 2000 to the host activity), and the app version.
 */
public class ContainerSettingDetailsFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * The host activity's onActivityResult receives the picker's result with this request code.
     */
    static final int REQUEST_CONTAINER_LANGUAGE = 2000;

    private final QMQuickEvent mQuickEvent;

    public ContainerSettingDetailsFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(final Context context, QMStyleSheet styleSheet,
                                                                 QMObject qmObject, FragmentManager fragmentManager) {
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();

        // getLocales maps display names to locale codes; with one locale or none there is nothing
        // to choose, so only the version section is built.
        if (mQuickEvent.getLocales().size() > 1) {
            QMWidgetSection languageSection = new QMWidgetSection(context);
            QMButtonWidget languageButton = new QMButtonWidget(context, mQuickEvent.getQMContext(), styleSheet,
                    context.getString(R.string.container_setting_language));
            // The name is read when the sections are built, so a new selection shows only after
            // the sections are built again.
            languageButton.setDataMapper(new QMButtonWidgetDataMapper(
                    context.getString(R.string.container_setting_language) + ": " + getSelectedLanguageName()));
            languageButton.setItemClick(new QMWidgetAction<QMWidget>(context, languageButton) {
                @Override
                public void click(View view, QMWidget widget) throws Exception {
                    // The picker receives the event's app id in the "snapEventAppId" extra.
                    Intent intent = new Intent(context, ContainerLanguagesFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("snapEventAppId", mQuickEvent.getAppId());
                    intent.putExtras(bundle);
                    // startActivityForResult needs an Activity, so any other context makes the
                    // click do nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, REQUEST_CONTAINER_LANGUAGE);
                    }
                }
            });
            languageSection.addWidget(languageButton);
            sections.add(languageSection);
        }

        QMWidgetSection aboutSection = new QMWidgetSection(context);
        // Example: version label L, template version V and build number B give "L V (B)".
        String version = context.getString(R.string.container_setting_version) + " "
                + context.getString(R.string.TemplateVersion) + " (" + context.getString(R.string.buildNumber) + ")";
        aboutSection.addWidget(new QMTextBlockWidget(context, mQuickEvent.getQMContext(), styleSheet, version,
                mQuickEvent.getQPicContext(), null, context.getString(R.string.container_setting_version)));
        sections.add(aboutSection);
        return sections;
    }

    /**
     * Reverse lookup from a locale code to its display name: with selected "fr_FR" and an entry
     * "French" to "fr_FR" it returns "French"; when no entry matches, the raw selected code, which
     * may be null, is returned and shown.
     */
    private String getSelectedLanguageName() {
        String selected = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        for (Map.Entry<String, String> entry : mQuickEvent.getLocales().entrySet()) {
            if (TextUtils.equals(entry.getValue(), selected)) {
                return entry.getKey();
            }
        }
        return selected;
    }
}

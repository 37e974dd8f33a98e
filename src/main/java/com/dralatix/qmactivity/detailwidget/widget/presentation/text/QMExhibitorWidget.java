/*
 * Renders an exhibitor as a large-image row showing the company name, a localized booth label and
 * a logo, with social status passed through a generated data binding. createView inflates the
 * binding and tags the root with a view holder. setupView then takes the image, text and action
 * views and the binding back from that tag. bindView rebuilds the data mapper before the base
 * binding runs, so the views show the exhibitor attached most recently.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.exhibitors.viewmodel.QMExhibitorWidgetBinding;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExhibitorWidget extends QMLargeImageRowWidget<QMExhibitor> {
    private QMExhibitorsComponent qmExhibitorsComponent;
    private  QMExhibitorWidgetBinding qmExhibitorWidgetBinding;

    public QMExhibitorWidget(Context context, QMContext appContext, QMStyleSheet styleSheet, QPicQMContext qmPic, Localer localer,
             QMExhibitor d, Drawable placeholderDrawable, boolean isList, String contentDescription,QMExhibitorsComponent exhibitorsComponent) {
        super(context, appContext, styleSheet, qmPic, localer, d, placeholderDrawable, isList, contentDescription);
        mStyleSheet = styleSheet;
        qmExhibitorsComponent = exhibitorsComponent;
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater inflater) {
        // The binding is inflated without being attached to the parent. updateView must run first
        // because the lines after it read mView.
        qmExhibitorWidgetBinding = QMExhibitorWidgetBinding.inflate(inflater, parentView, false);
        updateView(qmExhibitorWidgetBinding.getRoot());

        if(mContext == null) {
            mContext = mView.getContext();
        }

        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);

        if(viewHolder != null) {
            mView.setTag(viewHolder);
        }

        return qmExhibitorWidgetBinding.getRoot();
    }

    @Override
    public void attachData(QMExhibitor data){
        mQMObject = data;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder<QMExhibitorWidgetBinding> viewHolder = new BindingViewHolder<>(qmExhibitorWidgetBinding);
        viewHolder.putViewFromParent(getView(), R.id.imageView);
        viewHolder.putViewFromParent(getView(), R.id.textView1);
        viewHolder.putViewFromParent(getView(), R.id.textView2);
        viewHolder.putViewFromParent(getView(), R.id.actionView);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        View widgetView = getView();

        // The tag is expected to hold the holder set in createView. If it is missing, an error is
        // logged and the view fields keep their earlier values.
        BindingViewHolder<QMExhibitorWidgetBinding> widgetViewHolder = (BindingViewHolder<QMExhibitorWidgetBinding>) widgetView.getTag();
        if(widgetViewHolder != null) {
            imageView1     = (ImageView) widgetViewHolder.get(R.id.imageView);
            textView1      = (TextView) widgetViewHolder.get(R.id.textView1);
            textView2      = (TextView) widgetViewHolder.get(R.id.textView2);
            actionView     = widgetViewHolder.get(R.id.actionView);
            qmExhibitorWidgetBinding = widgetViewHolder.getLayoutBinding();
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. " +
                    "Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View view) {
        // The mapper is rebuilt before super.bindView so the base binding uses the current
        // exhibitor's data.
        setDataMapper();
        view.setLongClickable(true);
        super.bindView(view);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        if(mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getCompany());
            dataMapper.setTextView2Data(getBoothNumberText());
            dataMapper.setImageView1(mQMObject.getImageUrl(), mPlaceholderDrawable, "", null);
        }
        // Social status comes from the exhibitors component's social component, looked up by the
        // component name and the exhibitor's object id.
        if (qmExhibitorsComponent != null && qmExhibitorsComponent.isSocialEnabled()) {
            qmExhibitorWidgetBinding.setSocialStatus(qmExhibitorsComponent.getSocialComponent().getSocialStatusForResource(qmExhibitorsComponent.getName(), mQMObject.getObjectId()));
        }
        setDataMapper(dataMapper);
    }

    private String getBoothNumberText() {
        // A booth "A12" gives the localized booth label followed by ": A12". An empty booth number
        // gives an empty string, so no label is shown.
        String boothNumber = mQMObject.getBoothNumber();
        return !TextUtility.isEmpty(boothNumber) ? mLocaler.getString(L.LABEL_BOOTH_NUMBER)+": "+boothNumber : "";
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_exhibitor_widget;
    }


}

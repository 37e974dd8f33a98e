/*
 * Parses component nodes for a container, using a container-scoped component factory. parse
 * injects this object through the given injector first, so the factory field is filled before the
 * inherited parse runs, and getComponentRegistry hands that factory to the base parser.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForContainer;

import java.util.ArrayList;

import javax.inject.Inject;

import mf.org.w3c.dom.NodeList;

public class QMComponentsContainerXMLParser extends QMComponentsXMLBaseParser {
	
	@SuppressWarnings("unused")
	private static final String TAG = QMComponentsContainerXMLParser.class.getName();

	@Inject
	@ForContainer
    protected QMComponentFactory qmComponentFactory;

	@Override
	public ArrayList<QMComponent> parse(Context context, Injector appInjector, 
			QMQuickEvent qmQuickEvent, NodeList sNodeList ) {
		
		// Injection has to come before super.parse so the factory is set by then; it also
		// overwrites any factory set earlier through setQMComponentFactory.
		appInjector.inject(this);
        ArrayList<QMComponent> components = super.parse(context, appInjector, qmQuickEvent, sNodeList);
        return components;
	}
	
	@Override
	protected QMComponentFactory getComponentRegistry() {
		return qmComponentFactory;
	}

    public void setQMComponentFactory(QMComponentFactory qmComponentFactory) {
        this.qmComponentFactory = qmComponentFactory;
    }

}

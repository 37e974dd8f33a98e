/*
 * Resolves a component name to a QMComponent class and builds an instance of it by reflection.
 * Lookup first checks a name-to-class registry, which holds the container component and anything
 * subclasses add through registerCustomComponents during construction. If the registry has no
 * entry, it builds a package and class name from the component name. A failure at either stage is
 * logged and yields null.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class QMContainerComponentBaseRegistryFactory implements QMComponentFactory{

	/**
	 * Checked before the naming convention, so an entry here wins; keys must match the component
	 * name exactly, including case and spaces.
	 */
	private Map<String, Class> overrideRegistry;

	public QMContainerComponentBaseRegistryFactory(){
		overrideRegistry = new HashMap<String, Class>();
        overrideRegistry.put(QMContainerComponent.getComponentName(), QMContainerComponent.class);

        // Called from the base constructor, so an override runs before the subclass's own field
        // initializers; because put overwrites by key, an override can also replace the container
        // entry.
        registerCustomComponents(overrideRegistry);
	}

    protected void registerCustomComponents(Map<String, Class> registry) {

    }

	@SuppressWarnings("unchecked")
	@Override
	public QMComponent createQMComponent(Context context,
			QMQuickEvent qmQuickEvent, Injector injector, String componentName) {
		QMComponentBase qmComponent = null;
		Class<QMComponent> componentClass = getComponentClass(qmQuickEvent.getQMContext(), componentName);
		
		if (componentClass == null){
			QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML)
            .w("Couldn't find QMComponent mapping for name - " + componentName);
		} else {
			try {
				// The class needs a public (Context, QMQuickEvent, Injector) constructor and must
				// be a QMComponentBase subtype; otherwise the catch logs the failure and null is
				// returned.
				qmComponent = (QMComponentBase) componentClass.getConstructor(Context.class, QMQuickEvent.class, Injector.class)
				.newInstance(context, qmQuickEvent, injector);
				// Keeps the requested name, so a weblink component is not renamed to the web view
				// component's name.
				qmComponent.setName(componentName);
			} catch (Exception e) {
	            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML)
	            .e("Couldn't find newInstance() method for component " + componentName, e);

			}
		}
		return qmComponent;
	}
	
	@SuppressWarnings("unchecked")
	protected Class<QMComponent> getComponentClass(QMContext qmContext, String componentName){
		Class classToReturn = overrideRegistry.get(componentName);
		if (classToReturn == null){
			// Any "weblink..." component is served by the web view component
			if(componentName.toLowerCase(Locale.ROOT).replace(" ", "").startsWith("weblink")){
				componentName = QMWebViewComponent.getComponentName();
			}

			// For example, "Interactive Maps" becomes "InteractiveMaps", which resolves to
			// com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent.
			componentName = componentName.replace(" ", "");
			String packagePath = "com.dralatix.conference." +componentName.toLowerCase(Locale.ROOT);
			// Only the package segment is lowercased, so "push messaging" yields the class name
			// QMpushmessagingComponent.
			String componentPath = packagePath + ".QM"+componentName+"Component";
			try {
				classToReturn = Class.forName(componentPath);
			} catch (Exception e) {
				QL.with(qmContext, this).key("Parsing")
				.w("Could not find " + componentPath);
			}
		}
		return classToReturn;
	}

	@Override
	public QMComponent createQMComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector, String componentName, String componentKey) {
		// The key is ignored; only the name drives lookup.
		return createQMComponent(context, qmQuickEvent, injector, componentName);
	}
}

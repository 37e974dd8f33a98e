package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Component factory that creates components from the key mappings in QMComponentMapping, a registry of overridden mappings by name, and finally
 * a class name derived from the component name.
 *
 */
public abstract class QMComponentBaseRegistryFactory implements QMComponentFactory {

    /**
     * Filled once by the constructor and not changed afterwards in this class.
     */
    private Map<String, Class> overrideRegistry = new HashMap<String, Class>();

    public QMComponentBaseRegistryFactory() {
        // Runs inside the superclass constructor, before subclass field initializers, so
        // implementations must not read their own instance fields here.
        registerCustomComponents(overrideRegistry);
    }

    /**
     * Initializes the OverrideRegistry that is used to map between overriding components and original.
     *
     * @param registry
     */
    protected abstract void registerCustomComponents(Map<String, Class> registry);

    /**
     * Creates a component from a context, QuickEvent, Injector, component name, and an optional component key that is shared by both the parser and
     * the component. The class is looked up first in the component mapping by key, then in the override registry by name, and finally by a class name
     * derived from the component name. If no class is found or it can't be instantiated, a message is logged and the method returns null.
     *
     * @param context
     * @param quickEvent
     * @param injector
     * @param componentName
     */
    @Override
    public QMComponent createQMComponent(Context context,QMQuickEvent quickEvent,
                                         Injector injector, String componentName) {
        return createQMComponent(context, quickEvent, injector, componentName, "");
    }

    @Override
    public QMComponent createQMComponent(Context context,QMQuickEvent quickEvent,
                                         Injector injector, String componentName, String componentKey) {
        QMComponentBase qmComponent = null;

        // Null means every lookup step failed; both name and key are then logged.
        Class<QMComponentBase> componentClass = getComponentClass(quickEvent.getQMContext(), componentName, componentKey);

        if(componentClass == null) {
            QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for name - " + componentName);
            QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for key - " + componentKey);
        } else {
            try {
                // Each component class needs a public (Context, QMQuickEvent, Injector)
                // constructor. If it is missing, or if construction throws, the error is logged
                // and null is returned.
                qmComponent = componentClass.getConstructor(Context.class, QMQuickEvent.class, Injector.class)
                        .newInstance(context, quickEvent, injector);
                // The requested name is stored, not a name derived from the resolved class.
                qmComponent.setName(componentName);
            } catch (Exception e) {
                QL.with(quickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).e("Couldn't find newInstance() method for component " + componentName, e);
            }
        }

        return qmComponent;
    }

    private Class<QMComponentBase> getComponentClass(QMContext qmContext, String componentName, String componentKey) {
        QMComponentMapping componentMap = new QMComponentMapping();
        Class classToReturn = null;
        // The key map is checked first, so a key match wins over an override registered under the
        // component's name.
        classToReturn = componentMap.getClassFromKey(componentKey);
        if(classToReturn == null){
            classToReturn = overrideRegistry.get(componentName);
            if(classToReturn == null) {
                try {
                    // Reached only when both the key and the override miss; a null name throws
                    // NullPointerException from here, which is not caught.
                    classToReturn = componentMap.getClassFromName(componentName);
                } catch (ClassNotFoundException e) {
                    QL.with(qmContext, this).key("Parsing").w(e.getMessage());
                }
            }
        }

        return classToReturn;
    }
}

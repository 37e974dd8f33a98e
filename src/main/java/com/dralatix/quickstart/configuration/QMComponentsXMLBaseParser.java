/*
 * Turns configuration elements into component objects. parse walks the top-level nodes, and
 * createComponent asks the subclass's factory for each component element. configure copies the
 * element's attributes and child elements onto the result, recursing through createComponent for
 * nested components. Top-level components get list item index -1, and nested ones get their
 * position among the siblings built so far. A component that fails to build is dropped, and the
 * walk continues with the next element.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.QMListItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Builds the components of an event from the component elements of its configuration.
 * Each element names the component; the factory of the subclass creates it (by key, name override
 * or naming convention; the component's constructor runs its setup), and the element's attributes
 * and children configure it:
 * <pre>
 * &lt;component id="c1" name="Disclaimer" key="disclaimer" title=".." stringKey=".." subTitle=".."
 *            visible="true" requireLogin="false" version="1" icon=".."&gt;
 *   &lt;field name="url"&gt;..&lt;/field&gt;                         component fields
 *   &lt;listItem name=".." title=".." titleStringKey=".."&gt;     general list items
 *     &lt;field name="isVisible"&gt;true&lt;/field&gt;
 *   &lt;/listItem&gt;
 *   &lt;component .../&gt;                                    component list items
 * &lt;/component&gt;
 * </pre>
 * Elements that are not components, and components no class is found for, are skipped.
 */
public abstract class QMComponentsXMLBaseParser {

    static final String ELEMENT_COMPONENT = "component";
    static final String ELEMENT_FIELD = "field";
    static final String ELEMENT_LIST_ITEM = "listItem";

    /**
     * Supplies the factory that maps a component's name and key to an instance; if it returns
     * null, every component fails to build and each failure is logged.
     */
    protected abstract QMComponentFactory getComponentRegistry();

    public ArrayList<QMComponent> parse(Context context, Injector appInjector,
                                        QMQuickEvent qmQuickEvent, mf.org.w3c.dom.NodeList sNodeList) {
        ArrayList<QMComponent> components = new ArrayList<QMComponent>();
        if (sNodeList == null) {
            return components;
        }
        for (int i = 0; i < sNodeList.getLength(); i++) {
            Node node = sNodeList.item(i);
            // Text, comment and non-component elements between components are skipped.
            if (isElement(node, ELEMENT_COMPONENT)) {
                QMComponentBase component = createComponent(context, appInjector, qmQuickEvent, (Element) node, -1);
                if (component != null) {
                    components.add(component);
                }
            }
        }
        return components;
    }

    protected QMComponentBase createComponent(Context context, Injector appInjector, QMQuickEvent qmQuickEvent,
                                              Element element, int listItemIndex) {
        String name = element.getAttribute("name");
        String key = element.getAttribute("key");
        QMComponentFactory factory = getComponentRegistry();
        if (factory == null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).e("No component factory to build " + name);
            return null;
        }
        QMComponent created;
        // A factory exception is logged and only that component is skipped, so one bad entry does
        // not stop the rest.
        try {
            created = factory.createQMComponent(context, qmQuickEvent, appInjector, name, key);
        } catch (RuntimeException e) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.XML).e("Could not build component " + name, e);
            return null;
        }
        // A null result or one that is not a QMComponentBase is dropped without a log line, since
        // configure needs the base class's setters.
        if (!(created instanceof QMComponentBase)) {
            return null;
        }
        QMComponentBase component = (QMComponentBase) created;
        configure(context, appInjector, qmQuickEvent, component, element, listItemIndex);
        return component;
    }

    protected void configure(Context context, Injector appInjector, QMQuickEvent qmQuickEvent,
                             QMComponentBase component, Element element, int listItemIndex) {
        String id = element.getAttribute("id");
        if (!TextUtils.isEmpty(id)) {
            component.setComponentId(id);
        }
        String key = element.getAttribute("key");
        // An empty or missing key falls back to the class's static getComponentKey(). For example,
        // key="" on a class whose getComponentKey() returns "disclaimer" sets "disclaimer", and a
        // class without that method sets null.
        component.setKey(TextUtils.isEmpty(key) ? getStaticComponentKey(component.getClass()) : key);
        // title, stringKey, subTitle and version are set only when the attribute is present. An
        // absent attribute keeps the component's own value, while an empty one overwrites it with
        // an empty string.
        if (element.hasAttribute("title")) {
            component.setTitle(element.getAttribute("title"));
        }
        if (element.hasAttribute("stringKey")) {
            component.setStringKey(element.getAttribute("stringKey"));
        }
        if (element.hasAttribute("subTitle")) {
            component.setSubTitle(element.getAttribute("subTitle"));
        }
        // A missing visible attribute gives true; visible="false" or any text other than true
        // (case ignored) gives false.
        component.setVisible(!element.hasAttribute("visible") || Boolean.parseBoolean(element.getAttribute("visible")));
        // A missing requireLogin reads as an empty string, which parseBoolean turns into false.
        component.setRequireLogin(Boolean.parseBoolean(element.getAttribute("requireLogin")));
        if (element.hasAttribute("version")) {
            component.setVersion(element.getAttribute("version"));
        }
        if (!TextUtils.isEmpty(element.getAttribute("icon"))) {
            component.setIcon(new QMIcon(element.getAttribute("icon")));
        }
        component.setListItemIndex(listItemIndex);

        // Nested components are set only when at least one was built, so a component with none
        // keeps its existing list items.
        ArrayList<QMComponentBase> listComponents = new ArrayList<QMComponentBase>();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (isElement(child, ELEMENT_FIELD)) {
                Element field = (Element) child;
                // Field values are trimmed, and a later field with the same name replaces the
                // earlier value.
                component.getFields().put(field.getAttribute("name"), field.getTextContent().trim());
            } else if (isElement(child, ELEMENT_LIST_ITEM)) {
                component.addToComponentGeneralListItem(parseListItem((Element) child));
            } else if (isElement(child, ELEMENT_COMPONENT)) {
                // The index is the count of siblings built so far. For example, if the second of
                // three nested components fails, the third gets index 1.
                QMComponentBase listComponent = createComponent(context, appInjector, qmQuickEvent, (Element) child, listComponents.size());
                if (listComponent != null) {
                    listComponents.add(listComponent);
                }
            }
        }
        if (!listComponents.isEmpty()) {
            component.setComponentListItems(listComponents);
        }
    }

    /**
     * Builds a general list item from its name, title and optional titleStringKey attributes and
     * its trimmed field children; other child elements are ignored, and a missing name or title
     * becomes an empty string.
     */
    protected QMListItem parseListItem(Element element) {
        QMListItem listItem = new QMListItem();
        listItem.setName(element.getAttribute("name"));
        listItem.setTitle(element.getAttribute("title"));
        if (element.hasAttribute("titleStringKey")) {
            listItem.setTitleStringKey(element.getAttribute("titleStringKey"));
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (isElement(child, ELEMENT_FIELD)) {
                Element field = (Element) child;
                listItem.addField(field.getAttribute("name"), field.getTextContent().trim());
            }
        }
        return listItem;
    }

    /**
     * The key a component class declares through a static getComponentKey(), or null.
     */
    static String getStaticComponentKey(Class<?> componentClass) {
        try {
            // getMethod finds only public methods, inherited ones included. invoke(null) succeeds
            // only for a static method, and any failure, such as a missing method or an instance
            // method, yields null.
            Method method = componentClass.getMethod("getComponentKey");
            Object key = method.invoke(null);
            return key == null ? null : key.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isElement(Node node, String name) {
        // The node type is checked before the name, so text nodes never match.
        return node != null && node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName());
    }
}

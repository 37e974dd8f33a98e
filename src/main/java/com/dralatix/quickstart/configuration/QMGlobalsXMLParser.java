package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an event's configuration file, {@value #CONFIGURATION_FILE_NAME}. A downloaded event
 * carries it at the top of its folder (AppRoot); the container's stands in the app's files folder or
 * ships in the app's assets under {@value #CONTAINER_ASSET_FOLDER}/, read for a context without an
 * app id. The format:
 * <pre>
 * &lt;quickEvent&gt;
 *   &lt;globals&gt;
 *     &lt;appId&gt;..&lt;/appId&gt; &lt;appShortName&gt;..&lt;/appShortName&gt; &lt;version&gt;..&lt;/version&gt;
 *     &lt;serverUrl&gt;http://host:port&lt;/serverUrl&gt; (default server base URL)
 *     &lt;logLevel&gt;0..5&lt;/logLevel&gt; &lt;databasePollInterval&gt;seconds&lt;/databasePollInterval&gt;
 *     &lt;containerEnabled&gt;true|false&lt;/containerEnabled&gt; &lt;containerLogin&gt;true|false&lt;/containerLogin&gt;
 *     &lt;loginType&gt;none|global|feature|container&lt;/loginType&gt; &lt;splash&gt;drawable name&lt;/splash&gt;
 *     &lt;locales&gt;&lt;locale name="English" code="en_US" default="true"/&gt;...&lt;/locales&gt;
 *     &lt;literals&gt;&lt;literal key=".."&gt;value&lt;/literal&gt;...&lt;/literals&gt;
 *     &lt;style&gt;&lt;titleColor&gt;#RRGGBB&lt;/titleColor&gt;...&lt;/style&gt;
 *   &lt;/globals&gt;
 *   &lt;layout&gt;&lt;icon componentId=".." name=".."/&gt;...&lt;/layout&gt;
 *   &lt;components&gt;&lt;component .../&gt;...&lt;/components&gt; (see QMComponentsXMLBaseParser)
 * &lt;/quickEvent&gt;
 * </pre>
 */
public class QMGlobalsXMLParser {

    public static final String CONFIGURATION_FILE_NAME = "QuickEvent.xml";
    public static final String CONTAINER_ASSET_FOLDER = "container";

    private final Context mContext;
    private final QMContext mQMContext;
    @SuppressWarnings("unused")
    private final Injector mInjector;

    private Element mGlobals;
    private Element mComponents;
    private Element mLayout;

    public QMGlobalsXMLParser(Context context, QMContext qmContext, Injector injector) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mQMContext = qmContext;
        mInjector = injector;
    }

    /**
     * The folder holding the event's configuration: the event's own folder when it has the file,
     * else the app's files folder (the container's: a configuration placed there is read before
     * the one that ships in the assets).
     */
    public File getQuickEventXMLPathOrDefault() {
        File eventConfiguration = getEventConfigurationFile();
        if (eventConfiguration != null && eventConfiguration.isFile()) {
            return eventConfiguration.getParentFile();
        }
        return mContext.getFilesDir();
    }

    /**
     * Reads the configuration. Returns false (and logs) when it is missing or not well formed.
     */
    public boolean parse() {
        InputStream in = null;
        try {
            File eventConfiguration = getEventConfigurationFile();
            if (eventConfiguration != null) {
                // An event reads only its own file: one whose package is not on the device does not load.
                in = new FileInputStream(eventConfiguration);
            } else if (new File(mContext.getFilesDir(), CONFIGURATION_FILE_NAME).isFile()) {
                in = new FileInputStream(new File(mContext.getFilesDir(), CONFIGURATION_FILE_NAME));
            } else {
                in = mContext.getAssets().open(CONTAINER_ASSET_FOLDER + "/" + CONFIGURATION_FILE_NAME);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document document = factory.newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            mGlobals = firstChild(root, "globals");
            mComponents = firstChild(root, "components");
            mLayout = firstChild(root, "layout");
            return mGlobals != null;
        } catch (Exception e) {
            QL.with(mQMContext == null ? new QMContext() : mQMContext, this).key(QL.LOG_KEY.XML).e("Could not read the configuration", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private File getEventConfigurationFile() {
        if (mQMContext == null || TextUtils.isEmpty(mQMContext.getAppId())) {
            return null;
        }
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        return fileManager.getFile(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, CONFIGURATION_FILE_NAME);
    }

    public String getString(String name, String defaultValue) {
        Element element = firstChild(mGlobals, name);
        if (element == null) {
            return defaultValue;
        }
        String value = element.getTextContent();
        return value == null ? defaultValue : value.trim();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String name, int defaultValue) {
        String value = getString(name, null);
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Language name to locale code, in the order configured; defaultsOnly keeps only locales
     * marked default="true" (all of them when none is marked).
     */
    public LinkedHashMap<String, String> getLocales(boolean defaultsOnly) {
        LinkedHashMap<String, String> all = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> defaults = new LinkedHashMap<String, String>();
        Element locales = firstChild(mGlobals, "locales");
        if (locales != null) {
            NodeList nodes = locales.getElementsByTagName("locale");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element locale = (Element) nodes.item(i);
                String code = locale.getAttribute("code");
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                String name = TextUtils.isEmpty(locale.getAttribute("name")) ? code : locale.getAttribute("name");
                all.put(name, code);
                if (Boolean.parseBoolean(locale.getAttribute("default"))) {
                    defaults.put(name, code);
                }
            }
        }
        return defaultsOnly && !defaults.isEmpty() ? defaults : all;
    }

    public Map<String, String> getLiterals() {
        Map<String, String> literals = new LinkedHashMap<String, String>();
        Element parent = firstChild(mGlobals, "literals");
        if (parent != null) {
            NodeList nodes = parent.getElementsByTagName("literal");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element literal = (Element) nodes.item(i);
                literals.put(literal.getAttribute("key"), literal.getTextContent().trim());
            }
        }
        return literals;
    }

    /**
     * Style values by name (the children of globals/style).
     */
    public Map<String, String> getStyle() {
        Map<String, String> style = new LinkedHashMap<String, String>();
        Element parent = firstChild(mGlobals, "style");
        if (parent != null) {
            NodeList children = parent.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    style.put(children.item(i).getNodeName(), children.item(i).getTextContent().trim());
                }
            }
        }
        return style;
    }

    /**
     * Icon of each component, by component id.
     */
    public QMLayout getLayout() {
        QMLayout layout = new QMLayout();
        if (mLayout != null) {
            NodeList nodes = mLayout.getElementsByTagName("icon");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element icon = (Element) nodes.item(i);
                layout.getComponentIcons().put(icon.getAttribute("componentId"), new QMIcon(icon.getAttribute("name")));
            }
        }
        return layout;
    }

    /**
     * The top-level component elements, for QMComponentsXMLBaseParser.
     */
    public mf.org.w3c.dom.NodeList getComponentNodes() {
        if (mComponents == null) {
            return new mf.org.w3c.dom.NodeList(new EmptyNodeList());
        }
        return new mf.org.w3c.dom.NodeList(mComponents.getChildNodes());
    }

    static Element firstChild(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return (Element) child;
            }
        }
        return null;
    }

    private static class EmptyNodeList implements NodeList {
        @Override
        public Node item(int index) {
            return null;
        }

        @Override
        public int getLength() {
            return 0;
        }
    }
}

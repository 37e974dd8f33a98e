/*
 * Checks how event configurations become components. The first test uses the container's own
 * configuration; the second feeds QMComponentsContainerXMLParser hand-written XML through nodes();
 * the third writes an event's configuration file and loads it through QMMultiEventManagerImpl.
 * getQMComponentsByKey holds the configured components plus the dependents made by key, while
 * getQMComponents holds only the configured ones. setUp resets the app state so that each test
 * loads its events afresh.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatix.AppDriver;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Components built from an event's configuration: by key (QMComponentMapping), by the
 * factory's override registry (name), or by the naming convention
 * com.dralatix.conference.&lt;lower&gt;.QM&lt;Name&gt;Component; dependents created by key.
 */
@RunWith(RobolectricTestRunner.class)
public class QMComponentsContainerXMLParserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.resetAppState();
    }

    @Test
    public void theContainersConfigurationBuildsItsComponentsAndTheirDependents() {
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        // The map holds both the configured components and the dependents added by key; the checks
        // below tell them apart with isConfigured.
        Map<String, QMComponent> byKey = container.getQMComponentsByKey();

        assertComponent(byKey.get("container"), QMContainerComponent.class, "container");
        assertComponent(byKey.get("disclaimer"), QMDisclaimerComponent.class, "container-disclaimer");
        assertComponent(byKey.get("settings"), QMSettingsComponent.class, "container-settings");
        assertComponent(byKey.get("logon"), QMLogonComponent.class, "container-logon");
        assertEquals("Log in", byKey.get("logon").getTitle());
        assertEquals("Feature Level", byKey.get("logon").getField("logonType"));
        assertEquals("false", byKey.get("logon").getField("allowSelfSignUp"));

        // Dependents of logon/settings (attendees) and of attendees (messaging, my notes), by key.
        assertEquals(QMLikeMindedAttendeesComponent.class, byKey.get("attendees").getClass());
        assertEquals(QMMessagingComponent.class, byKey.get("messaging").getClass());
        assertEquals(QMMyNotesComponent.class, byKey.get("my-notes").getClass());
        // Dependents are created by key without an entry in the configuration, so they report not
        // configured.
        assertFalse("a dependent is not configured", byKey.get("attendees").isConfigured());
        // Only the four configured components (container, disclaimer, settings, logon) are listed,
        // while the map above also holds their dependents.
        assertEquals(4, count(container.getQMComponents()));
    }

    @Test
    public void theContainersFactoryBuildsByOverrideOrNamingConventionAndSkipsUnknownNames() throws Exception {
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        // Six entries: two by plain name, one by an override name, one unknown name, one without a
        // name, and one with a key that the container's factory must ignore.
        String xml = "<components>"
                + "<component id='c' name='Container' />"
                + "<component id='m' name='Interactive Maps' />"
                + "<component id='w' name='WebLink 2' />"
                + "<component id='x' name='No Such Feature' />"
                + "<component id='n' />"
                + "<component id='d' name='Disclaimer' key='attendees' />"
                + "</components>";

        // The container is passed as both the second and the third argument, and the parser gets
        // the child nodes wrapped by nodes().
        List<QMComponent> built = new QMComponentsContainerXMLParser().parse(app, container, container, nodes(xml));

        // "x" (unknown name) and "n" (no name) are skipped, and the rest keep document order.
        assertEquals(Arrays.asList("c", "m", "w", "d"), ids(built));
        assertEquals(QMContainerComponent.class, built.get(0).getClass());
        assertEquals(QMInteractiveMapsComponent.class, built.get(1).getClass());
        // "WebLink 2" does not fit the naming convention, so a QMWebViewComponent here shows the
        // override registry was used.
        assertEquals(QMWebViewComponent.class, built.get(2).getClass());
        // The container's factory goes by name only.
        assertEquals(QMDisclaimerComponent.class, built.get(3).getClass());
    }

    @Test
    public void anEventsComponentsAreBuiltByKeyThenByNameAndDependentsAddedByKey() throws Exception {
        String appId = "e3-event";
        // The configuration file path for the event's app root, under the file name that
        // QMGlobalsXMLParser reads.
        File configuration = new QMFileManagerCore(app).getFile(new QMContext(appId),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, QMGlobalsXMLParser.CONFIGURATION_FILE_NAME);
        String xml = "<quickEvent><globals><appId>" + appId + "</appId>"
                + "<locales><locale name='English' code='en_US' default='true' /></locales></globals>"
                + "<components>"
                + "<component id='set' name='Settings' key='settings' />"
                + "<component id='people' name='Delegates' key='attendees' />"
                + "<component id='sched' name='My Schedule' />"
                + "<component id='x' name='No Such Feature' key='no-such-key' />"
                + "</components></quickEvent>";
        // The file must exist before loadQuickEvent, which reads the event from it.
        Files.write(configuration.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        QMMultiEventManagerImpl.getInstance().loadQuickEvent(app, new QMContext(appId));
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getQuickEvent(appId);

        // "x" has an unknown key and an unknown name, so it is dropped; the others keep
        // configuration order.
        assertEquals(Arrays.asList("set", "people", "sched"), ids(event.getQMComponents()));
        Map<String, QMComponent> byKey = event.getQMComponentsByKey();
        // "people" is named Delegates, but its key attendees decides its class.
        assertEquals(QMLikeMindedAttendeesComponent.class, byKey.get("attendees").getClass());
        // Settings depends on attendees: the configured one is kept, not built again.
        assertEquals("people", byKey.get("attendees").getComponentId());
        // My Schedule has no key, yet it is found by name and stored under "my-schedule".
        assertEquals(QMMyScheduleComponent.class, byKey.get("my-schedule").getClass());
        // The attendees component's own dependents, made by key.
        assertEquals(QMMessagingComponent.class, byKey.get("messaging").getClass());
        assertEquals(QMMyNotesComponent.class, byKey.get("my-notes").getClass());
        // A component that could not be built leaves no entry under its key.
        assertNull(byKey.get("no-such-key"));
    }

    private static void assertComponent(QMComponent component, Class<?> type, String id) {
        assertEquals(type, component.getClass());
        assertEquals(id, component.getComponentId());
        assertTrue(component.isConfigured());
    }

    /**
     * Parses with the JDK's DOM and wraps the root's child nodes in the mf.org.w3c.dom NodeList
     * the parser takes. The test XML has no whitespace between elements, so every child is a
     * component element.
     */
    private static mf.org.w3c.dom.NodeList nodes(String xml) throws Exception {
        org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return new mf.org.w3c.dom.NodeList(document.getDocumentElement().getChildNodes());
    }

    /**
     * Collects component IDs in iteration order, which lets the tests compare both membership and
     * order.
     */
    private static List<String> ids(Iterable<QMComponent> components) {
        List<String> ids = new ArrayList<>();
        for (QMComponent component : components) {
            ids.add(component.getComponentId());
        }
        return ids;
    }

    private static int count(Iterable<QMComponent> components) {
        return ids(components).size();
    }
}

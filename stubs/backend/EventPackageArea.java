package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN back end (see StandInServer): an event's package and its files.
 * <ul>
 * <li>GET /api/&lt;appId&gt;/package?appId=&amp;platform=&amp;locale=&amp;password= → a zip holding
 * QuickEvent.xml, written from the app's "configuration" in the store, and data.json, every row of
 * the app's databases for the locale in the getDeltaDb form, with the app's "disclaimers" of the
 * locale (or of no locale) as ConferenceDB Disclaimers rows. 404 for an app the store lacks, 403
 * when the container's row of a locked event has an "@password" that the request does not give,
 * 400 when the platform is not among the row's platforms.</li>
 * <li>GET or POST /api/&lt;appId&gt;/files/&lt;name&gt; → the text of the app's "files" entry of that name
 * (a value starting with "base64:" is sent decoded), 404 when there is none. Rows name such a file
 * as "{serverUrl}/api/&lt;appId&gt;/files/&lt;name&gt;".</li>
 * </ul>
 * The configuration in the store: {"globals": {name: value, "locales": [{"name", "code",
 * "default"}], "style": {name: value}, "literals": {key: text}}, "layout": [{"componentId", "name"}],
 * "components": [{attribute: value, "fields": {name: value}, "listItems": [{attribute: value,
 * "fields": {..}}], "components": [..]}]}.
 */
final class EventPackageArea implements Area {

    @Override
    public JsonElement rpc(Call call) {
        return NOT_MINE;
    }

    @Override
    public Reply http(Call call) throws IOException, StandInServer.RpcError {
        if (call.rest || !("GET".equals(call.httpMethod) || "POST".equals(call.httpMethod)) || call.path.isEmpty()) {
            return null;
        }
        if ("GET".equals(call.httpMethod) && call.path.size() == 1 && "package".equals(call.path.get(0))) {
            return eventPackage(call);
        }
        if (call.path.size() >= 2 && "files".equals(call.path.get(0))) {
            JsonObject files = StandInServer.object(call.app(), "files");
            String name = String.join("/", call.path.subList(1, call.path.size()));
            if (files == null || !files.has(name)) {
                return Reply.json(404, StandInServer.error(404, "No file " + name));
            }
            String content = files.get(name).getAsString();
            byte[] bytes = content.startsWith("base64:")
                    ? java.util.Base64.getDecoder().decode(content.substring("base64:".length()))
                    : content.getBytes(StandardCharsets.UTF_8);
            return new Reply(200, bytes, "application/octet-stream");
        }
        return null;
    }

    private Reply eventPackage(Call call) throws IOException, StandInServer.RpcError {
        JsonObject app = call.app();
        JsonObject configuration = StandInServer.object(app, "configuration");
        if (configuration == null) {
            return Reply.json(404, StandInServer.error(404, "No package for " + call.appId));
        }
        JsonObject row = containerRow(call);
        if (row != null) {
            String password = Call.text(row, StandInServer.META_PASSWORD);
            if (password != null && !password.isEmpty() && !password.equals(call.query.get("password"))) {
                return Reply.json(403, StandInServer.error(403, "Wrong password for " + call.appId));
            }
            String platforms = Call.text(row, "platforms");
            String platform = call.query.get("platform");
            if (platforms != null && platform != null && !platforms.contains("\"" + platform + "\"")) {
                return Reply.json(400, StandInServer.error(400, call.appId + " is not made for " + platform));
            }
        }
        String base = call.baseUrl();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("QuickEvent.xml"));
            zip.write(configurationXml(call.appId, configuration).replace(StandInServer.SERVER_URL, base)
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            JsonObject data = new JsonObject();
            for (StandInServer.RowRef ref : call.server.rows(app, call.query.get("locale"))) {
                addRow(data, ref.database, ref.table, StandInServer.publicColumns(ref.row));
            }
            // The event's disclaimers of the locale (or of every locale) are rows of its Disclaimers.
            if (app.has("disclaimers")) {
                for (JsonElement disclaimer : app.getAsJsonArray("disclaimers")) {
                    String locale = Call.text(disclaimer.getAsJsonObject(), "locale");
                    if (locale == null || locale.equals(call.query.get("locale"))) {
                        addRow(data, "ConferenceDB", "Disclaimers", disclaimer.getAsJsonObject());
                    }
                }
            }
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(data.toString().replace(StandInServer.SERVER_URL, base).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply(200, bytes.toByteArray(), "application/zip");
    }

    private static void addRow(JsonObject data, String database, String table, JsonObject row) {
        JsonObject db = Call.child(data, database);
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        db.getAsJsonArray(table).add(row);
    }

    /** The event's row in a container's event list, or null. */
    private static JsonObject containerRow(Call call) throws IOException {
        JsonObject apps = StandInServer.object(call.store(), "apps");
        for (Map.Entry<String, JsonElement> app : apps.entrySet()) {
            if (app.getValue().isJsonObject() && app.getValue().getAsJsonObject().has("containerEvents")) {
                for (JsonObject row : call.server.containerEvents(app.getValue().getAsJsonObject(), null)) {
                    if (call.appId.equals(StandInServer.appIdOf(row))) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    static String configurationXml(String appId, JsonObject configuration) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<quickEvent>\n<globals>\n");
        JsonObject globals = configuration.has("globals") ? configuration.getAsJsonObject("globals") : new JsonObject();
        if (!globals.has("appId")) {
            element(xml, "appId", appId);
        }
        for (Map.Entry<String, JsonElement> global : globals.entrySet()) {
            String name = global.getKey();
            JsonElement value = global.getValue();
            if (value.isJsonArray()) {
                xml.append('<').append(name).append(">\n");
                for (JsonElement item : value.getAsJsonArray()) {
                    xml.append("<locale");
                    attributes(xml, item.getAsJsonObject());
                    xml.append("/>\n");
                }
                xml.append("</").append(name).append(">\n");
            } else if (value.isJsonObject()) {
                xml.append('<').append(name).append(">\n");
                for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                    if ("literals".equals(name)) {
                        xml.append("<literal key=\"").append(escape(child.getKey())).append("\">")
                                .append(escape(child.getValue().getAsString())).append("</literal>\n");
                    } else {
                        element(xml, child.getKey(), child.getValue().getAsString());
                    }
                }
                xml.append("</").append(name).append(">\n");
            } else {
                element(xml, name, value.getAsString());
            }
        }
        xml.append("</globals>\n<layout>\n");
        if (configuration.has("layout")) {
            for (JsonElement icon : configuration.getAsJsonArray("layout")) {
                xml.append("<icon");
                attributes(xml, icon.getAsJsonObject());
                xml.append("/>\n");
            }
        }
        xml.append("</layout>\n<components>\n");
        if (configuration.has("components")) {
            components(xml, configuration.getAsJsonArray("components"));
        }
        return xml.append("</components>\n</quickEvent>\n").toString();
    }

    private static void components(StringBuilder xml, JsonArray components) {
        for (JsonElement component : components) {
            node(xml, "component", component.getAsJsonObject());
        }
    }

    private static void node(StringBuilder xml, String tag, JsonObject node) {
        xml.append('<').append(tag);
        attributes(xml, node);
        xml.append(">\n");
        if (node.has("fields")) {
            for (Map.Entry<String, JsonElement> field : node.getAsJsonObject("fields").entrySet()) {
                xml.append("<field name=\"").append(escape(field.getKey())).append("\">")
                        .append(escape(field.getValue().getAsString())).append("</field>\n");
            }
        }
        if (node.has("listItems")) {
            for (JsonElement item : node.getAsJsonArray("listItems")) {
                node(xml, "listItem", item.getAsJsonObject());
            }
        }
        if (node.has("components")) {
            components(xml, node.getAsJsonArray("components"));
        }
        xml.append("</").append(tag).append(">\n");
    }

    private static void attributes(StringBuilder xml, JsonObject node) {
        for (Map.Entry<String, JsonElement> attribute : node.entrySet()) {
            if (attribute.getValue().isJsonPrimitive()) {
                xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue().getAsString())).append('"');
            }
        }
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append(">\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

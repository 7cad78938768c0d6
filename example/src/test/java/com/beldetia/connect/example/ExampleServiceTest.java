/*
 * Starts the service once for the whole class on a free port and talks to it over plain
 * HttpURLConnection, with call collecting status, content type and body into a Reply. All tests
 * share one running server and its stored items, so an item posted by one test can appear in
 * another's listing. The tests check JSON output details, the streamed item list, JSON error
 * bodies for both mapped exceptions and framework errors, and validation messages.
 */
package com.beldetia.connect.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetia.connect.common.rest.ExceptionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Calls the example service, started once on a free port, as an HTTP client does.
 */
public class ExampleServiceTest {

    private static Server server;

    private static String base;

    /**
     * Single quotes keep the literal readable; call turns them into double quotes before sending.
     */
    private static final String ITEM = "{'name':'bolt','kind':'LARGE','created':'2026-12-17T10:00:00Z','weight':2.5,'data':'AQID'}";

    @BeforeClass
    public static void startServer() throws Exception {
        server = Main.start(0);
        // With port 0 the real port is only known after start, so it is read back from the first
        // connector.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static class Reply {
        int status;
        String contentType;
        String body;

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /**
     * Headers come as flattened name/value pairs, e.g. "Accept", "text/javascript",
     * "pretty-print", "true" sets two headers; an odd count runs past the array end.
     */
    private static Reply call(String method, String path, String body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // Every single quote becomes a double quote, so a body cannot carry a literal
                // apostrophe.
                out.write(body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.status = connection.getResponseCode();
        reply.contentType = connection.getContentType();
        // For statuses of 400 and above HttpURLConnection throws from getInputStream, so the error
        // body is read from getErrorStream instead.
        InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter matches only at input start, so next returns the whole stream; an empty
        // body yields "".
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            reply.body = scanner.hasNext() ? scanner.next() : "";
        }
        return reply;
    }

    @Test
    public void jsonBodies() throws IOException {
        Reply created = call("POST", "/items", ITEM);
        assertEquals(200, created.status);
        String id = created.json().get("id").getAsString();

        Reply read = call("GET", "/items/" + id, null);
        assertEquals("application/json", read.contentType);
        JsonObject item = read.json();
        // The kind is sent as LARGE and expected back in lower case.
        assertEquals("large", item.get("kind").getAsString());
        // Comparing as instants makes the check independent of how the offset is written.
        assertEquals("2026-12-17T10:00:00Z", OffsetDateTime.parse(item.get("created").getAsString()).toInstant().toString());
        assertEquals("AQID", item.get("data").getAsString());
        // Without the pretty-print header the output is expected on a single line.
        assertTrue(read.body.indexOf('\n') < 0);

        // The second item has only a name, so its data field is null and must still be written
        // when pretty-printed.
        Reply withNull = call("GET", "/items/" + call("POST", "/items", "{'name':'nut'}").json().get("id").getAsString(),
                null, "Accept", "text/javascript", "pretty-print", "true");
        assertEquals("text/javascript", withNull.contentType);
        // Pretty output is expected to indent fields by four spaces and keep null fields.
        assertTrue(withNull.body, withNull.body.contains("\n    \"data\": null"));
    }

    @Test
    public void streamedItems() throws IOException {
        // The non-ASCII name checks that UTF-8 survives both the request and the streamed
        // response.
        call("POST", "/items", "{'name':'Gr\u00f6\u00dfe'}");
        Reply all = call("GET", "/items", null);
        assertEquals(200, all.status);
        assertTrue(all.body, all.body.contains("\"name\":\"Gr\u00f6\u00dfe\""));
        JsonArray items = JsonParser.parseString(all.body).getAsJsonArray();
        // At least one, not an exact count, because other tests also post items to the shared
        // server.
        assertTrue(items.size() >= 1);
        for (JsonElement item : items) {
            assertTrue(item.getAsJsonObject().has("name"));
        }
    }

    @Test
    public void errorsAsJson() throws IOException {
        // Relies on no item having been created with id 999999.
        Reply unknown = call("GET", "/items/999999", null);
        assertEquals(404, unknown.status);
        assertEquals(UnknownItemAdapter.ERROR_UNKNOWN_ITEM, unknown.json().get("errorCode").getAsInt());
        assertEquals("No item 999999", unknown.json().get("errorMessage").getAsString());

        // Truncated JSON must be reported as 400 with the generic bad-request code.
        Reply malformed = call("POST", "/items", "{'name':");
        assertEquals(400, malformed.status);
        assertEquals(ExceptionUtils.BAD_REQUEST, malformed.json().get("errorCode").getAsInt());

        Reply wrongMethod = call("DELETE", "/items", null);
        assertEquals(405, wrongMethod.status);
        assertEquals("Method Not Allowed", wrongMethod.json().get("errorMessage").getAsString());

        // A path no resource matches still gets a JSON body, carrying the WEBAPP error code.
        Reply unknownPath = call("GET", "/nothing", null);
        assertEquals(404, unknownPath.status);
        assertEquals(ExceptionUtils.WEBAPP, unknownPath.json().get("errorCode").getAsInt());
    }

    @Test
    public void validatedArguments() throws IOException {
        // The missing name is rejected by validation, whose message names the class and field.
        Reply invalid = call("POST", "/items", "{'kind':'small'}");
        assertEquals(400, invalid.status);
        assertEquals("Item.name: must not be null", invalid.json().get("errorMessage").getAsString());
    }
}

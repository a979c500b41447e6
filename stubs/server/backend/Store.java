/*
 * The backend stand-in's in-memory store: tables of JSON rows seeded from stubs/server/data.json,
 * plus the sessions handed out at login. Requests change it; tests may read it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

    private JsonObject tables;
    /** session key (the app's userEncrypt) to user id; a login replaces the user's old key */
    private final Map<String, String> sessions = new HashMap<>();

    private Store(JsonObject tables) {
        this.tables = tables;
    }

    static Store load() throws IOException {
        return new Store(read());
    }

    private static JsonObject read() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "server", "data.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Back to the data file's state, with no sessions: each test starts from the same store. */
    public synchronized void reset() {
        try {
            tables = read();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
    }

    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                out.add(row.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table, r -> r.has(field) && r.get(field).getAsString().equals(value))) {
            return row;
        }
        return null;
    }

    /** Hands out a fresh session key for the user; the user's earlier key goes stale. */
    public String newSession(String userId) {
        sessions.values().removeIf(userId::equals);
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, userId);
        return key;
    }

    /** The user whose session key this is, or null for an unknown or stale key. */
    public JsonObject user(String sessionKey) {
        String id = sessions.get(sessionKey);
        return id == null ? null : find("users", "id", id);
    }

    public void endSession(String sessionKey) {
        sessions.remove(sessionKey);
    }
}

/*
 * Part of the stand-in backend server (stubs/backend), not of the app: small helpers over Gson's
 * tree model for building the replies in the envelope the app reads.
 */
package cn.li4.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Json {
    /** Nulls are sent as null (the seed's and the handlers' nulls, e.g. an unanswered user_answer), as the app reads them with isNull. */
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    /** An object from key/value pairs; values are Java values, lists, maps or Gson elements. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], tree(keysAndValues[i + 1]));
        }
        return o;
    }

    public static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    /** The reply {success: 1, msg, data}. */
    public static JsonObject ok(Object data) {
        return obj("success", 1, "msg", "", "data", data);
    }

    /** The reply {success: 0, msg}. */
    public static JsonObject fail(String msg) {
        return obj("success", 0, "msg", msg);
    }

    /** A member as a string ("" when missing or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member as an int (0 when missing, null or not a number). */
    public static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One more than the largest "id" of the records (1 for none). */
    public static int nextId(JsonArray records) {
        int id = 0;
        for (JsonElement e : records) id = Math.max(id, num(e.getAsJsonObject(), "id"));
        return id + 1;
    }

    /** The array member, created when missing. */
    public static JsonArray list(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonArray)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The object member, created when missing. */
    public static JsonObject bag(JsonObject o, String key) {
        if (!(o.get(key) instanceof JsonObject)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** The first object of the array whose member key has the given value (compared as strings). */
    public static JsonObject find(JsonArray array, String key, Object value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }
}

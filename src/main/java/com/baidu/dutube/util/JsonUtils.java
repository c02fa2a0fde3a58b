/*
 * Serialises an object by reflection. toJsonObject walks the public instance fields and
 * toJsonValue converts each value, calling back into toJsonObject for nested objects. The two
 * recurse until only strings, numbers, booleans and nulls remain. getFields also returns public
 * fields inherited from superclasses.
 */
package com.baidu.dutube.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Public instance fields of an object as a JSONObject (nested objects, arrays and collections
 * included).
 */
public class JsonUtils {

    public static JSONObject toJsonObject(Object object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getFields()) {
            // Static fields such as constants are skipped, so only per-object state is written.
            if (!Modifier.isStatic(field.getModifiers())) {
                json.put(field.getName(), toJsonValue(field.get(object)));
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws JSONException, IllegalAccessException {
        if (value == null) {
            // JSONObject.NULL keeps the key in the output, since putting a plain null removes the
            // key.
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            // Characters and enums become their toString text; strings, numbers and booleans pass
            // through as they are.
            return value instanceof Character || value instanceof Enum ? value.toString() : value;
        }
        if (value instanceof Collection) {
            // A collection is turned into an array first, so the array branch below handles both
            // the same way.
            value = ((Collection<?>) value).toArray();
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        // Any other type is written as a nested object of its own public fields.
        return toJsonObject(value);
    }
}

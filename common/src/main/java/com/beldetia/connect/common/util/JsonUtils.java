package com.beldetia.connect.common.util;

import com.beldetia.connect.common.serialization.DefaultGsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Merges two json structures into one by overwriting fields of target with the fields in source. It is assumed, that
     * the source and target structures have the same Json format.
     * @param target Target json to where the source will be merged.
     * @param source Source json from where the new values will be merged to target.
     * @return A merged structure, but beware that the return object references the nodes for both target and source.
     * Be careful if one of them will be changed later.
     */
    public static JsonElement merge(JsonElement target, JsonElement source) {
        return merge(target, source, true);
    }

    /**
     * Merges two json structures into one by overwriting fields of target with the fields in source. It is assumed, that
     * the source and target structures have the same Json format.
     * @param target Target json to where the source will be merged.
     * @param source Source json from where the new values will be merged to target.
     * @param overwrite If true than a target value will always overwritten be a source value. If false, then target value will stay unchanged.
     * @return A merged structure, but beware that the return object references the nodes for both target and source.
     * Be careful if one of them will be changed later.
     */
    public static JsonElement merge(JsonElement target, JsonElement source, boolean overwrite) {
        // With no targetProperty, nothing in target is replaced at the top level. Two objects
        // merge into a fresh object.
        return mergeTo(target, null, source, overwrite);
    }

    /**
     * Merges a source json into a target json object using a given target property to extract as target.
     * @param target Target json object where the source will be merged to.
     * @param targetProperty The source json will be merged to the subnode in target which is stored in targetProperty.
     *                       If null then the source is merged on the target without any subnode search. Remember that
     *                       target must be a json object if targetProperty is not null.
     * @param source Source json from where the new values will be merged to target.
     * @return If targetProperty is not null, your target will be changed and returned, otherwise the merged structure
     * is returned. Beware that the returned object references nodes in the source. Be careful if one of them will be
     * changed later.
     */
    public static JsonElement mergeTo(JsonElement target, String targetProperty, JsonElement source) {
        return mergeTo(target, targetProperty, source, true);
    }

    /**
     * Merges a source json into a target json object using a given target property to extract as target.
     * @param target Target json object where the source will be merged to.
     * @param targetProperty The source json will be merged to the subnode in target which is stored in targetProperty.
     *                       If null then the source is merged on the target without any subnode search. Remember that
     *                       target must be a json object if targetProperty is not null.
     * @param source Source json from where the new values will be merged to target.
     * @param overwrite If true than a target value will always overwritten be a source value. If false, then target value will stay unchanged.
     * @return If targetProperty is not null, your target will be changed and returned, otherwise the merged structure
     * is returned. Beware that the returned object references nodes in the source. Be careful if one of them will be
     * changed later.
     */
    public static JsonElement mergeTo(JsonElement target, String targetProperty, JsonElement source, boolean overwrite) {
        // When targetProperty is given, target is modified in place and returned. Otherwise a new
        // tree is returned.
        JsonElement finalTarget = target;
        if (targetProperty != null) {
            if (!target.isJsonObject()) {
                throw new IllegalArgumentException("Target is not a json object!");
            }
            JsonObject targetObject = target.getAsJsonObject();
            if (targetObject.has(targetProperty)) {
                finalTarget = targetObject.get(targetProperty);
            } else {
                // A missing sub-node is added to target as an empty object before merging. A source
                // that is not an object then replaces it, unless overwrite is off.
                finalTarget = new JsonObject();
                targetObject.add(targetProperty, finalTarget);
            }
        }
        // Key-by-key merging happens only when both sides are objects. Every other pair, including
        // arrays, primitives and JsonNull, is replaced as a whole by the rule at the end.
        if (finalTarget != null && source != null && source.isJsonObject() && finalTarget.isJsonObject()) {
            JsonObject sourceObject = source.getAsJsonObject();
            JsonObject targetObject = finalTarget.getAsJsonObject();

            // Copying into a new object keeps target's own object unchanged, but child values are
            // shared, not copied.
            JsonObject resultObject = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : targetObject.entrySet()) {
                resultObject.add(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, JsonElement> entry : sourceObject.entrySet()) {
                // A key found only in source reaches merge(null, value) and takes the source
                // value. Take target {"a":1,"b":{"x":1}} and source {"a":3,"b":{"y":2}}: with
                // overwrite this gives {"a":3,"b":{"x":1,"y":2}}, and without it gives
                // {"a":1,"b":{"x":1,"y":2}}. A JsonNull in source clears the value when
                // overwriting.
                resultObject.add(entry.getKey(), merge(targetObject.get(entry.getKey()), entry.getValue(), overwrite));
            }
            if (targetProperty != null) {
                // The merged object replaces the sub-node, so a sub-node object already held
                // elsewhere does not see the change.
                target.getAsJsonObject().add(targetProperty, resultObject);
                return target;
            } else {
                return resultObject;
            }
        }
        // For non-object pairs, overwrite takes source even when it is null. Without overwrite,
        // target is kept unless it is null. For example, merge(1, 2, false) gives 1 and
        // merge(null, 2, false) gives 2. With a targetProperty, the result replaces the sub-node.
        JsonElement result = !overwrite && finalTarget != null ? finalTarget : source;
        if (targetProperty != null) {
            target.getAsJsonObject().add(targetProperty, result);
            return target;
        }
        return result;
    }

    /**
     * Calculates the difference of two Json object trees as it is described on the {@link #diff(JsonElement, JsonElement, boolean)} method.
     * @param oldObject Old object if it is a Java object not a json object.
     * @param newObject New object if it is a Java object not a json object. This object is compared with the old.
     * @param addNullsAsClear If true null in newJson means that that field is cleared and it is added to difference object as a JsonNull node.
     * If false null in newJson means no difference in oldJson that this result.
     * @return Difference of two json structure with same format. If difference is empty returns null.
     */
    public static JsonElement diff(Object oldObject, Object newObject, boolean addNullsAsClear) {
        return diff(oldObject, newObject, addNullsAsClear, DefaultGsonBuilder.getGson());
    }

    /**
     * Calculates the difference of two Json object trees as it is described on the {@link #diff(JsonElement, JsonElement, boolean)} method.
     * @param oldObject Old object if it is a Java object not a json object.
     * @param newObject New object if it is a Java object not a json object. This object is compared with the old.
     * @param addNullsAsClear If true null in newJson means that that field is cleared and it is added to difference object as a JsonNull node.
     * If false null in newJson means no difference in oldJson that this result.
     * @param gson The gson object which transforms java objects to json.
     * @return Difference of two json structure with same format. If difference is empty returns null.
     */
    public static JsonElement diff(Object oldObject, Object newObject, boolean addNullsAsClear, Gson gson) {
        // Gson turns a null object into JsonNull, not Java null, so addNullsAsClear does not apply
        // at this top level.
        return diff(gson.toJsonTree(oldObject), gson.toJsonTree(newObject), addNullsAsClear);
    }

    /**
     * Calculates the difference of two Json object trees. The following rules are used:
     * <ul>
     * <li> If oldJson is not an object node and oldJson not equals with newJson then the difference is newJson. </li>
     * <li> If oldJson is not an object node and oldJson equals with newJson then the difference is null (no difference). </li>
     * <li> If oldJson is an object, newJson null and addNullsAsClear is true then the difference is JsonNull.INSTANCE. This indicates that all
     * subnodes of the oldJson were cleared in the newJson. </li>
     * <li> If oldJson and newJson are object and equal on all subfields, then the difference is null (no difference). </li>
     * <li> If oldJson and newJson are object and and different on any subfield, then the difference is newJson content without subnodes which are equal. </li>
     * </ul>
     * Be careful when a new node has been added, because the new node is added to the difference as whole object
     * and all values in that object are added to the difference, not only the difference of the new object against null.
     * @param oldJson Old Json structure.
     * @param newJson New Json structure. This structure is compared with the old.
     * @param addNullsAsClear If true null in newJson means that that field is cleared and it is added to difference object as a JsonNull node.
     * If false null in newJson means no difference in oldJson that this result.
     * @return Difference of two json structure with same format. If difference is empty returns null.
     */
    public static JsonElement diff(JsonElement oldJson, JsonElement newJson, boolean addNullsAsClear) {
        // Any non-object pair, arrays included, is compared as a whole. One changed array element
        // returns the entire new array.
        if (oldJson == null || newJson == null || !oldJson.isJsonObject() || !newJson.isJsonObject()) {
            if (newJson == null) {
                // Java null here means the key is missing from the new object. A JsonNull value
                // present in new is compared like any other value below.
                return addNullsAsClear ? JsonNull.INSTANCE : null;
            }
            // JsonElement equality is structural and deep.
            return newJson.equals(oldJson) ? null : newJson;
        }
        JsonObject oldJsonObject = oldJson.getAsJsonObject();
        JsonObject newJsonObject = newJson.getAsJsonObject();

        final JsonObject resultObject = new JsonObject();
        // This set holds the keys already visited from old, so the second loop handles only keys
        // that exist only in new.
        Set<String> oldKeys = new HashSet<>();
        for (Map.Entry<String, JsonElement> entry : oldJsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement oldValue = entry.getValue();
            JsonElement newValue = newJsonObject.get(key);
            JsonElement diff = diff(oldValue, newValue, addNullsAsClear);
            // A nested object with no differences yields null and is left out entirely.
            if (diff != null) {
                resultObject.add(key, diff);
            }
            oldKeys.add(key);
        }
        for (Map.Entry<String, JsonElement> entry : newJsonObject.entrySet()) {
            if (oldKeys.contains(entry.getKey())) {
                continue;
            }
            // A key that appears only in new is copied whole and not diffed against anything.
            resultObject.add(entry.getKey(), entry.getValue());
        }
        // Take old {"a":1,"b":{"c":2}} and new {"a":1,"b":{"c":3},"d":4}: the result is
        // {"b":{"c":3},"d":4}. If b were missing from new and addNullsAsClear were true, the
        // result would be {"b":null}.
        return resultObject.entrySet().isEmpty() ? null : resultObject;
    }
}

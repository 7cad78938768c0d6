/*
 * Tests JsonUtils merging and diffing of Gson trees. merge returns a new tree and leaves the
 * target untouched. It recurses into nested objects, and its flag chooses whether existing values
 * are overwritten. mergeTo changes the target in place under one member name. diff keeps only the
 * members that changed, and its flag adds removed members as null. Objects are diffed as their
 * JSON trees, and equal inputs give null.
 */
package com.beldetia.connect.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

public class JsonUtilsTest {

    private static JsonElement json(String text) {
        // Single quotes are swapped for double quotes so the JSON literals stay readable inside
        // Java strings.
        return JsonParser.parseString(text.replace('\'', '"'));
    }

    @Test
    public void merge() {
        JsonElement target = json("{'a':1,'b':{'x':1},'c':[1]}");
        JsonElement source = json("{'a':3,'b':{'y':2},'c':null,'d':4}");
        // When overwriting, "a" and "c" take the source values, the JSON null included. "b" is
        // merged member by member, and "d" is added.
        assertEquals(json("{'a':3,'b':{'x':1,'y':2},'c':null,'d':4}"), JsonUtils.merge(target, source));
        // Without overwriting, the existing "a" and "c" stay, yet the nested "b" still gains "y"
        // and the new "d" is added.
        assertEquals(json("{'a':1,'b':{'x':1,'y':2},'c':[1],'d':4}"), JsonUtils.merge(target, source, false));
        assertEquals(json("{'a':1,'b':{'x':1},'c':[1]}"), target);
    }

    @Test
    public void mergeTo() {
        JsonElement target = json("{'a':1,'sub':{'x':1}}");
        // The return value is the same target object, and the source is merged into the existing
        // "sub" object.
        assertSame(target, JsonUtils.mergeTo(target, "sub", json("{'x':2,'y':3}")));
        assertEquals(json("{'a':1,'sub':{'x':2,'y':3}}"), target);

        // Without overwriting, the existing "x" keeps 2 and only "z" is added.
        JsonUtils.mergeTo(target, "sub", json("{'x':5,'z':6}"), false);
        assertEquals(json("{'a':1,'sub':{'x':2,'y':3,'z':6}}"), target);

        // A member that is missing is created from the source.
        JsonUtils.mergeTo(target, "added", json("{'n':1}"));
        assertEquals(json("{'n':1}"), target.getAsJsonObject().get("added"));

        // A non-object member is replaced outright when overwriting and kept when not.
        assertSame(target, JsonUtils.mergeTo(target, "a", json("[2]")));
        JsonUtils.mergeTo(target, "a", json("3"), false);
        assertEquals(json("[2]"), target.getAsJsonObject().get("a"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void mergeToNeedsAnObjectTarget() {
        // The target must be a JSON object, otherwise mergeTo throws IllegalArgumentException.
        JsonUtils.mergeTo(json("[1]"), "sub", json("{}"));
    }

    @Test
    public void diffTrees() {
        JsonElement oldJson = json("{'a':1,'b':{'c':2,'k':[1,2]},'e':5}");
        JsonElement newJson = json("{'a':1,'b':{'c':3,'k':[1,2]},'d':4}");
        // The unchanged "a" and the unchanged array "k" are left out. The flag adds the removed
        // "e" as null.
        assertEquals(json("{'b':{'c':3},'d':4,'e':null}"), JsonUtils.diff(oldJson, newJson, true));
        assertEquals(json("{'b':{'c':3},'d':4}"), JsonUtils.diff(oldJson, newJson, false));
        // Equal trees give null rather than an empty object.
        assertNull(JsonUtils.diff(oldJson, json("{'a':1,'b':{'c':2,'k':[1,2]},'e':5}"), true));
    }

    static class Person {
        String name;
        Integer age;
        String city;

        Person(String name, Integer age, String city) {
            this.name = name;
            this.age = age;
            this.city = city;
        }
    }

    @Test
    public void diffObjects() {
        // A field changed to null shows up as a removed member, written as null because the flag
        // is set.
        assertEquals(json("{'age':31,'city':null}"),
                JsonUtils.diff(new Person("Ann", 30, "Oslo"), new Person("Ann", 31, null), true));
        assertNull(JsonUtils.diff(new Person("Ann", 30, null), new Person("Ann", 30, null), true));
    }
}

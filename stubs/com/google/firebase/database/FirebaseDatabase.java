/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
 * cannot be had here. One tree of data for the process, first read from the JSON file that the
 * system property "firebase.database" names (no property: an empty tree). Values come back as
 * Firebase gives them: whole numbers as Long, true/false as Boolean, text as String, an object as
 * a Map in key order, an absent path as null.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Map<String, Object> root = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database");
            if (file != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    instance.set(new ArrayList<String>(), new JSONObject(json));
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read the database file " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return normalize(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        Object v = normalize(value);
        if (path.isEmpty()) {
            root = v instanceof Map ? (Map<String, Object>) v : new TreeMap<String, Object>();
            return;
        }
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (v == null) {
            node.remove(last);
        } else {
            node.put(last, v);
        }
    }

    /** A fresh copy in Firebase's types; an empty object counts as absent. */
    private static Object normalize(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> fields = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) v).keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, ((JSONObject) v).opt(key));
            }
            v = fields;
        } else if (v instanceof JSONArray) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                items.add(((JSONArray) v).opt(i));
            }
            v = items;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object value = normalize(e.getValue());
                if (value != null) {
                    map.put(String.valueOf(e.getKey()), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) v) {
                list.add(normalize(item));
            }
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }
}

/*
 * Implements SharedPreferences over one XML file at a caller-chosen path. All values sit in an
 * in-memory map that is read once when the object is built and rewritten whole on every commit.
 * Each getSharedPreferences call builds a fresh, independent object, so two objects on the same
 * file do not see each other's changes. Editors collect changes privately, apply them under the
 * prefs lock, and then notify listeners outside that lock.
 */
package com.zengamelib.utils;

import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Opens SharedPreferences kept in any directory, as <dirPath>/<name>.xml in Android's prefs format. */
public class ZenContext {

    public SharedPreferences getSharedPreferences(String dirPath, String name) {
        return new FilePrefs(new File(dirPath, name + ".xml"));
    }

    private static final class FilePrefs implements SharedPreferences {
        private final File mFile;
        private final Map<String, Object> mMap = new HashMap<>();
        private final List<OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

        FilePrefs(File file) {
            mFile = file;
            // A missing file leaves the map empty. The file is first created by a commit.
            if (file.exists()) load();
        }

        private void load() {
            try (InputStream in = new FileInputStream(mFile)) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                Set<String> set = null;
                String setName = null;
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    // Closing a set stores the gathered strings under the set's name before the
                    // start-tag handling below, so the next element is read as a plain value
                    // again.
                    if (ev == XmlPullParser.END_TAG && "set".equals(p.getName())) {
                        mMap.put(setName, set);
                        set = null;
                    }
                    if (ev != XmlPullParser.START_TAG) continue;
                    String tag = p.getName(), key = p.getAttributeValue(null, "name"), value = p.getAttributeValue(null, "value");
                    // Inside a set, string elements carry no name and become members. Outside a
                    // set, a string's text is stored under its name attribute. int, long and float
                    // come from the value attribute, so a missing or bad value throws and ends
                    // loading there.
                    if (set != null && "string".equals(tag)) set.add(p.nextText());
                    else if ("string".equals(tag)) mMap.put(key, p.nextText());
                    else if ("boolean".equals(tag)) mMap.put(key, Boolean.parseBoolean(value));
                    else if ("int".equals(tag)) mMap.put(key, Integer.parseInt(value));
                    else if ("long".equals(tag)) mMap.put(key, Long.parseLong(value));
                    else if ("float".equals(tag)) mMap.put(key, Float.parseFloat(value));
                    else if ("set".equals(tag)) {
                        set = new HashSet<>();
                        setName = key;
                    }
                }
            } catch (Exception e) {
                // A parse or I/O error is only printed. Entries read before it stay in the map,
                // and the object still opens.
                e.printStackTrace();
            }
        }

        private void write() {
            File parent = mFile.getParentFile();
            // Making the parent directories lets the first commit succeed in a folder that does
            // not exist yet.
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (OutputStream out = new FileOutputStream(mFile)) {
                XmlSerializer s = Xml.newSerializer();
                s.setOutput(out, "UTF-8");
                s.startDocument("UTF-8", true);
                s.startTag(null, "map");
                for (Map.Entry<String, Object> e : mMap.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Set) {
                        // Sets are written as named set elements with unnamed string children, the
                        // same shape load reads back.
                        s.startTag(null, "set").attribute(null, "name", e.getKey());
                        for (Object item : (Set<?>) v) s.startTag(null, "string").text(String.valueOf(item)).endTag(null, "string");
                        s.endTag(null, "set");
                    } else {
                        // Only the editor's put methods and load fill the map, so any value that
                        // is not a String, Boolean, Integer, Long or Set is a Float.
                        String tag = v instanceof String ? "string" : v instanceof Boolean ? "boolean"
                                : v instanceof Integer ? "int" : v instanceof Long ? "long" : "float";
                        s.startTag(null, tag).attribute(null, "name", e.getKey());
                        // Strings go in element text and other types in a value attribute,
                        // matching how load reads each type.
                        if (v instanceof String) s.text((String) v);
                        else s.attribute(null, "value", String.valueOf(v));
                        s.endTag(null, tag);
                    }
                }
                s.endTag(null, "map");
                s.endDocument();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns a new map, so callers cannot add or remove stored entries through it.
         */
        @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(mMap); }
        /**
         * Getters cast the stored object, so asking for a key under another type, such as getInt
         * on a stored String, throws ClassCastException instead of returning def.
         */
        @Override public synchronized String getString(String key, String def) { Object v = mMap.get(key); return v != null ? (String) v : def; }
        @SuppressWarnings("unchecked")
        @Override public synchronized Set<String> getStringSet(String key, Set<String> def) { Object v = mMap.get(key); return v != null ? (Set<String>) v : def; }
        @Override public synchronized int getInt(String key, int def) { Object v = mMap.get(key); return v != null ? (Integer) v : def; }
        @Override public synchronized long getLong(String key, long def) { Object v = mMap.get(key); return v != null ? (Long) v : def; }
        @Override public synchronized float getFloat(String key, float def) { Object v = mMap.get(key); return v != null ? (Float) v : def; }
        @Override public synchronized boolean getBoolean(String key, boolean def) { Object v = mMap.get(key); return v != null ? (Boolean) v : def; }
        @Override public synchronized boolean contains(String key) { return mMap.containsKey(key); }
        /**
         * Each edit call starts a separate FileEditor. Its changes reach the map only when it
         * commits.
         */
        @Override public Editor edit() { return new FileEditor(); }
        @Override public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { mListeners.add(l); }
        @Override public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { mListeners.remove(l); }

        private final class FileEditor implements Editor {
            private final Map<String, Object> mChanges = new HashMap<>();
            private boolean mClear;

            @Override public Editor putString(String key, String value) { return put(key, value); }
            /**
             * Copying the set means later changes to the caller's set do not alter what gets
             * committed.
             */
            @Override public Editor putStringSet(String key, Set<String> values) { return put(key, values == null ? null : new HashSet<>(values)); }
            @Override public Editor putInt(String key, int value) { return put(key, value); }
            @Override public Editor putLong(String key, long value) { return put(key, value); }
            @Override public Editor putFloat(String key, float value) { return put(key, value); }
            @Override public Editor putBoolean(String key, boolean value) { return put(key, value); }
            /**
             * A removal is recorded by storing the editor itself as a marker value, which no real
             * value can equal.
             */
            @Override public Editor remove(String key) { return put(key, this); }
            @Override public synchronized Editor clear() { mClear = true; return this; }

            private synchronized Editor put(String key, Object value) {
                // A null value becomes the same marker, so putString(k, null) removes k on commit.
                mChanges.put(key, value == null ? this : value);
                return this;
            }

            @Override public boolean commit() {
                List<OnSharedPreferenceChangeListener> listeners;
                // The prefs lock is taken first, then the editor's, matching the getters' lock so
                // readers never see half-applied changes. The file write stays inside the prefs
                // lock so two commits cannot interleave their writes.
                synchronized (FilePrefs.this) {
                    synchronized (this) {
                        // Clear runs before the recorded changes, so clear().putString("a", "x")
                        // leaves only "a".
                        if (mClear) mMap.clear();
                        for (Map.Entry<String, Object> e : mChanges.entrySet()) {
                            if (e.getValue() == this) mMap.remove(e.getKey());
                            else mMap.put(e.getKey(), e.getValue());
                        }
                    }
                    write();
                    // Listeners are copied under the lock and called after it is released, so a
                    // listener may call back into these prefs.
                    listeners = new ArrayList<>(mListeners);
                }
                for (OnSharedPreferenceChangeListener l : listeners)
                    for (String key : mChanges.keySet()) l.onSharedPreferenceChanged(FilePrefs.this, key);
                // Always true: a failed write is only printed inside write.
                return true;
            }

            /**
             * apply is synchronous here and does the same file write as commit, on the calling
             * thread.
             */
            @Override public void apply() { commit(); }
        }
    }
}

/*
 * Stand-in for SnappyDB's DB (the real one is a native LevelDB database that cannot load on the
 * JVM): an ordered key-value store with one file per key in the database's folder, values
 * serialized with Kryo as SnappyDB does.
 */
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DB {
    private final File folder;
    private final TreeSet<String> keys = new TreeSet<>();
    private final Kryo kryo = new Kryo();

    DB(File folder) throws SnappydbException {
        this.folder = folder;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Cannot create " + folder);
        }
        kryo.setInstantiatorStrategy(new StdInstantiatorStrategy());
        for (String name : folder.list()) {
            keys.add(keyOf(name));
        }
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        folder.mkdirs();
        try (Output output = new Output(new FileOutputStream(fileOf(key)))) {
            kryo.writeClassAndObject(output, value);
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Cannot put " + key, e);
        }
        keys.add(key);
    }

    public synchronized void put(String key, Object[] values) throws SnappydbException {
        put(key, (Object) values);
    }

    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        if (!keys.contains(key)) {
            throw new SnappydbException("Failed to get " + key + ": NotFound");
        }
        try (Input input = new Input(new FileInputStream(fileOf(key)))) {
            return className.cast(kryo.readClassAndObject(input));
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("Cannot read " + key, e);
        }
    }

    public synchronized boolean exists(String key) {
        return keys.contains(key);
    }

    public synchronized void del(String key) throws SnappydbException {
        if (keys.remove(key) && !fileOf(key).delete()) {
            throw new SnappydbException("Cannot delete " + key);
        }
    }

    public synchronized String[] findKeys(String prefix) {
        return withPrefix(prefix).toArray(new String[0]);
    }

    public synchronized int countKeys(String prefix) {
        return withPrefix(prefix).size();
    }

    public synchronized KeyIterator findKeysIterator(String prefix) throws SnappydbException {
        return new KeyIterator(new ArrayList<>(keys.tailSet(prefix)).iterator());
    }

    public synchronized void destroy() throws SnappydbException {
        for (String key : keys) {
            fileOf(key).delete();
        }
        keys.clear();
        folder.delete();
    }

    private List<String> withPrefix(String prefix) {
        List<String> found = new ArrayList<>();
        for (String key : keys.tailSet(prefix)) {
            if (!key.startsWith(prefix)) {
                break;
            }
            found.add(key);
        }
        return found;
    }

    private File fileOf(String key) {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(folder, name.toString());
    }

    private static String keyOf(String fileName) {
        byte[] bytes = new byte[fileName.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(fileName.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

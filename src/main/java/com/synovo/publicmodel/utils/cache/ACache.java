/*
 * Stores Serializable values by Java serialization, one file per key in the ACache folder of the
 * app's cache directory. get creates a new instance on each call, so instances share nothing but
 * the files.
 */
package com.synovo.publicmodel.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 按 key 把可序列化的对象存成缓存目录下的文件(如搜索历史)
 */
public class ACache {

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        // Creating the directory before each write brings it back if the cache directory was
        // cleared.
        mCacheDir.mkdirs();
        File file = newFile(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes the partial file, so getAsObject finds no file instead of
            // broken data.
            file.delete();
        }
    }

    /**
     * @return 存的对象, 没有或读不出时为 null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when nothing was stored under the key.
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // The file is named by the key's hashCode in decimal, so the key "a" is stored as "97".
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }
}

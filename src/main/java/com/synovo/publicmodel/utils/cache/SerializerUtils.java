package com.synovo.publicmodel.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects as files under the app's cache folder, named by a relative path such
 * as "common/room_name_list.abk".
 */
public class SerializerUtils {

    private static File sCacheDir;

    public static void init(Context context) {
        sCacheDir = new File(context.getFilesDir(), "abk_cache");
    }

    public static String getItemCacheName(String prefix, String id) {
        return prefix + id + ".abk";
    }

    /**
     * @return the stored object, or null when there is none or it can't be read as the class
     */
    public static <T> T read(String name, Class<T> clazz) {
        File file = new File(sCacheDir, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object object = in.readObject();
            return clazz.isInstance(object) ? clazz.cast(object) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(String name, Serializable object) {
        File file = new File(sCacheDir, name);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            file.delete();
        }
    }

    public static void cleanCacheFiles() {
        delete(sCacheDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

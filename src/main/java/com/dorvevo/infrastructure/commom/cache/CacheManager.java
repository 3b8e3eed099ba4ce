/*
 * Persists single objects with Java serialization, one file per key, in the directory given to
 * setSysCachePath, which must be called before any read or write. Both methods are static
 * synchronized, so reads and writes made through this class never interleave. Every failure is
 * logged and swallowed: a failed write is dropped, and a failed read returns null just like a
 * missing key.
 */
package com.dorvevo.infrastructure.commom.cache;

import com.dorvevo.infrastructure.commom.logger.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存：每个key一个文件，放在setSysCachePath给出的目录下，用Java序列化读写
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getSimpleName();

    /**
     * Stays null until setSysCachePath runs. With a null parent, new File(null, key) treats the
     * key alone as the path.
     */
    private static String sCachePath;

    public static void setSysCachePath(String path) {
        sCachePath = path;
    }

    /**
     * 覆盖写入key对应的对象，obj及其成员必须可序列化
     */
    public static synchronized void writeObject(Object obj, String key) {
        // Opening FileOutputStream truncates any existing file first, so a serialization that
        // fails midway leaves a partial file; later reads of it fail and return null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(sCachePath, key)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            CLog.i(TAG, "writeObject " + key + ": " + e);
        }
    }

    /**
     * @return key对应的对象，没有写过或读不出来时返回null
     */
    public static synchronized Object readObject(String key) {
        File file = new File(sCachePath, key);
        // A key never written returns null without attempting to open a stream.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            CLog.i(TAG, "readObject " + key + ": " + e);
            return null;
        }
    }
}

/*
 * Keeps string values as files under the app's cache directory, with one directory per cache name
 * and one file per key, named by the hex MD5 of the key. get hands out one shared instance per
 * directory. put writes a deadline line followed by the value. getAsString reads that line back,
 * deletes the file once the deadline has passed, and returns the rest.
 */
package com.quaronor.artdesign.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 按名称区分的磁盘缓存：每个名称一个目录，每个键一个文件。值为字符串，可带以秒计的有效期；
 * 不存在或已过期时 getAsString 返回 null。
 */
public class ACache {
    /**
     * Instances are keyed by the directory's absolute path, so the same name always yields the
     * same object; only the synchronized get touches this map.
     */
    private static final Map<String, ACache> CACHES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = CACHES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            CACHES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    /**
     * @param saveTime 有效期，秒；0 为永久
     */
    public void put(String key, String value, int saveTime) {
        // The deadline is in epoch milliseconds, or 0 for no expiry; for example, saveTime 60 at
        // 1,000,000 ms gives 1,060,000.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try {
            // Overwrites any earlier value for the key. A write failure is only printed, so the
            // caller is not told the value was not stored.
            Files.write(file(key).toPath(), (deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * true 存为非空值，false 删除该键
     */
    public void put(String key, boolean value) {
        if (value) {
            put(key, String.valueOf(true));
        } else {
            file(key).delete();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // A file without a newline gives -1 here, so substring throws, and the catch below
            // turns that into null.
            int split = content.indexOf('\n');
            long deadline = Long.parseLong(content.substring(0, split));
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return content.substring(split + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // The 128-bit digest as unsigned hex; leading zeros are dropped, which stays
            // consistent for a given key.
            return new File(dir, new BigInteger(1, md5).toString(16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

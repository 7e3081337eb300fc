package com.nornenix.quping.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded and copied videos are kept.
 */
public class FileUtil {

    public static String getRootDir() {
        return new File(Environment.getExternalStorageDirectory(), "VideoWallpaper").getAbsolutePath();
    }

    /**
     * The file name that a download of url is saved under: the last segment of its path.
     */
    public static String getDownloadFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Copies in to getRootDir()/fileName, closes it and returns the file's path.
     */
    public static String copyToFile(InputStream in, String fileName) throws IOException {
        File file = new File(getRootDir(), fileName);
        file.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}

/*
 * Static file helpers: delete a regular file, create a file along with any missing parent
 * directories, create a directory, and copy an asset from the app package to a path on disk
 * through a 1024-byte buffered loop. Results are reported as booleans, with IOExceptions in
 * creation and copying caught and logged.
 */
package com.torvenia.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

    /**
     * Returns false when the file is missing or is a directory, so directories are never removed
     * here.
     */
    public static boolean deleteFile(File file){
        boolean result = false;
        if (file.exists() && !file.isDirectory()){
            result = file.delete();
        }
        return result;
    }

    /**
     * Returns true when the file already exists; otherwise parent directories are created first,
     * and false means mkdirs failed or createNewFile failed or threw.
     */
    public static boolean createFile(File file){
        boolean result = true;
        if (!file.exists()) {
            boolean isExists = (file.getParentFile().exists() || file.getParentFile().mkdirs());
            if (isExists){
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    Trace.logException(e);
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public static boolean createDirectory(File file){
        return file.exists() ||file.mkdirs();
    }

    /**
     * The asset itself stays in the package; both streams close through try-with-resources, and
     * any exception returns false, possibly after part of the target was written.
     */
    public static boolean moveFileFromAppBundleToDrive(AssetManager assetManager, String sourceFileName, String resultFileName) {
        try (InputStream in = assetManager.open(sourceFileName);
             OutputStream out = new FileOutputStream(resultFileName)) {
            copyFile(in, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes only the count read, since the last chunk may not fill the buffer, e.g. a 2500-byte
     * asset goes out as 1024, 1024 and 452 bytes.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

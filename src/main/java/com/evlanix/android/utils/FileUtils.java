package com.evlanix.android.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * File helpers. Write and read failures are rethrown as RuntimeException.
 */
public class FileUtils {
    private static final String DEFAULT_CHARSET = "UTF-8";

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * Creates the folder and its missing parents. True if it exists afterwards.
     */
    public static boolean makeFolders(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File folder = new File(folderPath);
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * Size in bytes, or -1 when the path is not an existing file.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        return (file.exists() && file.isFile()) ? file.length() : -1;
    }

    /**
     * Copies the stream into the file (replacing it), creating parent folders, and closes the
     * stream.
     */
    public static boolean writeFile(String filePath, InputStream stream) {
        OutputStream out = null;
        try {
            makeParentFolders(filePath);
            out = new FileOutputStream(filePath, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("writeFile failed: " + filePath, e);
        } finally {
            closeQuietly(out);
            closeQuietly(stream);
        }
    }

    /**
     * Writes the text as UTF-8 (replacing the file), creating parent folders.
     */
    public static boolean writeFile(String filePath, String content) {
        if (content == null) {
            return false;
        }
        return writeFile(filePath, new ByteArrayInputStream(content.getBytes(Charset.forName(DEFAULT_CHARSET))));
    }

    /**
     * The whole file as text, or null when the path is not an existing file.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        if (!isFileExist(filePath)) {
            return null;
        }
        try {
            return readFile(new FileInputStream(filePath), charsetName);
        } catch (IOException e) {
            throw new RuntimeException("readFile failed: " + filePath, e);
        }
    }

    /**
     * The whole stream as text; the stream is closed.
     */
    public static StringBuilder readFile(InputStream stream, String charsetName) {
        StringBuilder content = new StringBuilder();
        Reader reader = null;
        try {
            reader = new InputStreamReader(stream,
                    TextUtils.isEmpty(charsetName) ? DEFAULT_CHARSET : charsetName);
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                content.append(buffer, 0, n);
            }
            return content;
        } catch (IOException e) {
            throw new RuntimeException("readFile failed", e);
        } finally {
            closeQuietly(reader);
            closeQuietly(stream);
        }
    }

    private static void makeParentFolders(String filePath) {
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}

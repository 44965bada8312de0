/*
 * String and file helpers for the download services. checkUrl validates a URL's scheme and
 * separator. convertUrl percent-encodes spaces and characters outside Latin-1 when
 * hasDoubleCharacter finds one. createFileAndFolders creates an empty file plus any missing parent
 * folders, using getFolderName for the parent path. checkUrl and createFileAndFolders log problems
 * and return false rather than throw.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.text.TextUtils;
import android.util.Log;

import com.evlanix.memo.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CommonUtil {
    private static final String TAG = CommonUtil.class.getCanonicalName();

    public static boolean checkUrl(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url不能为null");
        } else if (!url.startsWith("http") && !url.startsWith("ftp")) {
            Log.e(TAG, "url【" + url + "】错误");
        } else {
            if (url.indexOf("://") == -1) {
                Log.e(TAG, "url【" + url + "】不合法");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * url must be non-null. Encoding happens only when hasDoubleCharacter finds a trigger
     * character. Spaces become %20 first; then each distinct remaining character outside
     * 0x00-0xFF, or any whitespace, is replaced everywhere by its UTF-8 URLEncoder form, e.g. a
     * newline becomes %0A.
     */
    public static String convertUrl(String url) {
        String result = url;
        if (hasDoubleCharacter(result)) {
            result = result.replaceAll(" ", "%20");
            String regex = "[^\\x00-\\xff]|[\\s\\p{Zs}]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(result);
            Set<String> strs = new HashSet<>();
            while (m.find()) {
                strs.add(m.group());
            }
            try {
                for (String item : strs) {
                    result = result.replaceAll(item, URLEncoder.encode(item, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Stops at the first char in 0x0391..0xFFE5 inclusive, or at a carriage return, newline or
     * space. A string whose only whitespace is a tab returns false, so convertUrl leaves it
     * unchanged.
     */
    public static boolean hasDoubleCharacter(String chineseStr) {
        boolean result = false;
        char[] charArray = chineseStr.toCharArray();
        for (char aCharArray : charArray) {
            if (aCharArray >= 0x0391 && aCharArray <= 0xFFE5 || aCharArray == '\r' || aCharArray == '\n' || aCharArray == ' ') {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 创建空文件
     */
    public static boolean createFileAndFolders(String filePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.isFile();
                if (!result) {
                    L.d(TAG, "创建文件失败:" + filePath + " 是一个文件夹!");
                }
            } else {
                if (file.getParentFile() == null || !file.getParentFile().exists()) {
                    File parentFolder = new File(getFolderName(filePath));
                    if (!parentFolder.exists()) {
                        if (!parentFolder.mkdirs()) {
                            L.d(TAG, "创建文件夹失败:" + parentFolder);
                            return result;
                        }
                    }
                }
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    L.d(TAG, "创建文件失败:" + filePath + ", 原因:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 得到文件夹的路径
     */
    public static String getFolderName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int filePosi = filePath.lastIndexOf(File.separator);
            filePath = (filePosi == -1) ? "" : filePath.substring(0, filePosi);
        }

        return filePath;
    }

    /**
     * 得到文件的名字
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        int filePosi = filePath.lastIndexOf(File.separator);
        return (filePosi == -1) ? filePath : filePath.substring(filePosi + 1);
    }
}

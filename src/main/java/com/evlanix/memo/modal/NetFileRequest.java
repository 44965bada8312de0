/*
 * Downloads text and files over HttpClient with response handlers, reporting failure as an empty
 * string instead of an exception. Files are written to a path derived from the normalized URL, and
 * that path doubles as a local cache.
 */
package com.evlanix.memo.modal;

import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.cache.NetFileDownloadsCacheHelper;
import com.evlanix.memo.httpclient.FileHttpResponseHandlerImpl;
import com.evlanix.memo.httpclient.StringHttpResponseHandlerImpl;
import com.evlanix.net.HttpClient;

public class NetFileRequest {
    public final static String FUN_downloadFile= "downloadFile";

    public final static String FUN_downCalculatingScript= "downCalculatingScript";
    public final static String URI_downCalculatingScript = "https://static.example/words_video/mobile/words_review/index.js";

    public static String downCalculatingScript() throws Exception {
        StringHttpResponseHandlerImpl handler = new StringHttpResponseHandlerImpl();
        HttpClient.instance().get(URI_downCalculatingScript, null,null,handler,true);
        // The handler's fields are read as soon as get returns; any exception it recorded turns
        // the result into an empty string.
        return null!=handler.exception?"":handler.result;
    }

    public static String downloadFile(String url,boolean useNetCache) throws Exception {
        // The URL is normalized before the cache path is derived, so the path and the download use
        // the same string.
        url = HttpClient.createUrl(url);
        String filePath = NetFileDownloadsCacheHelper.getCachedFileAbsolutePath(url) ;
        // With useNetCache true, an existing file is returned without a request. Otherwise the
        // file is fetched again to the same path, and an empty string is returned if that download
        // fails.
        if( !useNetCache || !FileUtils.isFileExist(filePath) ){
            FileHttpResponseHandlerImpl fileDownloadHandler = new FileHttpResponseHandlerImpl();
            fileDownloadHandler.filePath = filePath;
            HttpClient.instance().get(url,null,null,fileDownloadHandler,true);
            filePath = (null == fileDownloadHandler.exception)?fileDownloadHandler.filePath:"";
        }
        return  filePath;
    }
}

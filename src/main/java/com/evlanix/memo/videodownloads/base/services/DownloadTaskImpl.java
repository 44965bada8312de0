/*
 * Downloads one task's URL into its local file over HttpURLConnection, resuming from the bytes
 * already on disk when the server answers with a partial response. onPreDownload checks the task
 * and skips the transfer when the file on disk already has the expected size and MD5.
 * onDownloading then aligns the resume offset with that file and connects, and handleConnect
 * branches on the status code, following redirects through handleUrlReTurn before readFile streams
 * the body. The shared task info (offset, size, MD5, redirect) is updated along the way and
 * published through onUpdateTaskInfo.
 */
package com.evlanix.memo.videodownloads.base.services;

import android.text.TextUtils;
import android.util.Log;

import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.videodownloads.base.core.DownloadTaskInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTaskImpl extends AbsDownloadTask {

	private static final          String TAG         = DownloadTaskImpl.class.getCanonicalName();
	private static final          int    IO_BUFF_SIZE = 8 * 1024;
	/**
	 * True only while readFile is streaming; cancel reports this value to its caller.
	 */
	private                       boolean isReadingFromHttp = false;

	public DownloadTaskImpl(DownloadTaskInfo mTaskInfo, Dispatcher dispatcher) {
		super(mTaskInfo, dispatcher);
	}


	@Override
	protected void onPreDownload() {
		super.onPreDownload();
		log("任务开始!");
		if (!validTaskInfo()) {
			cancel();
		}
		// When the file on disk already matches, onComplete has been reported inside the check, so
		// the download phase is cancelled.
		if (preCheckMd5IfHave()) {
			cancel();
		}
	}

	private boolean validTaskInfo() {
		boolean bValid = false;
		if (mTaskInfo == null || TextUtils.isEmpty(mTaskInfo.getUrl())) {
			onFailed(DownloadErrCode.ERR_BAD_PARAMS, "请求参数错误");
		} else if (!CommonUtil.createFileAndFolders(mTaskInfo.getFilePath())) {
			onFailed(DownloadErrCode.ERR_CREATE_FILE, "请求缓存文件失败!");
		} else {
			bValid = true;
		}

		return bValid;
	}

	private boolean preCheckMd5IfHave() {
		boolean bValid = false;
		// Clamped to zero so that a negative result from FileUtils counts as an empty file.
		final long srcFileSize = Math.max(FileUtils.getFileSize(mTaskInfo.getFilePath()), 0);
		// All three conditions must hold, so without a known MD5 a file of the right size is still
		// downloaded again.
		if (srcFileSize == mTaskInfo.getFileSize() && srcFileSize > 0 && !TextUtils.isEmpty(mTaskInfo.getMd5Code())) {
			if (checkMD5IfNeed()) {
				bValid = true;
				onComplete();
			}
		}
		return bValid;
	}


	@Override
	public void onDownloading() {
		super.onDownloading();
		// onPreDownload may have cancelled the task, in which case no connection is opened.
		if (isCanceled()) {
			return;
		}
		log("正在下载...");
		startConnectAndDownload();
	}

	private void startConnectAndDownload() {
		// Must run before the request is built, because the request's start offset is read from
		// lastSize.
		adjustTaskLastSizeIfNeed();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(CommonUtil.convertUrl(mTaskInfo.getUrl()));
			conn = ConnectionHelp.handleSSLConnection(url);
			conn = ConnectionHelp.setConnectRequestParams( mTaskInfo.getReqMethod(), null,
					mTaskInfo.getLastSize(), -1, conn);
			conn.connect();
			handleConnect(conn);
		} catch (Exception ex) {
			onFailed(DownloadErrCode.ERR_UNKNOWN, "下载失败【downloadUrl:" + mTaskInfo.getUrl() + "】\n【filePath:" + mTaskInfo.getFilePath() + "】\n" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// Runs only after handleConnect returns, so the connection stays open for the whole
			// body read in readFile.
			ConnectionHelp.disconnectQuietly(conn);
		}
	}

	/**
	 * Example: file on disk 300 bytes, lastSize 100, so lastSize becomes 300. If lastSize and the
	 * file on disk are both 1000 and that equals the expected size, lastSize is reset to 0 and the
	 * next request starts over.
	 */
	private void adjustTaskLastSizeIfNeed() {
		final long curFileSize = Math.max(FileUtils.getFileSize(mTaskInfo.getFilePath()), 0);
		boolean bAdjust = false;
		if (mTaskInfo.getLastSize() != curFileSize) {
			mTaskInfo.setLastSize(curFileSize);
			bAdjust = true;
		} else if (curFileSize == mTaskInfo.getFileSize()) {
			mTaskInfo.setLastSize(0);
			bAdjust = true;
		}
		if (bAdjust) {
			onUpdateTaskInfo();
		}
	}

	private void handleConnect(HttpURLConnection conn) throws IOException {
		long len = ConnectionHelp.getContentLength(conn);
		int code = conn.getResponseCode();
		boolean bNeedRunNext = false;
		mTaskInfo.setResponseCode(code);
		// On a partial response, the content length is stored as the file size and readFile
		// appends at lastSize.
		if (code == HttpURLConnection.HTTP_PARTIAL) {//断点响应
			if (!checkLen(len))
				return;
			mTaskInfo.setFileSize(len);
			mTaskInfo.setSupportBreakPoint(true);
			mTaskInfo.setMd5Code(ConnectionHelp.getMd5(conn));
			bNeedRunNext = true;
		} else if (code == HttpURLConnection.HTTP_OK) {
			String contentType = conn.getHeaderField("Content-Type");
			// Only an exact "text/html" header takes this path; a value with parameters such as a
			// charset falls through to a normal download.
			if ("text/html".equals(contentType)) {
				// 处理window.replace
				String newUrl = ConnectionHelp.getWindowReplaceUrl(conn);
				handleUrlReTurn(conn, newUrl);
				return;
			}
			if (!checkLen(len))
				return;
			// A full response resends the whole body, so the offset is reset and readFile
			// truncates the file instead of seeking.
			mTaskInfo.setLastSize(0);
			mTaskInfo.setFileSize(len);
			mTaskInfo.setSupportBreakPoint(false);
			mTaskInfo.setMd5Code(ConnectionHelp.getMd5(conn));
			bNeedRunNext = true;
		} else if (code == HttpURLConnection.HTTP_MOVED_TEMP
				|| code == HttpURLConnection.HTTP_MOVED_PERM
				|| code == HttpURLConnection.HTTP_SEE_OTHER) {
			String newUrl = conn.getHeaderField("Location");
			handleUrlReTurn(conn, newUrl);
		} else {
			onFailed(DownloadErrCode.ERR_BAD_CONNECTION, "任务【" + mTaskInfo.getUrl() + "】下载失败，错误码：" + code);
		}

		// Published before reading so that observers see the new size and MD5 before progress
		// starts.
		if (bNeedRunNext) {
			onUpdateTaskInfo();
			readFile(conn);
		}
	}

	private void handleUrlReTurn(HttpURLConnection conn, String newUrl) throws IOException {
		log("30x跳转，新url为【" + newUrl + "】");
		// Rejects an empty value, the literal text "null", and anything not starting with "http".
		if (TextUtils.isEmpty(newUrl) || newUrl.equalsIgnoreCase("null") || !newUrl.startsWith("http")) {
			onFailed(DownloadErrCode.ERR_BAD_REDIRECT, "获取重定向链接失败");
		} else if (!CommonUtil.checkUrl(newUrl)) {
			onFailed(DownloadErrCode.ERR_BAD_REDIRECT, "下载失败，重定向url错误");
		} else {
			mTaskInfo.setRedirectUrl(newUrl);
			mTaskInfo.setRedirected(true);
			onUpdateTaskInfo();
			// Cookies set by the redirecting response are forwarded to the new request.
			String cookies = conn.getHeaderField("Set-Cookie");// 获取设置的cookie
			HttpURLConnection newConn = (HttpURLConnection) new URL(newUrl).openConnection();
			try {
				newConn = ConnectionHelp.setConnectRequestParams(mTaskInfo.getReqMethod(), null, mTaskInfo.getLastSize(), -1, newConn);
				newConn.setRequestProperty("Cookie", cookies);
				newConn.connect();
				// Each hop recurses into handleConnect, so chains of redirects are followed with
				// the same status handling.
				handleConnect(newConn);
			} finally {
				// This inner connection is closed here; the outermost one is closed in
				// startConnectAndDownload.
				newConn.disconnect();
			}
		}
	}

	private void readFile(HttpURLConnection conn) {
		InputStream       in  = null;
		RandomAccessFile  raf = null;
		try {
			isReadingFromHttp = true;
			in = new BufferedInputStream(ConnectionHelp.convertInputStream(conn));
			// "rwd" mode makes each write of file content go to storage synchronously.
			raf = new BufferedRandomAccessFile(mTaskInfo.getFilePath(), "rwd", IO_BUFF_SIZE);
			if (mTaskInfo.isSupportBreakPoint()) {
				raf.seek(mTaskInfo.getLastSize());
			} else {
				log("该下载不支持断点");
				raf.setLength(0);
			}

			byte[] buffer = new byte[IO_BUFF_SIZE];
			int    len;

			while ((len = in.read(buffer)) != -1) {
				// Cancellation is checked between chunks. Bytes already written stay on disk and
				// lastSize counts them, so a later run can resume.
				if (isCanceled()) {
					return;
				}
				raf.write(buffer, 0, len);
				progress(len);
			}

			// Closed before hashing so that buffered bytes reach the file; the repeat close in
			// finally is quiet.
			ConnectionHelp.closeQuietly(in);
			ConnectionHelp.closeQuietly(raf);

			if(checkMD5IfNeed()){
				onComplete();
			}
		} catch (MalformedURLException ex) {
			onFailed(DownloadErrCode.ERR_BAD_CONNECTION, "下载链接异常" + ex.getMessage());
		} catch (IOException ex) {
			onFailed(DownloadErrCode.ERR_BAD_IO, "下载失败【" + mTaskInfo.getUrl() + "】" + ex.getMessage());
		} catch (Exception ex) {
			onFailed(DownloadErrCode.ERR_BAD_STREAM, "获取流失败" + ex.getMessage());
		}
		finally {
			ConnectionHelp.closeQuietly(in);
			ConnectionHelp.closeQuietly(raf);
			isReadingFromHttp = false;
		}
	}

	/**
	 * Returns true when no MD5 is known. Otherwise the file must match either the base64 digest or
	 * the other digest form from Utils; a failure is reported through onFailed.
	 */
	private boolean checkMD5IfNeed(){
		log("校验MD5...");
		boolean result = true;
		String md5 = mTaskInfo.getMd5Code();
		if (!TextUtils.isEmpty(md5)) {
			File   file          = new File(mTaskInfo.getFilePath());
			if (!file.exists() || !file.isFile()) {
				result = false;
				onFailed(DownloadErrCode.ERR_MD5_DISMATCH, "文件不存在!");
				return result;
			}

			String base64FileMd5 = Utils.getFileMD5BasedOn64(file);
			if (!md5.equalsIgnoreCase(base64FileMd5)) {
				String nativeFileMd5 = Utils.getFileMD5(file);
				if (!md5.equalsIgnoreCase(nativeFileMd5)) {
					result = false;
					onFailed(DownloadErrCode.ERR_MD5_DISMATCH, "检查MD5不符" + ", 期望:" + md5 + ", 结果(base64):" + base64FileMd5 + " , 结果:" + nativeFileMd5);
				}
			}
		}
		return result;
	}

	/**
	 * Advances lastSize by every chunk but publishes at most once per 500 ms. Example: createTime
	 * 10000 and no earlier update: at 10400 nothing is sent; at 10600 it is sent and
	 * lastUpdateTime becomes 10600.
	 */
	private void progress(int readLen) {
		long fileLastSize = mTaskInfo.getLastSize();
		fileLastSize += readLen;
		mTaskInfo.setLastSize(fileLastSize);
		long curTime = System.currentTimeMillis();
		long lastTime = Math.max(mTaskInfo.getLastUpdateTime(), mTaskInfo.getCreateTime());
		if (curTime - lastTime > 500) {
			mTaskInfo.setLastUpdateTime(curTime);
			onUpdateTaskInfo();
		}
	}

	private boolean checkLen(long len) {
		boolean isOk = true;
		// Only a negative length fails the task; a zero length passes.
		if (len < 0) {
			isOk = false;
			onFailed(DownloadErrCode.ERR_FILE_SIZE_NEGATIVE, "任务【" + mTaskInfo.getUrl() + "】下载失败，文件长度小于0");
		}
		return isOk;
	}

	@Override
	public void onComplete() {
		super.onComplete();
		log("任务下载完成");
	}

	@Override
	public void onFailed(int errCode, String err) {
		super.onFailed(errCode, err);
		log(err, true);
	}

	private void log(String msg) {
		log(msg, false);
	}

	private void log(String msg, boolean err) {
		if (err) {
			Log.e(TAG, "任务:" + getName() + "@" + msg);
		} else {
			Log.i(TAG, "任务:" + getName() + "@" + msg);
		}
	}

	@Override
	public boolean cancel() {
		// Captured before super.cancel so the result reflects whether streaming was in progress at
		// the moment of cancelling.
		final boolean isSelfCancelable = this.isReadingFromHttp;
		super.cancel();
		return isSelfCancelable;
	}
}

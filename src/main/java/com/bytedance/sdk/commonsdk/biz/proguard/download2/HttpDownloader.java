/*
 * Downloads a URL into a ".tmp" file that is renamed to the generated name once the database
 * reports it complete. Each run resumes from the temp file's length through a Range header and
 * appends the body with RandomAccessFile while reporting progress. The cancel and pause flags are
 * checked before the request, after the stream opens and on each buffer read. Failures surface as
 * DownloadException with a numeric code.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.download2;


import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadConfig;
import com.bytedance.sdk.commonsdk.biz.proguard.download.DownloadException;
import okhttp3.internal.Util;
import com.pelrizo.support.download.entity.DownloadInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Flags are volatile and are never reset, so a cancelled or paused instance returns at once on
 * every later download.
 */
public final class HttpDownloader implements Downloader {
	private volatile boolean cancelled=false,paused=false;

	/**
	 * 跟随3xx重定向，最多重定向5次，超过则抛出异常；下载被取消或暂停时直接返回当前连接
	 */
	private HttpURLConnection followRedirects(HttpURLConnection conn,long start) throws Exception {
		int redirectNum = 0;
		// Follows at most 5 hops; reaching 5 throws even when the last hop succeeded, and each
		// hop asks for the same Range start as the first request.
		while (conn.getResponseCode() / 100 == 3 && redirectNum < 5) {
			String redirectUri = conn.getHeaderField("Location");
			conn = ConnectionFactory.openConnection(redirectUri, start);
			redirectNum++;
			if(cancelled||paused)return conn;
		}
		if (redirectNum >= 5) {
			throw new DownloadException("redirect too many times(>= 5)",10);
		}
		return conn;
	}


	@Override
	public void download(DownloadInfo info,DownloadConfig config,ProgressListener listener)
			throws DownloadException {

		BufferedInputStream bis=null;
		RandomAccessFile raf=null;
		try {

			if(cancelled)return;
			if(paused)return;

			//检查保存路径是否可用
			if (!config.getDatabase().isValidSavePath(info.getSavePath())) {
				// This is thrown inside the try, so the catch-all below turns it into
				// DownloadException code 15.
				throw new IllegalArgumentException("savePath is invalid");
			}
			String fileName = config.getFileNamer().generate(info.getUrl());
			File target = new File(info.getSavePath(), fileName);

			//检查目标文件是否已经下载
			if (target.exists() && target.isFile()) {

				//补充下载记录的文件总大小
				if (info.getTotalSize() == 0) {
					// A separate request from byte 0 is made only to read Content-Length, which is
					// -1 when the server sends none.
					info.setTotalSize(followRedirects(ConnectionFactory.openConnection(
							info.getUrl(), 0), 0)
							.getContentLength());
				}

				//检查已存在的文件与下载记录是否一致
				if (config.getDatabase().isFileComplete(target, info)) {
					return;
				} else {
					//不一致则删除该文件
					target.delete();
				}
			}

			//检查下载是否被取消,是否被暂停
			if(cancelled||paused)return;

			//定义下载临时文件
			File tmp = new File(info.getSavePath(), fileName + ".tmp");

			// The Range start is the temp file's current length, or 0 when the file does not
			// exist, so an interrupted earlier run continues where it stopped.
			HttpURLConnection conn = followRedirects(ConnectionFactory.openConnection(info.getUrl(),tmp.length()), tmp.length());

			//检查请求是否成功
			if (conn.getResponseCode() / 100 > 3) {
				//服务器没有正确响应请求
				DownloadException downloadException = new DownloadException(
						"request failed with respond code "
								+ conn.getResponseCode());
				downloadException.setCode(12);
				throw downloadException;
			}

			//检测服务器是否按请求的范围续传(206)
			boolean supportBreakpointResume = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			// Without a 206 the server resends from 0, so appending to an old temp file would
			// corrupt it.
			if (!supportBreakpointResume) {
				//如果服务器不支持断点续传而又存在本地临时文件,则删除掉
				if (tmp.exists()) {
					tmp.delete();
				}
			}

			//文件总大小 = 本次响应的内容长度 + 已下载的临时文件长度，长度未知时为-1
			info.setTotalSize(conn.getContentLength() == -1 ? -1 : conn.getContentLength()+tmp.length());

			//取出数据流
			InputStream inStream = conn.getInputStream();

			if (cancelled||paused){
				Util.closeQuietly(inStream);
				return;
			}

			//当服务器响应结果码异常，做异常处理
			if (conn.getResponseCode() / 100 > 3) {
				Util.closeQuietly(inStream);
				throw new DownloadException(
						"request failed with respond code "
								+ conn.getResponseCode(),12);
			}
			//请求的起始位置超出文件末尾时响应码为416
			if (conn.getResponseCode() == 416) {
				return;
			}

			//确保存储空间足够使用
			if (!config.getDatabase().hasEnoughSpace(tmp,conn.getContentLength())) {
				Util.closeQuietly(inStream);
				throw new DownloadException(
						"not enough free space",11);
			}

			bis = new BufferedInputStream(inStream, 32 * 1024);
			raf = new RandomAccessFile(tmp,"rwd");
			// Writing starts at the end of the temp file, which after the 206 check holds either
			// the resumed prefix or nothing.
			raf.seek(tmp.length());

			byte[] buffer = new byte[32 * 1024];
			int len;
			// Progress includes the resumed bytes: with 1000 bytes already in tmp and a
			// Content-Length of 4000, the total is 5000 and the first callback after a 500-byte
			// read reports 1500.
			long downloadedBytes  =tmp.length();
			while ((len = bis.read(buffer)) != -1) {
				// Returning here keeps the partial temp file for a later resume; the finally block
				// still closes both streams.
				if (cancelled){
					return;
				}
				if(paused){
					return;
				}
				raf.write(buffer, 0, len);
				downloadedBytes+=len;
				//回调进度
				if(info.getTotalSize()!=-1&&listener!=null){
					listener.onProgress(info,downloadedBytes,info.getTotalSize());
				}
			}

			//检测下载完整性
			if (!config.getDatabase().isFileComplete(tmp, info)) {
				//临时文件不完整，删除文件
				tmp.delete();
				throw new DownloadException(
						"the download file is incomplete",9);
			} else {
				//重命名为正式文件名
				tmp.renameTo(new File(info.getSavePath(), fileName));
			}

		} catch(DownloadException dex){
			// DownloadException passes through with its own code; an IOException becomes 14 and
			// any other Exception becomes 15.
			throw dex;
		}catch(IOException ioex){
			throw new DownloadException("IOException",14);
		}catch (Exception e) {
			//其他异常统一包装为DownloadException
			throw new DownloadException("other exception",15);
		} finally {
			Util.closeQuietly(bis);
			Util.closeQuietly(raf);
		}
	}

	@Override
	public void cancel() {
		// Because the field is volatile, a running download sees the change at its next check.
		cancelled=true;
	}

	@Override
	public Downloader getDownloader() {
		// Returns a fresh instance with both flags false, which is how to download again after
		// cancel or pause.
		return new HttpDownloader();
	}

	@Override
	public void pause() {
		paused=true;
	}
}

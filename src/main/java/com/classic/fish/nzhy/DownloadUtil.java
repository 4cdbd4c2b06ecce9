/*
 * Runs resource downloads and zip extraction on fresh background threads and reports to one
 * listener. Both public methods wrap their work in a Task and hand it to execute. execute calls
 * onDownloadFailed for any thrown exception and onDownloadSuccess with the returned file
 * otherwise, so only one of the two ends each job. Progress comes from the shared copy loop, which
 * turns a running byte count into a 0–100 percentage against a size the caller passes in.
 * unZipGameRes then adds a final 101.
 */
package com.classic.fish.nzhy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadUtil {

	/**
	 * Built eagerly and holds no fields, so every job runs independently of the others.
	 */
	private static final DownloadUtil instance = new DownloadUtil();

	public static DownloadUtil get() {
		return instance;
	}

	public interface OnDownloadListener {
		void onDownloadSuccess(File file);

		void onDownloading(int progress);

		void onDownloadFailed(Exception e);
	}

	private interface Task {
		File run() throws Exception;
	}

	// 子线程执行, 结果与进度都在该线程回调
	private void execute(final Task task, final OnDownloadListener listener) {
		// Each call starts its own thread, so two jobs started together run in parallel and their
		// listener calls can interleave.
		new Thread(() -> {
			File file;
			try {
				file = task.run();
			} catch (Exception e) {
				listener.onDownloadFailed(e);
				return;
			}
			listener.onDownloadSuccess(file);
		}).start();
	}

	/** 下载到 dir/fileName, 进度为已下载字节占 size 的百分比 */
	public void downloadGameRes(final String url, final String dir, final String fileName, final float size, final OnDownloadListener listener) {
		execute(() -> {
			HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
			connect.setConnectTimeout(10000);
			connect.setReadTimeout(30000);
			int code = connect.getResponseCode();
			// Any status other than 200 disconnects and throws, so the listener gets
			// onDownloadFailed with the code and URL, and no local file is created.
			if (code != HttpURLConnection.HTTP_OK) {
				connect.disconnect();
				throw new IOException("HTTP " + code + " " + url);
			}
			File file = new File(dir, fileName);
			// Creates missing directories. An existing file with the same name is truncated by
			// FileOutputStream and overwritten.
			file.getParentFile().mkdirs();
			try (InputStream in = connect.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				// The count starts at 0, so the percentage covers this one file against size.
				copy(in, out, 0, size, listener);
			} finally {
				connect.disconnect();
			}
			return file;
		}, listener);
	}

	/** 解压到 zip 所在目录, 进度为已解压字节占 size 的百分比, 解压完报 101 */
	public void unZipGameRes(final File zipFile, final float size, final OnDownloadListener listener) {
		execute(() -> {
			File dir = zipFile.getParentFile();
			// done runs across all entries, so progress reflects the total unpacked bytes against
			// size rather than each entry on its own.
			long done = 0;
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File target = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					// Parents are created for file entries too, because a zip may list a file
					// without a directory entry before it.
					target.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(target)) {
						done = copy(zip, out, done, size, listener);
					}
				}
			}
			// Sent only after every entry is written and before success, so a listener can tell
			// finished extraction apart from a copy that merely reached the 100 cap.
			listener.onDownloading(101);
			return zipFile;
		}, listener);
	}

	private long copy(InputStream in, OutputStream out, long done, float size, OnDownloadListener listener) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// -1 makes sure the first chunk always reports. Because this resets on every call, each
		// unzipped entry reports again and may repeat the previous value.
		int lastProgress = -1;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			// done counts bytes and the long times 100 is divided as a float. With size 20000 and
			// 8192 bytes done, 819200 / 20000 = 40.96, which is cast to 40. min caps the result at
			// 100 when more bytes arrive than size promised.
			int progress = (int) Math.min(100, done * 100 / size);
			if (progress != lastProgress) {
				lastProgress = progress;
				listener.onDownloading(progress);
			}
		}
		// Returned so unZipGameRes can carry the running total into the next entry.
		return done;
	}
}

/*
 * Counts the bytes that leave a buffered stream. After each read or skip that yields bytes, it
 * reports the fraction of the total, the count and the total to the listener. mark saves the count
 * and reset restores it, so bytes read again after a reset are not counted twice.
 */
package com.cysalio.and.zazhimi.component;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带缓冲的输入流，每读一段就把进度（比例、已读字节、总字节）报给监听者
 */
public class InputStreamWrapper extends BufferedInputStream {
	private InputStreamProgressListener mListener;
	/**
	 * Supplied by the caller; a total of 0 makes the reported fraction a float division by zero.
	 */
	private long mTotal;
	private long mBytesRead = 0;
	// mark时的已读字节，reset后从这里重新计
	private long mMarkedRead = 0;

	public InputStreamWrapper(InputStream in, int bufferSize, long total) {
		super(in, bufferSize);
		mTotal = total;
	}

	public void setProgressListener(InputStreamProgressListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized int read() throws IOException {
		int b = super.read();
		// The -1 at end of stream is not counted.
		if (b >= 0)
			onBytesRead(1);
		return b;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		int count = super.read(b, off, len);
		if (count > 0)
			onBytesRead(count);
		return count;
	}

	@Override
	public synchronized long skip(long n) throws IOException {
		long count = super.skip(n);
		if (count > 0)
			onBytesRead(count);
		return count;
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
		mMarkedRead = mBytesRead;
	}

	@Override
	public synchronized void reset() throws IOException {
		super.reset();
		mBytesRead = mMarkedRead;
	}

	private void onBytesRead(long count) {
		mBytesRead += count;
		// For example, 512 of 2048 bytes reports 0.25.
		if (mListener != null)
			mListener.onProgress((float) mBytesRead / mTotal, mBytesRead, mTotal);
	}

	public interface InputStreamProgressListener {
		public void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
	}
}

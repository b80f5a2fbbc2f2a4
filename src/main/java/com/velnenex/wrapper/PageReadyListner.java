/*
 * Both calls arrive on Page's worker thread, onPreviewReady first; onPageReady carries the build
 * time in milliseconds.
 */
package com.velnenex.wrapper;

/**
 * Told by Page when the page's preview picture is drawn and when all its items are cut.
 */
public interface PageReadyListner
{
	public void onPageReady(long loadTimeMillis);

	public void onPreviewReady();
}

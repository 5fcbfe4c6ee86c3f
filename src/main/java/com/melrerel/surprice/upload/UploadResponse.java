/*
 * Events UploadQueue reports to its single registered listener.
 */
package com.melrerel.surprice.upload;

public interface UploadResponse
{
	void onItemAdded();

	void onTaskStarted();

	void onTaskProgressed();

	void onTaskSucceeded();

	void onTaskFailed();
}

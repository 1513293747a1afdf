package com.jalladex.view;

import androidx.annotation.NonNull;

import crop.CropRequest;

/**
 * The page stack as the activity sees it: a picture taken or picked for cropping is handed to it
 * as a crop page.
 */
public interface PageContainer {

	/**
	 * Each call hands over one picture's request; null is not allowed.
	 */
	void startCrop(@NonNull CropRequest request);
}

/*
 * Contract used to set up ads for an activity and to show one by request name.
 */
package com.lantanix.flipworld.android;

import android.app.Activity;

public interface AdsAdapter {
	void Init(Activity context);

	void Show(String video);
}

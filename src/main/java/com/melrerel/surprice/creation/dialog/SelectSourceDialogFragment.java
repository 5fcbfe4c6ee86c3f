/*
 * Lets the user choose between taking a picture and picking one from the gallery. Each tap, and
 * the dialog's dismissal, is passed to the Callback found by CallbackUtils, and the call is
 * skipped when no callback is found. The tap handlers do not dismiss the dialog themselves.
 */
package com.melrerel.surprice.creation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.dialog.BaseDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.surprice.creation.R;

public final class SelectSourceDialogFragment extends BaseDialogFragment {
	@Deprecated public SelectSourceDialogFragment() {}

	public static Fragment newInstance(FragmentManager fragmentManager) {
		final SelectSourceDialogFragment fragment = new SelectSourceDialogFragment();
		fragment.show(fragmentManager, "SELECT_SOURCE_DIALOG");
		return fragment;
	}

	@Override protected final int getContentLayoutId() {
		return R.layout.cre_dialog_fragment_select_source;
	}

	/**
	 * Runs on every dismissal, so the caller learns the dialog closed even after a source was
	 * requested.
	 */
	@Override public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		final Callback listener = CallbackUtils.findCallback(this, Callback.class);
		if(listener != null) listener.onSourceDialogDismissed();
	}

	@CalledByReflection public final void onPickGallery(View v) {
		final Callback listener = CallbackUtils.findCallback(this, Callback.class);
		if(listener != null) listener.onGalleryRequested();
	}

	@CalledByReflection public final void onTakePicture(View v) {
		final Callback listener = CallbackUtils.findCallback(this, Callback.class);
		if(listener != null) listener.onTakePictureRequested();
	}

	@Override public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.cre_select_source_title);
		// With the standard buttons hidden, the two source rows are the only actions.
		setButtonsVisible(false);

		// Handlers are bound by method name to the CalledByReflection methods above.
		ListenerUtils.setClickHandler(view, R.id.take_picture, this, "onTakePicture");
		ListenerUtils.setClickHandler(view, R.id.pick_gallery, this, "onPickGallery");
	}

	public static interface Callback {
		void onSourceDialogDismissed();
		void onTakePictureRequested();
		void onGalleryRequested();
	}
}

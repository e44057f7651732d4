/*
 * Confirm callback that resets the camera of the activity held by the given
 * FactoryInfoClickListener; cancel does nothing.
 */
package com.tutk.kalay;

class WaitCallbackAdapter implements ConfirmDialog.ConfirmListener {
	final FactoryInfoClickListener listener;

	WaitCallbackAdapter(FactoryInfoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConfirm() {
		listener.activity.resetCamera();
	}

	@Override
	public void cancel() {
	}
}

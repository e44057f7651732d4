package com.tutk.kalay;

class WaitCallbackAdapter implements ConfirmDialog.ConfirmListener {
	final FactoryInfoClickListener wrapper;

	WaitCallbackAdapter(FactoryInfoClickListener wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onConfirm() {
		// Confirming resets the camera; cancel does nothing.
		wrapper.activity.resetCamera();
	}

	@Override
	public void cancel() {
	}
}

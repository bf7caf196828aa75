package ui.engine.core;

/**
 * Used to mark a frame callback.
 */
final class FrameCallbackToken {
	@Override
	public String toString() {
		return "FRAME_CALLBACK_TOKEN";
	}
}

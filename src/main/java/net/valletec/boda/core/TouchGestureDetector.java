/*
 * Wraps a libGDX GestureDetector so that pan, pan stop, fling and tap reach one callback as a
 * GestureType and two floats, while other gestures keep the adapter defaults. The floats differ by
 * type: fling passes velocities, pan passes deltas, and pan stop and tap pass screen coordinates.
 */
package net.valletec.boda.core;

import com.badlogic.gdx.input.GestureDetector;

public class TouchGestureDetector extends GestureDetector {

	public enum GestureType { pan, panstop, fling, tap }
	
	public interface GestureCallback {
		public void onGesture(GestureType type, float x, float y);
	}
	
	public TouchGestureDetector(GestureCallback callback) {
		// The forwarder has to be built inside the super call, so it is a static nested class that
		// holds the callback itself.
		super(new GestureForwarder(callback));
	}
	
	private static class GestureForwarder extends GestureAdapter {

		GestureCallback callback;
		
		public GestureForwarder(GestureCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			this.callback.onGesture(TouchGestureDetector.GestureType.fling, velocityX, velocityY);
			// Returns the adapter's result, false, so the gesture is never reported as handled.
			return super.fling(velocityX, velocityY, button);
		}
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			this.callback.onGesture(TouchGestureDetector.GestureType.pan, deltaX, deltaY);
			return super.pan(x, y, deltaX, deltaY);
		}
		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			this.callback.onGesture(TouchGestureDetector.GestureType.panstop, x, y);		
			return super.panStop(x, y, pointer, button);
		}		
		@Override
		public boolean tap(float x, float y, int count, int button) {
			this.callback.onGesture(TouchGestureDetector.GestureType.tap, x, y);			
			return super.tap(x, y, count, button);
		}
	}	
}

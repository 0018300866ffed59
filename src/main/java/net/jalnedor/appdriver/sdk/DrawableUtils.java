/*
 * Builds StateListDrawable objects that choose an image from a view's state. Every builder adds
 * the same six state sets in the same order. A StateListDrawable uses the first entry whose states
 * all match, so this order decides which image wins. The bitmap and simple variants convert or
 * reuse their inputs and pass them to createStateDrawable, while the resource variant loads its
 * drawables itself.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
	/**
	 * Uses the BitmapDrawable constructor that takes no Resources argument.
	 */
	public static Drawable bitmapToDrawable(Bitmap image) {
		return new BitmapDrawable(image);
	}

	/**
	 * Creates a new StateListDrawable from the supplied drawable resource ids; -1 leaves a state without a drawable.
	 */
	public static StateListDrawable createStateDrawableFromResources(Context context, int normal_state, int pressed_state, int focus_state, int window_focus_state) {
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		Drawable normalDrawable = null;
		
		if (normal_state != -1)
			normalDrawable = context.getResources().getDrawable(normal_state);
		
		Drawable pressDrawable = null;
		
		if (pressed_state != -1)
			pressDrawable = context.getResources().getDrawable(pressed_state);
		
		Drawable focusDrawable = null;
		
		if (focus_state != -1)
			focusDrawable = context.getResources().getDrawable(focus_state);
		
		Drawable windowDrawable = null;
		
		if (window_focus_state != -1)
			windowDrawable = context.getResources().getDrawable(window_focus_state);
		
		// Trace: a pressed, enabled view matches the first entry, and an enabled, focused view
		// matches the second. Any other enabled view stops at the third entry, so the focused and
		// window-focused entries below are reached only by disabled views. The empty set catches
		// whatever is left.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled,	android.R.attr.state_focused }, focusDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_window_focused }, windowDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		
		return stateListDrawable;
	}
	
	/**
	 * Creates a new StateListDriwable using the supplied Bitmaps.
	 */
	public static StateListDrawable createStateDrawableFromBitmaps(Bitmap normal, Bitmap focused, Bitmap pressed) {
		
		// The parameter order here is normal, focused, pressed, while createStateDrawable takes
		// normal, pressed, focused, so the call below swaps them. The pressed image also fills the
		// window-focused slot.
		Drawable normalDrawable = bitmapToDrawable(normal);
		Drawable focusedDrawable = bitmapToDrawable(focused);
		Drawable pressedDrawable = bitmapToDrawable(pressed);
		
		return createStateDrawable(normalDrawable, pressedDrawable, focusedDrawable, pressedDrawable);
	}


	public static StateListDrawable createStateDrawableSimple(Drawable normal, Drawable pressed, Drawable focused) {
		// The focused drawable also serves as the window-focused one.
		return createStateDrawable(normal, pressed, focused, focused);
	}

	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable focused, Drawable windowFocused) {

		StateListDrawable stateListDrawable = new StateListDrawable();
	
		// Same order and matching as in createStateDrawableFromResources.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled,	android.R.attr.state_focused }, focused);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normal);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
		stateListDrawable.addState(new int[] { android.R.attr.state_window_focused }, windowFocused);
		stateListDrawable.addState(new int[] {}, normal);

		return stateListDrawable;
	}
}

/*
 * Builds the color and drawable state lists and the rounded shapes used to style buttons in code.
 * It extends View only so its static methods can reach View's protected state-set constants; the
 * constructor just passes the context on.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

public class ButtonStyles extends View {

  /**
   * create the color state list.
   * the color state list will contain the provided colors.
   */
  public static ColorStateList createColorStateList(int normal, int focused,
                                                    int pressed, int selected) {
    // A ColorStateList returns the color of the first state set the view matches, so order
    // matters: pressed and enabled gives pressed, enabled and focused gives focused, plain enabled
    // gives normal, a disabled focused view gives focused, a disabled view in a focused window
    // gives selected, and the empty set at the end matches everything else and gives normal.
    int[] colors = new int[] { pressed, focused, normal, focused, selected, normal };
    int[][] states = new int[6][1];
    states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
    states[2] = new int[] { android.R.attr.state_enabled };
    states[3] = new int[] { android.R.attr.state_focused };
    states[4] = new int[] { android.R.attr.state_window_focused };
    states[5] = new int[] {};
    return new ColorStateList(states, colors);
  }

  /**
   * create a black rounded border with a white interior
   */
  public static ShapeDrawable createBorderDrawable() {
    ShapeDrawable background = new ShapeDrawable();
    Shape shape = new RoundedBorderShape();
    background.setShape(shape);
    return background;  	
  }

  /**
   * create grey fill for light grey button 
   */
  public static ShapeDrawable createFillDrawable() {
  	ShapeDrawable background = new ShapeDrawable();
  	Shape shape = new InnerFillShape();
  	background.setShape(shape);
  	return background;
  }

  
  /**
   * create state list drawable from the normal, focused and pressed drawables.
   */
  public static StateListDrawable createStateDrawable(Drawable[] drawables) {

    StateListDrawable backgrounds = new StateListDrawable();

    // The array must hold at least three entries in the order normal, focused, pressed; as with
    // the color list, the first matching state set wins.
    Drawable normal = drawables[0];
    Drawable focused = drawables[1];
    Drawable pressed = drawables[2];

    backgrounds.addState(PRESSED_ENABLED_STATE_SET, pressed);
    backgrounds.addState(ENABLED_FOCUSED_STATE_SET, focused);
    backgrounds.addState(ENABLED_STATE_SET ,normal); 
    backgrounds.addState(FOCUSED_STATE_SET ,focused);
    backgrounds.addState(EMPTY_STATE_SET ,focused); 
    return backgrounds;
  }

  public ButtonStyles(Context context) {
    super(context);
  }

}

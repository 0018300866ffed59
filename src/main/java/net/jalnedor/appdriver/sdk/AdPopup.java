/*
 * Builds and shows a full-screen ad popup over an Activity. The constructors read the screen size
 * and the status bar height from the decor view. show stores the ad drawable and calls buildPopup,
 * which sizes the image to fit, frames it in white with a close button and puts it in a new
 * PopupWindow. Taps on the image go to AdPopupClickListener with the ad URL, and taps on the close
 * button go to AdPopupCloseButtonClickListener. Both listeners receive this object, so they share
 * its popupWindow, handler and closeListener fields.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

class AdPopup {
	Context context;
	Handler handler;
	Bitmap closeIcon;
	PopupWindow popupWindow;
	CloseListener closeListener;
	/**
	 * Pixel sizes are read once in the constructor, so a rotation after construction does not
	 * change what later show calls use.
	 */
	int screenWidth, screenHeight;
	/**
	 * Top edge of the window's visible frame, used as the status bar height: it is taken off the
	 * popup's height and passed as the y offset in show.
	 */
	int statusBarHeight;
	View rootView;
	private Drawable popupDrawable;
    /**
     * Stays 0 when the four-argument constructor is used, and is passed to setAnimationStyle as it
     * is.
     */
    int animationStyle;	

    /**
     * The context must be an Activity, because it is cast to reach the window and the window
     * manager; any other context throws ClassCastException here.
     */
    AdPopup(Context context, Handler handler, Bitmap closeIcon, CloseListener listener) {
		this.context = context;
		this.closeListener = listener;
		
		rootView = ((Activity) this.context).getWindow().getDecorView();
		
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		
		this.closeIcon = closeIcon;
		
		this.handler = handler;
    }

    /**
     * Same setup as the other constructor, but it also keeps the animation style given for the
     * popup window.
     */
    AdPopup(Context context, Handler handler, Bitmap closeIcon, int animationStyle, CloseListener listener) {
		this.context = context;
		this.closeListener = listener;
		
		rootView = ((Activity) this.context).getWindow().getDecorView();
		
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		
		this.closeIcon = closeIcon;
		this.animationStyle = animationStyle;
		this.handler = handler;
    }
	
	/**
	 * popupDrawable must be set first (show does this) and must report a positive intrinsic width
	 * and height, since both are used to scale the image below. Each call creates a new
	 * PopupWindow and replaces the field, so the listeners made here act on that new window.
	 */
	private void buildPopup(final String popupAdUrl) {
		
		popupWindow = new PopupWindow(context);
		RelativeLayout rootPane = new RelativeLayout(context);
        // Portrait takes the status bar off the height, landscape takes it off the width.
        if (screenHeight > screenWidth) {
        	rootPane.setLayoutParams(new WindowManager.LayoutParams(screenWidth, screenHeight - statusBarHeight));
        } else {
        	rootPane.setLayoutParams(new WindowManager.LayoutParams(screenWidth - statusBarHeight, screenHeight));
        }
        
        int imageWidth = 0;
        int imageHeight = 0;
        
        RelativeLayout contentWrapper = new RelativeLayout(context);
        // Scale the ad image to the screen, keeping its aspect ratio
        if (screenHeight > screenWidth) {
        	// Portrait example: a 1080x1920 screen and a 600x800 drawable give height 1870 and
        	// width 1402. That is over 1050, so the width becomes 1050 and the height 1400, which
        	// keeps the aspect ratio.
        	imageHeight = screenHeight - 50;
        	imageWidth = (int) ((float) imageHeight / popupDrawable.getIntrinsicHeight() * popupDrawable.getIntrinsicWidth());
        	if (imageWidth > screenWidth - 30) {
        		imageWidth = screenWidth - 30;
        		imageHeight = (int) ((float) imageWidth / popupDrawable.getIntrinsicWidth() * popupDrawable.getIntrinsicHeight());
        	}
        } else {
        	// Landscape example: on a 1920x1080 screen the same drawable gives height 1020 and
        	// width 765. That is under the 1820 limit, so the second step is skipped.
        	imageHeight = screenHeight - 60;
        	imageWidth = (int) ((float) imageHeight / popupDrawable.getIntrinsicHeight() * popupDrawable.getIntrinsicWidth());
        	if (imageWidth > screenWidth - 100) {
        		imageWidth = screenWidth - 100;
        		imageHeight = (int) ((float) imageWidth / popupDrawable.getIntrinsicWidth() * popupDrawable.getIntrinsicHeight());
        	}
        }
        // The wrapper is 10 px larger than the image each way, which leaves a 5 px white border
        // around the centred image.
        RelativeLayout.LayoutParams contentWrapperParams = new RelativeLayout.LayoutParams(imageWidth + 10, imageHeight + 10);
        contentWrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentWrapper.setLayoutParams(contentWrapperParams);
        contentWrapper.setBackgroundColor(Color.WHITE);
        
        ImageView adImage = new ImageView(context);
        RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        adImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adImage.setLayoutParams(adImageParams);
		adImage.setBackgroundDrawable(popupDrawable);
        contentWrapper.addView(adImage);
        adImage.setOnClickListener(new AdPopupClickListener(this, popupAdUrl));
        
        ImageView closeButton = new ImageView(context);
        
        // Scales the icon height by screenHeight/960 with a floor of 30 px, and the button is
        // square. A 40 px icon gives 80 on a 1920 px tall screen, and gives 20 on a 480 px screen,
        // which is raised to 30.
        int close_button_size = (int) (screenHeight / 960.0F * closeIcon.getHeight());
        if (close_button_size < 30) {
        	close_button_size = 30;
        }
        
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(close_button_size, close_button_size);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Inset 5 px from the wrapper's top-right corner, which places the button over the image's
        // corner.
        closeButtonParams.setMargins(0, 5, 5, 0);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setImageBitmap(closeIcon);
        closeButton.setOnClickListener(new AdPopupCloseButtonClickListener(this));
        contentWrapper.addView(closeButton);
        rootPane.addView(contentWrapper);

        // ColorDrawable takes an ARGB value, so this is half-transparent white behind the framed
        // image.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80FFFFFF));
        popupWindow.setAnimationStyle(animationStyle);
        
        // The popup covers the full screen width and the screen height less the status bar.
        if (screenHeight > screenWidth) {
            popupWindow.setWidth(screenWidth);
            popupWindow.setHeight(screenHeight - statusBarHeight);
        } else {
            popupWindow.setWidth(screenWidth);
            popupWindow.setHeight(screenHeight - statusBarHeight);
        }
        
        popupWindow.setContentView(rootPane);
        popupWindow.setOutsideTouchable(false);
	}

	/**
	 * Stores the drawable before buildPopup reads it, then centres the popup on the decor view,
	 * shifted down by statusBarHeight.
	 */
	void show(Drawable drawable, String popupAdUrl) {
		popupDrawable = drawable;
		buildPopup(popupAdUrl);
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, statusBarHeight);
	}
}

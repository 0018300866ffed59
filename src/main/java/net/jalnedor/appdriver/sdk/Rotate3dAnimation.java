/*
 * Rotates a view about the Y axis from one angle to another as the animation runs, using a Camera
 * to build a perspective matrix for each frame. The camera is created in initialize, which the
 * animation framework calls before applyTransformation.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified
 * angles.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final boolean mReverse;
	/**
	 * Created in initialize rather than in the constructor, so it is null until then.
	 */
	private Camera mCamera;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around a center point on the 2D space, definied by a pair of
	 * X and Y coordinates, called centerX and centerY.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center of the 3D rotation
	 * @param centerY
	 *            the Y center of the 3D rotation
	 * @param depthZ
	 *            not used
	 * @param reverse
	 *            selects the translation branch; both translate by zero
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = mFromDegrees;
		// Linear interpolation; for example, going from 0 to 90 degrees at interpolatedTime 0.5
		// gives 45 degrees.
		float degrees = fromDegrees
				+ (mToDegrees - fromDegrees) * interpolatedTime;

		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Camera camera = mCamera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep the rotation from piling up across frames; only the matrix copied
		// out by getMatrix holds this frame's rotation.
		camera.save();
		if (mReverse) {
			camera.translate(0.0f, 0.0f, 0.0f);
		} else {
			camera.translate(0.0f, 0.0f, 0.0f);
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// The camera rotates about the origin; shifting the view by minus the center first and
		// back afterwards makes it turn about (centerX, centerY). For example, a 200-pixel-wide
		// view with centerX 100 turns about its middle.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

/*
 * Rotates a view around the Y axis from fromDegrees to toDegrees with an
 * accelerate-then-decelerate curve. initialize fixes the pivot at the parent's centre and creates
 * the Camera. applyTransformation builds each frame's matrix from that Camera, so it relies on
 * initialize having run first.
 */
package gift3;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

    public final float fromDegrees;
    public final float toDegrees;
    public Camera camera;
    public float pivotX;
    public float pivotY;

    public FlipAnimation(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {

        // Linear in the interpolated time; for example, from 0 to 90 at time 0.5 gives 45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float centerX = pivotX;
        float centerY = pivotY;
        Camera camera = this.camera;
        Matrix matrix = transformation.getMatrix();
        camera.save();

        // With depth 0, the Z translate moves nothing, so each frame is a pure Y rotation.
        float depth = 0;
        camera.translate(0.0F, 0.0F, depth * (1.0F - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Pre- and post-translating moves the rotation centre from the origin to (pivotX, pivotY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public final void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot uses half of the parent size, not the view's size, and integer division drops
        // the half pixel; for example, a parent width of 301 gives 150.
        this.pivotX = parentWidth / 2;
        this.pivotY = parentHeight / 2;
        this.camera = new Camera();
    }


}

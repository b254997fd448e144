/*
 * Image view that turns two-finger pinches and rotations into one accumulated Matrix. The first
 * gesture step copies the matrix the current scale type produced and switches to MATRIX, so later
 * scale and rotate steps build on what is already on screen. reset() clears the matrix and returns
 * to FIT_CENTER.
 */
package com.renvonia.medical.base.view.phoneview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、旋转的图片。手势开始时接管当前的显示矩阵，reset() 恢复为 FIT_CENTER。
 */
public class PhotoView extends AppCompatImageView implements RotateListener {

    /**
     * Running transform; every gesture step post-multiplies onto it.
     */
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final RotateGestureDetector rotateDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                takeMatrix();
                // Scales by the step's factor around the fingers' focus; a factor of 1.1 at (100,
                // 200) grows the image by 10% about that point.
                transform.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(transform);
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(this);
    }

    /**
     * 第一次变换前，从当前缩放方式算出的矩阵开始，之后改用 MATRIX 显示。
     */
    private void takeMatrix() {
        // Skipped once the view is in MATRIX mode, so the copy happens only on the first step
        // after construction or reset.
        if (getScaleType() != ScaleType.MATRIX) {
            transform.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public void onRotate(float deltaAngle, float focusX, float focusY) {
        takeMatrix();
        transform.postRotate(deltaAngle, focusX, focusY);
        setImageMatrix(transform);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events, including later pointer moves,
        // coming to this view.
        return true;
    }

    /**
     * 清除缩放和旋转。
     */
    public void reset() {
        transform.reset();
        // Leaving MATRIX mode makes the next gesture copy the fitted matrix again.
        setScaleType(ScaleType.FIT_CENTER);
    }
}

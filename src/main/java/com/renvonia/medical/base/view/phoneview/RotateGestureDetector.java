/*
 * Turns two-finger moves into rotation steps by comparing the line between the first two pointers
 * with its direction on the previous event, then passes each step and the pointers' midpoint to a
 * RotateListener.
 */
package com.renvonia.medical.base.view.phoneview;

import android.view.MotionEvent;

public class RotateGestureDetector {

    private float x0;
    private float x1;
    private float y0;
    private float y1;
    private float lastAngle;
    private float currentAngle;

    private RotateListener listener;

    private static final int MAX_ANGLE = 120;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    private float calculateSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);

        x1 = event.getX(1);
        y1 = event.getY(1);

        // Returns a slope, not an angle; equal x values give an infinite slope, which atan turns
        // into 90 degrees.
        return (y1 - y0) / (x1 - x0);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentAngle = calculateSlope(event);
                    double deltaAngle = Math.toDegrees(Math.atan(currentAngle))
                            - Math.toDegrees(Math.atan(lastAngle));

                    // atan gives -90 to 90, so turning past vertical flips the reading by about
                    // 180; steps over 120 degrees are dropped, although lastAngle still updates.
                    if (Math.abs(deltaAngle) <= MAX_ANGLE) {
                        listener.onRotate((float) deltaAngle, (x1 + x0) / 2.0f, (y1 + y0) / 2.0f);
                    }

                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastAngle = calculateSlope(event);
                }
                break;
            default:
                break;
        }
    }


}

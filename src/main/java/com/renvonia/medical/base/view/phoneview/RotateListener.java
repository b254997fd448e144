/*
 * Receives a rotation step in degrees and the two pointers' midpoint.
 */
package com.renvonia.medical.base.view.phoneview;

interface RotateListener {

    void onRotate(float deltaAngle, float focusX, float focusY);

}

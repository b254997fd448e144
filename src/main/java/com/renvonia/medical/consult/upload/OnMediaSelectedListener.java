/*
 * Gets a media item each time MediaUploader changes its upload state or progress.
 */
package com.renvonia.medical.consult.upload;

import com.renvonia.medical.consult.patients.data.model.MediaBean;

public interface OnMediaSelectedListener {

    void onMediaSelected(MediaBean mediaBean);
}

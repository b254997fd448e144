/*
 * Marked with @Keep so code shrinking leaves it alone, this holder groups the MediaStoreEntity
 * items shot on one date under that date's text and carries a fold flag.
 */
package com.renvonia.medical.consult.scan.data.model;

import androidx.annotation.Keep;

import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;

import java.util.List;

 @Keep
public class MouthImageResult {

    /**
     *  拍摄日期字符串
     */
    private String shootDateStr;
    /**
     * Held by reference: setImageList keeps the caller's list and getImageList returns that same
     * list, so changes made through either side are shared.
     */
    private List<MediaStoreEntity> imageList;
     /**
      * 收起状态
      */
     private boolean foldOpen=Boolean.TRUE;

     public List<MediaStoreEntity> getImageList() {
        return imageList;
    }

    public void setShootDateStr(String shootDateStr) {
        this.shootDateStr = shootDateStr;
    }

    public String getShootDateStr() {
        return shootDateStr;
    }

    public boolean isFoldOpen() {
        return foldOpen;
    }

    public void setFoldOpen(boolean foldOpen) {
        this.foldOpen = foldOpen;
    }

    public void setImageList(List<MediaStoreEntity> imageList) {
        this.imageList = imageList;
    }
}

/*
 * Serializable holder that pairs an image list with an int index; BigImageModel builds it by
 * parsing a JSON parameter.
 */
package com.renvonia.medical.mine.set.data.model;

import java.io.Serializable;
import java.util.List;

public class BigImageBean implements Serializable {
    private static final long serialVersionUID = 2150591591322397926L;

    private List<TimeImageResult.ImageBean> imgList;
    /**
     * Stays 0 when the JSON carries no index.
     */
    private int index;

    public List<TimeImageResult.ImageBean> getImgList() {
        return imgList;
    }

    public int getIndex() {
        return index;
    }

    public void setImgList(List<TimeImageResult.ImageBean> imgList) {
        this.imgList = imgList;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

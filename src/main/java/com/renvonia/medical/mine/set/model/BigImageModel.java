/*
 * Turns the JSON string passed in the "message" parameter into a BigImageBean and publishes it for
 * the viewer activity.
 */
package com.renvonia.medical.mine.set.model;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.mine.set.data.model.BigImageBean;
import com.zallara.ff.base.page.BizViewModel;

public class BigImageModel extends BizViewModel {
    public MutableLiveData<BigImageBean> imageLiveData = new MutableLiveData<>();

    @Override
    public void onViewCreated() {
        String message = getParams().getString("message");
        BigImageBean bigImageBean = JSON.parseObject(message, BigImageBean.class);
        // When parsing yields null, nothing is published and the viewer keeps its empty list.
        if (bigImageBean != null) {
            imageLiveData.setValue(bigImageBean);
        }

    }

    @Override
    protected void onNetErrorViewClick() {

    }
}

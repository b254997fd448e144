/*
 * Tagged for the register_mis autoinject target; when shoot is invoked it passes the
 * ScanStateListener interface together with the ScanUploader class to MisManager.register.
 */
package com.renvonia.medical.consult.scan.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.listener.ScanStateListener;
import com.renvonia.medical.consult.scan.utils.ScanUploader;

@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        MisManager.register(ScanStateListener.class, ScanUploader.class);
    }

}

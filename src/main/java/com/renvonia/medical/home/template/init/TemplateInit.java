/*
 * Prepares the shared TemplateRegistry at the InitStage.ON_MAIN_THREAD stage. It configures the
 * registry's keys first, including "type" and "dataModule", and then registers a
 * TemplateLayoutRegistry, so the key setup is in place before any template layouts are added.
 */
package com.renvonia.medical.home.template.init;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.medical.home.template.TemplateLayoutRegistry;
import com.syvilor.common.template.TemplateRegistry;
import com.zallara.ff.base.initial.InitStage;

@AutoBowArrow(target = InitStage.ON_MAIN_THREAD)
public class TemplateInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        TemplateRegistry registry = TemplateRegistry.getInstance();
        registry.configureKeys("","type","dataModule", "");
        registry.registerTemplates(new TemplateLayoutRegistry());
    }
}

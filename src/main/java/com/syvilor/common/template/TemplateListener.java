/*
 * Callback that receives an event bundle along with the template that raised it.
 */
package com.syvilor.common.template;

import android.os.Bundle;

public interface TemplateListener {
    void onTemplateEvent(Template source, Bundle event);
}

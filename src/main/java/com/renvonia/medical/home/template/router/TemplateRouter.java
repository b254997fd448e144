/*
 * Declares a router route that opens TemplateActivity at the path template/jump under the
 * annotated scheme and host, passing a page title and a template URL as the title and url
 * parameters.
 */
package com.renvonia.medical.home.template.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.home.template.TemplateActivity;

@RouterHost("app.example")
@RouterScheme("sykq")
public interface TemplateRouter {
    @Activity(TemplateActivity.class)
    @Path("template/jump")
    void jumpToTemplate(
            @Param("title") String title,
            @Param("url") String templateUrl
    );
}

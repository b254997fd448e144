/*
 * Declares one route, scheme sykq, host app.clinic.example and path media/videoPlay, which opens
 * VideoPlayActivity with the videoUrl and videoPlayUrl parameters.
 */
package com.renvonia.medical.home.media.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.home.media.VideoPlayActivity;

@RouterHost("app.clinic.example")
@RouterScheme("sykq")
public interface VideoPlayRouter {

    @Activity(VideoPlayActivity.class)
    @Path("media/videoPlay")
    void playVideo(@Param("videoUrl")String videoUrl, @Param("videoPlayUrl")String playUrl);
}

package com.syvilor.common.permissions.request;

import com.syvilor.common.permissions.PermissionStarter;
import com.syvilor.common.permissions.source.RequestSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBuilder2 {

    private RequestSource source;

    public RequestBuilder2(RequestSource source) {
        this.source = source;
    }

    public MultiRequest permission(String... permissions) {
        return new MultiRequest(source, permissions);
    }

    /**
     * The groups are asked for together, as one flat list.
     */
    public MultiRequest permission(String[]... groupPermissions) {
        List<String> permissions = new ArrayList<>();
        for (String[] group : groupPermissions) {
            permissions.addAll(Arrays.asList(group));
        }
        return permission(permissions.toArray(new String[0]));
    }

    /**
     * Opens the app's settings page; the callback is told when the user comes back.
     */
    public PermissionStarter starter() {
        return new SettingStarter(source);
    }
}

package com.syvilor.common.permissions;

/**
 * Shares the app's files under the authority "<package>.file.path.share" (see Permissions.getUriForFile);
 * the paths are in res/xml/permission_file_paths.xml.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}

/*
 * Stand-in for the Umeng update SDK's answer (not served by any registry): the fields the app
 * reads of a new version.
 */
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
    public String path;
    public String target_size;
}

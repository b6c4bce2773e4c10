// Stand-in for the host platform's permission service (see README): grants held as data.
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

public class PermissionServiceHelper {

    private static final Set<String> GRANTS = new HashSet<>();

    /** Entered by the host, as an administrator grants a permission item on an entity of an app. */
    public static synchronized void grant(long userId, String appId, String entityNum, String permItemId) {
        GRANTS.add(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }

    public static synchronized boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return GRANTS.contains(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }
}

/*
 * Returns whether the current request user holds the PERM_VIEW permission item on the given
 * entity, checked under a fixed application identifier through PermissionServiceHelper.
 */
package kd.hrmp.hcf.business.attachedtable.util;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionUtil {

    private static final String PERM_VIEW = "47150e89000000ac";

    public static boolean hasPermission(String entityNumber) {
        long currUser = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.checkPermission(currUser, "15W6K=0MEPN8",
                entityNumber, PERM_VIEW);
    }
}

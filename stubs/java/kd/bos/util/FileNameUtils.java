// Stand-in for the host platform's file name helper (see README).
package kd.bos.util;

public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, String appId, String formId, Object pkId, String fileExt) {
        return String.join("/", tenantId, accountId, appId, formId, String.valueOf(pkId)) + "." + fileExt;
    }
}

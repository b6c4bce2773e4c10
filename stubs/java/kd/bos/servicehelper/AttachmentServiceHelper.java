// Stand-in for the host platform's attachment service (see README): attachments are bos_attachment
// rows linked to a record by form (fbilltype) and primary key (finterid).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentServiceHelper {

    private static final HRBaseServiceHelper ATTACHMENTS = new HRBaseServiceHelper("bos_attachment");

    public static void remove(String formId, Object pkId) {
        ATTACHMENTS.deleteByFilter(record(formId, pkId).toArray());
    }

    /** The attachment row that carries that uid, or null. */
    public static DynamicObject getAttCreatorByUID(String uid) {
        return ATTACHMENTS.loadDynamicObject(new QFilter("fuid", "=", uid));
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panel, boolean withUrl) {
        QFilter filter = record(formId, pkId).and(new QFilter("fattachmentpanel", "=", panel));
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : ATTACHMENTS.loadDynamicObjectArray(filter.toArray())) {
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("uid", row.getString("fuid"));
            attachment.put("name", row.getString("fattachmentname"));
            attachment.put("size", row.getLong("fattachmentsize"));
            attachment.put("url", row.getString("ffileid"));
            attachment.put("description", row.getString("fdescription"));
            attachments.add(attachment);
        }
        return attachments;
    }

    private static QFilter record(String formId, Object pkId) {
        return new QFilter("fbilltype", "=", formId).and(new QFilter("finterid", "=", pkId));
    }
}

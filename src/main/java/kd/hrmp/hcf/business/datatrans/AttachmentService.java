/*
 * Writes one bos_attachment row that ties an already stored file to a business record.
 * saveAttachment fills the row from its arguments and the current user, stamps it with nowDateTime
 * and saves it. A single shared instance is reached through getInstance.
 */
package kd.hrmp.hcf.business.datatrans;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Desc: 附件业务
 */
public class AttachmentService {

    private static final Log LOG = LogFactory.getLog(AttachmentService.class);

    public void saveAttachment(Object pkId, String fileName,String desc, String url, String fileSize, String formId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_attachment");
        Date today = nowDateTime();
        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
        // One generated id serves as both the primary key and the FNUMBER value, so each saved row
        // gets its own number.
        Long attachId = ID.genLongId();
        dynamicObject.set("id", attachId);
        dynamicObject.set("FNUMBER", attachId);
        // formId names the owning form and pkId the record within it; together they link the
        // attachment to its owner.
        dynamicObject.set("FBillType", formId);
        dynamicObject.set("FInterID", pkId);
        // Creation and modification times share one timestamp, so a newly saved row shows them as
        // equal.
        dynamicObject.set("FModifyTime", today);
        dynamicObject.set("fcreatetime", today);
        dynamicObject.set("FaliasFileName", fileName);
        dynamicObject.set("FAttachmentName", fileName);
        // "cv.pdf" gives "pdf". A name with no dot gives the whole name, and a null name throws
        // here.
        dynamicObject.set("FExtName", fileName.substring(fileName.lastIndexOf('.') + 1));
        dynamicObject.set("FATTACHMENTSIZE", fileSize);
        dynamicObject.set("FCREATEMEN", RequestContext.get().getCurrUserId());
        dynamicObject.set("fattachmentpanel", "attachmentpanelap");
        // A null description is stored as an empty string.
        dynamicObject.set("fdescription",  desc == null ? "" : desc);
        dynamicObject.set("FFileId", url);
        LOG.info("AttachmentService.uploadAttachment fz success");
        serviceHelper.saveOne(dynamicObject);
        LOG.info("AttachmentService.uploadAttachment success");
    }

    /**
     * Reads the local wall-clock time and converts it back through the system default zone, which
     * yields a Date for the current moment.
     */
    public static Date nowDateTime() {
        LocalDateTime localDateTime = LocalDateTime.now();
        ZoneId zone = ZoneId.systemDefault();
        Instant instant = localDateTime.atZone(zone).toInstant();
        return Date.from(instant);
    }

    public static class Instance {
        private static final AttachmentService INSTANCE = new AttachmentService();

        private Instance() {
        }
    }

    public static AttachmentService getInstance() {
        return Instance.INSTANCE;
    }

}

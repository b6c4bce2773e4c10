// Stand-in for the HR base platform's history model (see README). A row with boid 0 starts a new
// business object (id made if 0, boid = id); a row whose boid names a stored object writes the
// values it holds onto that object's row (id = boid); a boid that names nothing stored is a
// business error. Either way the row is the current version.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HisModelController implements IHisModelController {

    @Override
    public HisResponse<VersionChangeRespData> noLineTimeHisVersionChange(HisVersionParamBo paramBo) {
        Map<Long, DynamicObject> table = ORM.table(paramBo.getEntityNumber());
        DynamicObject[] saved = new DynamicObject[paramBo.getHisDyns().length];
        for (int i = 0; i < saved.length; i++) {
            DynamicObject dyn = paramBo.getHisDyns()[i];
            long boid = dyn.getLong("boid");
            if (boid == 0L) {
                boid = dyn.getLong("id") == 0L ? ID.genLongId() : dyn.getLong("id");
                dyn.set("boid", boid);
            } else if (!table.containsKey(boid)) {
                throw new KDBizException(paramBo.getEntityNumber() + " has no business object " + boid);
            }
            DynamicObject stored = table.get(boid);
            DynamicObject row = stored == null ? new DynamicObject(dyn.getDataEntityType()) : stored.copy(stored.getDataEntityType());
            row.getValues().putAll(dyn.copy(row.getDataEntityType()).getValues());
            row.set("id", boid);
            row.set("iscurrentversion", true);
            table.put(boid, row);
            saved[i] = row.copy(row.getDataEntityType());
        }
        return new HisResponse<>(new VersionChangeRespData(saved));
    }

    @Override
    public void deleteBo(HisBaseBo baseBo) {
        new HRBaseServiceHelper(baseBo.getEntityNumber()).deleteByFilter(
                new QFilter[]{new QFilter("boid", "in", baseBo.getBoIdList())});
    }
}

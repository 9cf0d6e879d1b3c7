// Stand-in for the platform's save service: writes the row back to the store file.
package kd.bos.servicehelper.operation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    public static void update(DynamicObject object) {
        JSONObject store = BusinessDataServiceHelper.readStore();
        JSONArray rows = store.getJSONArray(object.getDataEntityType().getName());
        for (int i = 0; i < rows.size(); i++) {
            if (object.getPkValue().equals(rows.getJSONObject(i).getLong("id"))) {
                rows.set(i, object.getInnerMap());
            }
        }
        BusinessDataServiceHelper.writeStore(store);
    }
}

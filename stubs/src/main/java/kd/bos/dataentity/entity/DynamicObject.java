// Stand-in for the platform's data entity: one row of the store (see BusinessDataServiceHelper),
// whose reads and writes go to that row itself.
package kd.bos.dataentity.entity;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class DynamicObject extends JSONObject {
    private final String entity;

    public DynamicObject(String entity, Map<String, Object> row) {
        super(row);
        this.entity = entity;
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public Object getPkValue() {
        return getLong("id");
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (Object entry : getJSONArray(key)) {
            entries.add(new DynamicObject(key, (JSONObject) entry));
        }
        return entries;
    }

    public EntityType getDataEntityType() {
        return () -> entity;
    }

    public interface EntityType {
        String getName();
    }
}

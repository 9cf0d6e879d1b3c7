// Stand-in for the platform's database: one JSON file named by the system property kd.store, an
// object of entity name to an array of rows. Each load reads the file anew.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /**
     * The fields argument is ignored here, so each row comes back with all its properties, unlike
     * the platform, which loads only the listed fields.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        JSONArray rows = readStore().getJSONArray(entity);
        for (Object row : rows == null ? new JSONArray() : rows) {
            DynamicObject object = new DynamicObject(entity, (JSONObject) row);
            boolean matches = true;
            for (QFilter filter : filters) {
                matches &= filter.test(object);
            }
            if (matches) {
                found.add(object);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        DynamicObject[] found = load(entity, fields, filters);
        return found.length > 0 ? found[0] : null;
    }

    public static JSONObject readStore() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("kd.store"))), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeStore(JSONObject store) {
        try {
            Files.write(Paths.get(System.getProperty("kd.store")), JSON.toJSONString(store, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

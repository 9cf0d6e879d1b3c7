// Stand-in for the platform's bill web API plug-in interface.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

public interface IBillWebApiPlugin {
    String getVersion();

    ApiResult doCustomService(WebApiContext ctx);

    ApiResult doCustomService(Map<String, Object> params);
}

// Stand-in for the platform's web API gateway, and the start of this project: serves the
// controller's routes and the e-signature callback on 127.0.0.1 at the system property port
// (8080 when unset).
package kd.bos.webapi;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.scmc.conm.webapi.SalConmController;
import kd.scmc.conm.webapi.SignResultWebApiPlugin;

public class WebApiServer {
    private static final SalConmController CONTROLLER = new SalConmController();
    private static final IBillWebApiPlugin SIGN_RESULT = new SignResultWebApiPlugin();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)), 0);
        server.createContext("/", exchange -> {
            try {
                JSONObject body = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
                Object result = handle(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body);
                reply(exchange, result == null ? 404 : 200, result);
            } catch (Exception e) {
                reply(exchange, 500, ApiResult.ex(e));
            }
        });
        server.start();
    }

    /**
     * Answers the result of the route's method, or null for an unknown route, and throws what the
     * method throws.
     */
    public static Object handle(String path, String query, JSONObject body) throws Exception {
        JSONObject json = body == null ? new JSONObject() : body;
        if (path.equals("/conm/signResult")) {
            Map<String, Object> queryString = new LinkedHashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                queryString.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
            ApiResult result = SIGN_RESULT.doCustomService(new WebApiContext(path, queryString, json));
            return result != null ? result : SIGN_RESULT.doCustomService(json);
        }
        String base = "/" + SalConmController.class.getAnnotation(ApiController.class).value() + "/";
        for (Method method : SalConmController.class.getMethods()) {
            ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
            if (mapping != null && path.equals(base + mapping.value())) {
                Object data = JSON.parseObject(json.getString("data"), method.getGenericParameterTypes()[0]);
                try {
                    return method.invoke(CONTROLLER, data);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        return null;
    }

    public static void reply(HttpExchange exchange, int status, Object result) throws IOException {
        byte[] body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

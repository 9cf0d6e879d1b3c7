// Stand-in for the e-signature service: for one app (kdAppId and uuid, from the arguments), POST
// /download answers the signed file <folder>/<contractNo>.pdf, Base64 in data.
// Arguments: port kdAppId uuid folder.
package elecsign;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import kd.bos.webapi.WebApiServer;
import kd.scmc.conm.business.helper.HttpClientHelper;
import kd.scmc.conm.business.pojo.ElecHttpResult;

public class ElecSignServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/download", exchange -> {
            JSONObject request = JSON.parseObject(exchange.getRequestBody(), JSONObject.class);
            String sign = args[1].equals(request.getString("kdAppId")) ? HttpClientHelper.decryptAES(args[2], request.getString("sign")) : null;
            ElecHttpResult result = new ElecHttpResult();
            result.setCode("1");
            if (sign == null) {
                result.setMsg("unknown kdAppId, or a sign that does not decrypt");
            } else {
                Path file = Paths.get(args[3], JSON.parseObject(sign).getString("contractNo") + ".pdf");
                if (Files.isRegularFile(file)) {
                    result.setCode("0");
                    result.setData(Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
                } else {
                    result.setMsg("no signed file " + file);
                }
            }
            WebApiServer.reply(exchange, 200, result);
        });
        server.start();
    }
}

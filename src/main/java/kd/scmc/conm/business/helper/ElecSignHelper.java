/*
 * Fetches a contract's signed PDF from the e-signature service and saves it to disk. The contract
 * number goes out as JSON encrypted with the uuid through HttpClientHelper and is posted to
 * elecsign.url plus /download. The JSON reply becomes an ElecHttpResult, and only code "0" leads
 * to Base64-decoding data and writing the file.
 */
package kd.scmc.conm.business.helper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.scmc.conm.business.pojo.ElecHttpResult;

/**
 * Talks to the e-signature service at the system property elecsign.url.
 */
public class ElecSignHelper {

    /**
     * Downloads the signed file of the contract and writes it to
     * elecsign.dir/formId/pkid/contractname.pdf. A request that fails answers code "-1" with the
     * failure's message.
     */
    public static ElecHttpResult downloadSignFile(String kdappid, String uuid, String formId, String pkid,
            String contractNo, String contractname) {
        try {
            JSONObject request = new JSONObject();
            request.put("kdAppId", kdappid);
            request.put("sign", HttpClientHelper.encryptAES(uuid, JSON.toJSONString(Collections.singletonMap("contractNo", contractNo))));
            String reply = HttpClientHelper.doPost(System.getProperty("elecsign.url") + "/download", request.toJSONString());
            ElecHttpResult result = JSON.parseObject(reply, ElecHttpResult.class);
            if ("0".equals(result.getCode())) {
                Path file = Paths.get(System.getProperty("elecsign.dir"), formId, pkid, contractname + ".pdf");
                // Example: formId conm_salcontract, pkid 100001 and contractname Pump supply
                // contract give elecsign.dir/conm_salcontract/100001/Pump supply contract.pdf; an
                // existing file there is overwritten.
                Files.createDirectories(file.getParent());
                Files.write(file, Base64.getDecoder().decode(result.getData()));
            }
            // Other codes are handed back as received, with no file written.
            return result;
        } catch (Exception e) {
            ElecHttpResult result = new ElecHttpResult();
            result.setCode("-1");
            result.setMsg(e.getMessage());
            return result;
        }
    }
}

/*
 * Handles the asynchronous electronic-signature callback: it decrypts the posted sign payload,
 * works out the signer's name from the payload's userId, finds the matching contract and moves its
 * sign status forward. The map-based doCustomService does all of this in one pass inside a try
 * block, so a thrown KDException or a runtime error from a missing key ends as an ApiResult.ex
 * response. Lookups run in a fixed order: contractsubject by kdappid for the uuid, contractsubject
 * then companyauth by companyid for the name, then the contract forms by bill number, status and
 * party name. When a contract reaches status B, the signed file is downloaded through
 * ElecSignHelper.
 */
package kd.scmc.conm.webapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.scmc.conm.business.helper.ElecSignHelper;
import kd.scmc.conm.business.helper.HttpClientHelper;
import kd.scmc.conm.business.pojo.ElecHttpResult;

/**
 * 异步电子签章通知接口实现
 */
public class SignResultWebApiPlugin implements IBillWebApiPlugin {
    private static Log logger = LogFactory.getLog(SignResultWebApiPlugin.class);
    /**
     * Contract forms are searched in this order, and the first form that returns a matching row
     * supplies the contract. Once a form hits, the later forms are not queried.
     */
    private static String[] formIds= {"conm_purcontract", "conm_salcontract", "conm_pursupagrt", "conm_salsupagrt",
            "conm_purendagrt" , "conm_salendagrt"};
    @Override
    public String getVersion() {
        return "1.1";
    }

    @Override
    public ApiResult doCustomService(WebApiContext ctx) {
        // Only logs the request URL, query parameters and body; no contract is read or changed on
        // this path.
        String requestURL = ctx.getRequestURL();
        Map<String, Object> queryString = ctx.getQueryString();
        Map<String, Object> data = ctx.getData();
        logger.info("请求路径：" + requestURL);
        logger.info("请求queryString：" + JSON.toJSONString(queryString));
        logger.info("请求body：" + JSON.toJSONString(data));
        return null;
    }

    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        // Declared outside the try block so the catch handler and the final log can include the
        // bill number; it stays null until the decrypted payload has been read.
        String billno = null;
        logger.error("电子签章：签章回调参数：" + JSON.toJSONString(params));
        // A null or empty parameter map skips all processing and returns a failure with code 500.
        if(!CollectionUtils.isEmpty(params)) {
            try {
                // A missing kdAppId or sign key makes toString throw a NullPointerException, which
                // the catch below turns into an ApiResult.ex response.
                String kdappid = params.get("kdAppId").toString();
                QFilter kdappidFilter = new QFilter("kdappid",QCP.equals, kdappid);
                QFilter resultcodeFilter = new QFilter("resultcode",QCP.equals, "1");
                // Only a contractsubject row with this kdappid and resultcode 1 is accepted. Its
                // uuid is used both for decryption and for downloading the signed file.
                DynamicObject contractSubject = BusinessDataServiceHelper.loadSingle("contractsubject","id,uuid,resultcode,resultdesc" , new QFilter[] {kdappidFilter.and(resultcodeFilter)});
                if (contractSubject == null) {
                    logger.error("电子签章：获取kdappid为:" + kdappid + "的contractsubject失败");
                    throw new KDException(new ErrorCode("sign notify error", String.format(ResManager.loadKDString("获取uuid失败,param:kdappid:%1$s", "SignResultWebApiPlugin_0", "scmc-conm-webapi"), kdappid)));
                }
                String uuid = contractSubject.getString("uuid");
                String sign = params.get("sign").toString();
                if(StringUtils.isEmpty(uuid) || StringUtils.isEmpty(sign)){
                    logger.error("电子签章：获取uuid失败：uuid="+uuid);
                    throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("获取uuid失败,param:kdappid:{0}; uuid:{1}", "SignResultWebApiPlugin_11", "scmc-conm-webapi"), kdappid,uuid)));
                }
                // The stored uuid and the posted sign value are passed to decryptAES, and an empty
                // result is treated as a decryption failure.
                String signStr = HttpClientHelper.decryptAES(uuid, sign);
                logger.error("电子签章：回调签章参数"+signStr);
                if(StringUtils.isEmpty(signStr)){
                    logger.error("电子签章：解密失败："+JSON.toJSONString(signStr));
                    throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("AES解密失败,param:kdappid:{0}; uuid:{1}", "SignResultWebApiPlugin_1", "scmc-conm-webapi"), kdappid,uuid)));
                }
                // The decrypted text must be JSON with a data object holding resultCode,
                // contractNo, createTime and userId. A missing field or a wrong type throws and
                // lands in the catch.
                JSONObject jsonObject = (JSONObject)JSON.parse(signStr);
                JSONObject data = (JSONObject)jsonObject.get("data");
                // 签署返回状态
                String resultCode = (String)data.get("resultCode");
                // 合同编码
                String contractNo = data.get("contractNo").toString();
                billno = contractNo;
                String createTime = data.get("createTime").toString();
                String userId = data.get("userId").toString();
                // Any resultCode other than 1, compared without regard to case, rejects the
                // callback before any contract is touched.
                if(!"1".equalsIgnoreCase(resultCode)) {
                    logger.error("电子签章： billno:" + billno + ";签署返回状态:失败");
                    throw new KDException(new ErrorCode("sign notify error", String.format(ResManager.loadKDString("签署失败。（billno：%s）", "SignResultWebApiPlugin_2", "scmc-conm-webapi"), contractNo)));
                }
                // userId is matched against companyid in contractsubject first, whose firm name is
                // used. If there is no row there, companyauth is searched, and its business
                // partner name is used.
                QFilter filter =  new QFilter("companyid", QCP.equals, userId);
                String name = null;
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("contractsubject","id,fiorg.ffirmname,resultcode,resultdesc" , new QFilter[] {filter});
                if (dynamicObjects != null && dynamicObjects.length > 0) {
                    if (dynamicObjects.length != 1) {
                        logger.error("电子签章：billno:" + contractNo + "存在多个companyid为" + userId + "的数据");
                        // More than one contractsubject hit returns a plain failure result
                        // directly instead of throwing, so the catch is bypassed and the response
                        // carries no message.
                        return ApiResult.fail(null);
                    } else {
                        name = dynamicObjects[0].getString("fiorg.ffirmname");
                    }
                } else {
                    // Reached only when contractsubject has no row for this companyid. Here both
                    // zero rows and several rows throw.
                    dynamicObjects = BusinessDataServiceHelper.load("companyauth", "id,bizpartner.name,resultcode,resultdesc", new QFilter[] {filter});
                    if(dynamicObjects == null || dynamicObjects.length <= 0) {
                        logger.error("电子签章：billno:" + contractNo + "不存在companyid为" + userId + "的数据");
                        throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("billno:{0}不存在companyid为{1}的数据", "SignResultWebApiPlugin_3", "scmc-conm-webapi"), contractNo, userId)));
                    } else if(dynamicObjects.length != 1) {
                        logger.error("电子签章：billno:" + contractNo + " ;在companyauth找到多个companyid为" + userId + "的数据");
                        throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("billno:{0};在companyauth找到多个companyid为{1}的数据", "SignResultWebApiPlugin_5", "scmc-conm-webapi"), contractNo, userId)));
                    } else {
                        name = dynamicObjects[0].getString("bizpartner.name");
                    }
                }
                if(StringUtils.isEmpty(name)) {
                    logger.error("电子签章：billno:" + contractNo + ";在contractsubject或companyauth中找到了companyid为" + userId + "的数据，但名称为空");
                    throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("billno:{0};在contractsubject或companyauth中找到了companyid为{1}的数据，但名称为空", "SignResultWebApiPlugin_6", "scmc-conm-webapi"), contractNo, userId)));
                }
                
                // The contract must carry this bill number, billstatus C, and the resolved name as
                // either the first or the second party.
                QFilter billnoFilter = new QFilter("billno", QCP.equals, contractNo);
                QFilter billstatusFilter = new QFilter("billstatus", QCP.equals, "C");
                //当前companyid为甲或乙
                QFilter party1stFilter = new QFilter("party1st", QCP.equals,name);
                QFilter party2ndFilter = new QFilter("party2nd", QCP.equals,name);
                //TODO 未考虑到甲乙方都相同的情况
                QFilter contractFilter=billnoFilter.and(billstatusFilter).and(party1stFilter.or(party2ndFilter));
                DynamicObject  contract = null;
                for (String formId: formIds){
                    DynamicObject[] contracts = BusinessDataServiceHelper.load(formId, "id,billname,signstatus,signer,signdate,party1st,party2nd", new QFilter[]{contractFilter});
                    if(contracts!=null && contracts.length>0){
                        contract=contracts[0];
                        break;
                    }
                }

                if(contract == null) {
                    logger.error("电子签章：billno:" + contractNo + ";系统中不存在合同编码等于" + contractNo + "甲乙方名称等于" + name + "的数据");
                    throw new KDException(new ErrorCode("sign notify error", MessageFormat.format(ResManager.loadKDString("系统中不存在合同编码等于{0}，甲乙方名称等于{1}的数据", "SignResultWebApiPlugin_8", "scmc-conm-webapi"), contractNo, name)));
                }
                String party1st = contract.getString("party1st");
                String party2nd = contract.getString("party2nd");
                String signstatus = contract.getString("signstatus");
                String contractname = contract.getString("billname");
                // The entity name of the loaded row tells which form matched, and it is passed
                // with the primary key to the file download.
                String formId = contract.getDataEntityType().getName();
                String pkid = String.valueOf(contract.getPkValue());
                // The first party is checked first, so a name equal to both parties only gets the
                // first-party transitions. Example: the first party signs at status F, giving E;
                // the second party's later callback at E then gives B and downloads the file. In
                // the other order, F becomes D, then the first party turns D into B.
                if(name.equalsIgnoreCase(party1st)) {
                    // Statuses other than F and D are left unchanged for the first party, yet the
                    // contract is still saved below.
                    if("F".equalsIgnoreCase(signstatus)) {
                        contract.set("signstatus", "E");
                        // createTime is read as epoch milliseconds. A non-numeric value throws
                        // NumberFormatException before the update, so nothing is saved.
                        contract.set("signdate", new Date(Long.parseLong(createTime)));
                    } else if("D".equalsIgnoreCase(signstatus)) {
                        contract.set("signstatus", "B");
                        contract.set("signdate", new Date(Long.parseLong(createTime)));
                        // The download runs only on the move to B. Its result is only logged and
                        // does not change the callback's outcome.
                        ElecHttpResult signFile =ElecSignHelper.downloadSignFile(kdappid,uuid,formId,pkid,contractNo,contractname);
                        logger.info("电子签章：下载结果:"+ (signFile.getCode().equals("0") ?"成功":"失败") + "; msg:formid:" + formId+"; pkid:"+pkid+" ;billno:"+contractNo);
                    }
                } else if(name.equalsIgnoreCase(party2nd)) {
                    // SET SIGNINGTIME
                    if("F".equalsIgnoreCase(signstatus)) {
                        // For the second party, F becomes D; statuses other than F and E are left
                        // unchanged but still saved.
                        contract.set("signstatus", "D");
                        contract.set("signdate", new Date(Long.parseLong(createTime)));
                    } else if("E".equalsIgnoreCase(signstatus)) {
                        contract.set("signstatus", "B");
                        contract.set("signdate", new Date(Long.parseLong(createTime)));
                        ElecHttpResult signFile =ElecSignHelper.downloadSignFile(kdappid,uuid,formId,pkid,contractNo,contractname);
                        logger.info("电子签章：下载结果:"+ (signFile.getCode().equals("0") ?"成功":"失败") + "; msg:formid:" + formId+"; pkid:"+pkid+" ;billno:"+contractNo);
                    }
                }
                logger.info("电子签章：  保存成功");
                // The contract is saved even when the name matched neither party or no status
                // change applied.
                SaveServiceHelper.update(contract);
            } catch (Exception e) {
                logger.error("电子签章：billno:" + billno + ";异步信息通知失败：" + e.getMessage());
                // Every exception from the try block, including the KDExceptions thrown above, is
                // returned as an exception result rather than rethrown.
                return ApiResult.ex(e);
            }
            logger.info("电子签章： 回调成功billno:" + billno);
            return ApiResult.success(null);
        }
        logger.warn("电子签章：billno:" + billno + "; 异步信息通知信息为空");
        return ApiResult.fail(ResManager.loadKDString("异步通知内容为空", "SignResultWebApiPlugin_10", "scmc-conm-webapi"), "500");
    }
}

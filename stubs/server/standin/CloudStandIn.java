/*
 * Stand-in for the vendor's servers, which these machines can't reach: on the host the setting
 * adas.platform.host names (stubs/hosts points the vendor's host names there too), ports 80 and
 * 8080. It serves the files under stubs/files by their path (a folder by its index.htm, a page
 * with the ICCID it is asked for), keeps what is PUT (the OSS bucket) and serves it back at its
 * path, and records every request. The platform signs in the one installer of
 * stubs/cloud/platform.json and keeps the install records and face models it is sent; the data
 * upload counts the rows it gets; the navigation server keeps the routes pushed to it; WeChat Pay
 * hands out orders for an ICCID but never confirms one (billing answers unpaid). Other paths 404.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStandIn extends StandIn {
    private final Path files = Paths.get("stubs/files");
    /** What the app uploaded, by path. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The install records the platform holds, oldest first. */
    public final JSONArray installs = new JSONArray();
    /** The drivers' face models the platform holds, oldest first. */
    public final JSONArray faceModels = new JSONArray();
    /** The routes pushed to devices through the navigation server, oldest first. */
    public final JSONArray routes = new JSONArray();
    private final JSONArray accounts;

    public CloudStandIn() throws IOException {
        accounts = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/cloud/platform.json")), StandardCharsets.UTF_8))
                .getJSONArray("accounts");
    }

    public CloudStandIn start() throws IOException {
        listen(System.getProperty("adas.platform.host", "127.0.0.3"), 80, 8080);
        return this;
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, byte[] body, String text) throws IOException {
        Path file = files.resolve(path).normalize();
        if (Files.isDirectory(file))
            file = file.resolve("index.htm");
        if (exchange.getRequestMethod().equals("PUT")) {
            uploads.put(path, body);
            reply(exchange, 200, "{}");
        } else if (uploads.containsKey(path)) {
            reply(exchange, 200, uploads.get(path), "image/jpeg");
        } else if (path.startsWith("adasPlat/") || path.startsWith("app/watchPay") || path.startsWith("Aidriving/")
                || path.startsWith("b0upload/") || path.startsWith("wechat/")) {
            JSONObject answer = service(path, query(exchange, text), text);
            reply(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toJSONString());
        } else if (file.startsWith(files) && Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/" + name.substring(name.length() - 3)
                    : name.matches(".*\\.html?") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            byte[] data = Files.readAllBytes(file);
            // A page's links carry the ICCID it was asked for.
            if (type.startsWith("text/html"))
                data = new String(data, StandardCharsets.UTF_8).replace("{iccid}", query(exchange, text).getOrDefault("iccid", ""))
                        .getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, data, type);
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private static Map<String, String> query(HttpExchange exchange, String text) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // A form body (the sign-in) is read as the query is.
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded"))
            raw = raw == null ? text : raw + "&" + text;
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return query;
    }

    private JSONObject service(String path, Map<String, String> query, String text) {
        switch (path) {
            case "adasPlat/wechatLogin.html":
                for (Object item : accounts) {
                    JSONObject account = (JSONObject) item;
                    if (account.getString("userName").equals(query.get("userName")) && account.getString("password").equals(query.get("password")))
                        return new JSONObject().fluentPut("code", 0).fluentPut("userId", account.getString("userId"))
                                .fluentPut("depId", account.getString("depId")).fluentPut("msg", "登录成功");
                }
                return new JSONObject().fluentPut("code", 1).fluentPut("msg", "用户名或密码错误");
            case "adasPlat/installInfo/saveInstallInfo.html":
                JSONObject record = JSON.parseObject(text);
                // A vehicle is recorded once.
                for (Object item : installs) {
                    if (((JSONObject) item).getString("plateNo").equals(record.getString("plateNo")))
                        return new JSONObject().fluentPut("code", 1).fluentPut("msg", "车牌号已存在");
                }
                installs.add(new JSONObject().fluentPut("checkStatus", 0).fluentPut("depId", record.getIntValue("depId"))
                        .fluentPut("installPhoneNo", record.getString("installPhoneNo")).fluentPut("installTime", System.currentTimeMillis())
                        .fluentPut("plateNo", record.getString("plateNo")).fluentPut("memo", record.getString("depName"))
                        .fluentPut("deviceInfo", JSON.toJSONString(record.get("deviceInfo")))
                        .fluentPut("installImages", JSON.toJSONString(record.get("installImages"))));
                return new JSONObject().fluentPut("code", 0).fluentPut("msg", "提交成功");
            case "adasPlat/installInfo/getInstallInfo.html":
                JSONArray page = new JSONArray();
                int pageSize = Integer.parseInt(query.get("pageSize"));
                int skip = (Integer.parseInt(query.get("page")) - 1) * pageSize;
                for (Object item : installs) {
                    if (((JSONObject) item).getString("installPhoneNo").equals(query.get("installPhoneNo")) && skip-- <= 0 && page.size() < pageSize)
                        page.add(item);
                }
                return new JSONObject().fluentPut("code", 0).fluentPut("data", page);
            case "app/watchPay.html":
                if (query.getOrDefault("iccid", "").isEmpty())
                    return new JSONObject().fluentPut("return_code", "FAIL").fluentPut("return_msg", "缺少ICCID");
                return new JSONObject().fluentPut("return_code", "SUCCESS").fluentPut("appid", "wx-stand-in").fluentPut("partnerid", "1900000000")
                        .fluentPut("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "")).fluentPut("noncestr", UUID.randomUUID().toString())
                        .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("package", "Sign=WXPay")
                        .fluentPut("sign", "stand-in").fluentPut("outtradeno", query.get("iccid") + System.currentTimeMillis());
            case "Aidriving/watchPayAFF.html":
                return new JSONObject().fluentPut("return_code", "FAIL").fluentPut("return_msg", "订单未支付");
            case "adasPlat/faceModel/saveFaceModel.html":
                JSONArray models = JSON.parseArray(text);
                for (Object item : models) {
                    if (((JSONObject) item).getString("faceModel") == null || ((JSONObject) item).getString("driverId") == null)
                        return new JSONObject().fluentPut("code", 1).fluentPut("msg", "人脸模板不完整");
                }
                faceModels.addAll(models);
                return new JSONObject().fluentPut("code", 0).fluentPut("msg", "上传成功");
            case "b0upload/b0upload.php":
                JSONObject data = JSON.parseObject(text);
                int rows = 0;
                for (String list : new String[]{"deviceInfoList", "deviceRecordList", "incidentList"}) {
                    rows += data.containsKey(list) ? data.getJSONArray(list).size() : 0;
                }
                return new JSONObject().fluentPut("status", rows > 0 ? 0 : 1).fluentPut("rows", rows);
            case "wechat/index.php/Index/navi":
                JSONObject route = JSON.parseObject(text).getJSONObject("msgData").getJSONObject("value");
                if (route == null || route.getString("imei") == null || route.getJSONArray("latlngs") == null)
                    return new JSONObject().fluentPut("result", 1);
                routes.add(route);
                return new JSONObject().fluentPut("result", 0);
            default:
                return null;
        }
    }
}

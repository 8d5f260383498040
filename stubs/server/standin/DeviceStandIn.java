/*
 * Stand-in for the ADAS device (a dash camera box on its own Wi-Fi hotspot), which is not rebuilt:
 * HTTP on port 8080 of the host the setting adas.device.host names, answering what the app sends
 * from the state in stubs/device/state.json; a "set" keeps its value and the matching "get"
 * returns it. TCP port 8083 takes the touch pad's commands and records each line.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStandIn extends StandIn {
    public final JSONObject state;
    /** The lines the touch pad sent to port 8083. */
    public final List<String> touchCommands = new CopyOnWriteArrayList<>();
    private ServerSocket touchServer;

    public DeviceStandIn() throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/device/state.json")), StandardCharsets.UTF_8));
    }

    public DeviceStandIn start() throws IOException {
        String host = System.getProperty("adas.device.host", "127.0.0.2");
        listen(host, 8080);
        touchServer = new ServerSocket(8083, 5, InetAddress.getByName(host));
        Thread touch = new Thread(this::acceptTouch, "device-touch");
        touch.setDaemon(true);
        touch.start();
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        try {
            touchServer.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptTouch() {
        while (!touchServer.isClosed()) {
            try (Socket socket = touchServer.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    touchCommands.add(line);
                }
            } catch (IOException ignored) {
            }
        }
    }

    /** The value the device holds for a request.json type. */
    public Object value(String type) {
        return state.getJSONObject("request").get(type);
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, byte[] body, String text) throws IOException {
        if (path.equals("request.json")) {
            reply(exchange, 200, request(JSON.parseObject(text)).toJSONString());
        } else if (path.startsWith("get") && state.containsKey(path.substring(3))) {
            reply(exchange, 200, state.getJSONObject(path.substring(3)).toJSONString());
        } else if (path.startsWith("set") && state.containsKey(path.substring(3))) {
            state.getJSONObject(path.substring(3)).putAll(JSON.parseObject(text));
            reply(exchange, 200, "{\"result\":0}");
        } else {
            state.put(path, text.isEmpty() ? null : JSON.parse(text));
            reply(exchange, 200, "{\"result\":0}");
        }
    }

    private JSONObject request(JSONObject message) {
        JSONObject request = state.getJSONObject("request");
        JSONObject data = message.getJSONObject("msgData");
        String type = data.getString("type");
        JSONObject answer = new JSONObject();
        answer.put("type", type);
        answer.put("returnCode", 0);
        if ("set".equals(message.getString("msgType"))) {
            request.put(type, data.get("value"));
        } else if (type.equals("getTime")) {
            Object synced = request.get("syncTime");
            answer.put("value", new JSONObject().fluentPut("time",
                    synced != null ? synced : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toJSONString());
        } else if (request.containsKey(type)) {
            Object value = request.get(type);
            answer.put("value", value instanceof JSON ? ((JSON) value).toJSONString() : value);
        } else {
            answer.put("returnCode", 1);
        }
        return new JSONObject().fluentPut("msgType", message.getString("msgType")).fluentPut("msgData", answer);
    }
}

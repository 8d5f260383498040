/*
 * Stand-in for the ADAS device (a dash camera box on its own Wi-Fi hotspot), which is not rebuilt:
 * HTTP on port 8080 of the host the setting adas.device.host names, answering what the app sends
 * from the state in stubs/device/state.json; a "set" keeps its value and the matching "get"
 * returns it. Its pictures are a copy of stubs/device/pictures, its camera stills the
 * stubs/device/camera*.jpg files. TCP port 8083 takes the touch pad's commands and records each
 * line.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.alibaba.fastjson.JSONArray;

public class DeviceStandIn extends StandIn {
    public final JSONObject state;
    /** The lines the touch pad sent to port 8083. */
    public final List<String> touchCommands = new CopyOnWriteArrayList<>();
    private ServerSocket touchServer;
    /** The pictures the device holds. */
    public final Path pictures;
    /** The firmware last uploaded to it. */
    public byte[] firmware;
    /** Where its pictures are served, as the device names them to the app. */
    private String pictureAddress;
    /** How far the device clock runs ahead of this machine's, set by a syncTime. */
    private long clockOffset;

    public DeviceStandIn() throws IOException {
        state = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/device/state.json")), StandardCharsets.UTF_8));
        pictures = Files.createTempDirectory("device-pictures");
        try (Stream<Path> files = Files.list(Paths.get("stubs/device/pictures"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, pictures.resolve(file.getFileName()));
            }
        }
    }

    public DeviceStandIn start() throws IOException {
        String host = System.getProperty("adas.device.host", "127.0.0.2");
        listen(host, 8080);
        pictureAddress = "http://" + host + ":8080/picture/";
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
        String name = path.length() > 3 ? path.substring(3) : "";
        if (path.equals("request.json")) {
            reply(exchange, 200, request(JSON.parseObject(text)).toJSONString());
        } else if (path.startsWith("get") && state.containsKey(name)) {
            String value = state.getJSONObject(name).toJSONString();
            reply(exchange, 200, state.getJSONArray("wrapped").contains(name) ? "[" + value + "]" : value);
        } else if (path.startsWith("set") && state.containsKey(name)) {
            state.getJSONObject(name).putAll(JSON.parseObject(text));
            reply(exchange, 200, "{\"result\":0}");
        } else if (path.equals("install/check")) {
            reply(exchange, 200, "[" + new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok")
                    .fluentPut("data", state.get("installCheck")).toJSONString() + "]");
        } else if (path.equals("install/cameraPic")) {
            int channel = JSON.parseObject(text).getIntValue("channelId");
            JSONObject data = new JSONObject().fluentPut("channelId", channel).fluentPut("imgData", camera(channel));
            reply(exchange, 200, "[" + new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok").fluentPut("data", data).toJSONString() + "]");
        } else if (path.equals("getPictures")) {
            JSONArray list = new JSONArray();
            try (Stream<Path> files = Files.list(pictures)) {
                files.map(p -> p.getFileName().toString()).sorted().forEach(n -> list.add(new JSONObject().fluentPut("name", n)));
            }
            reply(exchange, 200, new JSONObject().fluentPut("pictures", list).toJSONString());
        } else if (path.startsWith("picture/") && !path.equals("picture/deletes")) {
            Path file = pictures.resolve(path.substring("picture/".length())).normalize();
            if (file.startsWith(pictures) && Files.isRegularFile(file))
                reply(exchange, 200, Files.readAllBytes(file), "image/jpeg");
            else
                reply(exchange, 404, "{}");
        } else if (path.equals("picture/deletes")) {
            for (Object picture : JSON.parseObject(text).getJSONArray("pictures")) {
                Path file = pictures.resolve(picture.toString()).normalize();
                if (file.startsWith(pictures))
                    Files.deleteIfExists(file);
            }
            reply(exchange, 200, "{\"result\":0}");
        } else if (path.equals("poisearch")) {
            reply(exchange, 200, poiSearch(JSON.parseObject(text)).toJSONString());
        } else if (path.equals("loadAcceptance")) {
            JSONObject data = state.getJSONObject("acceptance").clone();
            for (String image : new String[]{"Fcw", "Dbw", "Our"}) {
                data.put(image + "Image", pictureAddress + data.getString(image + "Image"));
                data.put(image + "ImageData", camera(image.equals("Dbw") ? 12 : 11));
            }
            reply(exchange, 200, new JSONObject().fluentPut("result", 0).fluentPut("data", data).toJSONString());
        } else if (path.equals("faceDetecte")) {
            state.put(path, new JSONObject().fluentPut("feature", UUID.randomUUID().toString()).fluentPut("image", "20261202_100000.jpg"));
            reply(exchange, 200, new JSONObject(state.getJSONObject(path)).fluentPut("result", 0).toJSONString());
        } else if (path.equals("getCollectionData")) {
            reply(exchange, 200, state.getJSONObject("collectionData").toJSONString());
        } else if (path.startsWith("uploadversion")) {
            firmware = body;
            install(body);
            reply(exchange, 200, "ok");
        } else {
            state.put(path, text.isEmpty() ? null : text.startsWith("{") || text.startsWith("[") ? JSON.parse(text) : text);
            reply(exchange, 200, "{\"result\":0}");
        }
    }

    /** Installs a firmware package: its version.txt ("C2 2.0.2") becomes the device's version. */
    private void install(byte[] firmware) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(firmware))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("version.txt")) {
                    String[] version = new String(read(zip), StandardCharsets.UTF_8).trim().split(" ");
                    state.getJSONObject("request").getJSONObject("versionInfo").fluentPut("channel", version[0])
                            .fluentPut("versionName", version[1]).fluentPut("versionCode", Integer.parseInt(version[1].replace(".", "")));
                }
            }
        }
    }

    /** The camera still of a channel, in URL-safe base64 as the app decodes it. */
    private static String camera(int channel) throws IOException {
        Path file = Paths.get("stubs/device/camera-" + channel + ".jpg");
        byte[] jpeg = Files.readAllBytes(Files.exists(file) ? file : Paths.get("stubs/device/camera.jpg"));
        return Base64.getUrlEncoder().encodeToString(jpeg);
    }

    /** The listed places in the city whose name or address holds the keyword, nearest first. */
    private static JSONArray poiSearch(JSONObject query) throws IOException {
        JSONArray found = new JSONArray();
        String city = query.getString("city").replace("市", "");
        for (Object item : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/places.json")), StandardCharsets.UTF_8))) {
            JSONObject place = (JSONObject) item;
            String keyword = query.getString("keyword");
            if (place.getString("city").startsWith(city) && (place.getString("name").contains(keyword) || place.getString("address").contains(keyword))) {
                double dLat = Math.toRadians(place.getDoubleValue("lat") - query.getDoubleValue("lat"));
                double dLng = Math.toRadians(place.getDoubleValue("lng") - query.getDoubleValue("lng")) * Math.cos(Math.toRadians(query.getDoubleValue("lat")));
                found.add(new JSONObject().fluentPut("name", place.getString("name")).fluentPut("address", place.getString("address"))
                        .fluentPut("distance", 6371000 * Math.sqrt(dLat * dLat + dLng * dLng))
                        .fluentPut("lat", place.getDouble("lat")).fluentPut("lng", place.getDouble("lng")));
            }
        }
        found.sort((a, b) -> Double.compare(((JSONObject) a).getDoubleValue("distance"), ((JSONObject) b).getDoubleValue("distance")));
        return found;
    }

    private JSONObject request(JSONObject message) {
        JSONObject request = state.getJSONObject("request");
        JSONObject data = message.getJSONObject("msgData");
        String type = data.getString("type");
        JSONObject answer = new JSONObject();
        answer.put("type", type);
        answer.put("returnCode", 0);
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if ("set".equals(message.getString("msgType")) && type.equals("volumeInfo")) {
            request.getJSONObject(type).put("volume", data.get("value"));
        } else if ("set".equals(message.getString("msgType"))) {
            request.put(type, data.get("value"));
            if (type.equals("syncTime"))
                clockOffset = clock.parse(data.getString("value"), new ParsePosition(0)).getTime() - System.currentTimeMillis();
        } else if (type.equals("getTime")) {
            answer.put("value", new JSONObject().fluentPut("time", clock.format(new Date(System.currentTimeMillis() + clockOffset))).toJSONString());
        } else if (request.containsKey(type)) {
            Object value = request.get(type);
            answer.put("value", value instanceof JSON ? ((JSON) value).toJSONString() : value);
        } else {
            answer.put("returnCode", 1);
        }
        return new JSONObject().fluentPut("msgType", message.getString("msgType")).fluentPut("msgData", answer);
    }
}

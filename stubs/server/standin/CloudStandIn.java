/*
 * Stand-in for the vendor's servers, which these machines can't reach: on the host the setting
 * adas.platform.host names (stubs/hosts points the vendor's host names there too), ports 80 and
 * 8080. It serves the files under stubs/files by their path, keeps what is PUT (the OSS bucket)
 * and serves it back at its path, and records every request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStandIn extends StandIn {
    private final Path files = Paths.get("stubs/files");
    /** What the app uploaded, by path. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public CloudStandIn start() throws IOException {
        listen(System.getProperty("adas.platform.host", "127.0.0.3"), 80, 8080);
        return this;
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, byte[] body, String text) throws IOException {
        Path file = files.resolve(path).normalize();
        if (exchange.getRequestMethod().equals("PUT")) {
            uploads.put(path, body);
            reply(exchange, 200, "{}");
        } else if (uploads.containsKey(path)) {
            reply(exchange, 200, uploads.get(path), "image/jpeg");
        } else if (file.startsWith(files) && Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/" + name.substring(name.length() - 3)
                    : name.endsWith(".htm") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            reply(exchange, 200, Files.readAllBytes(file), type);
        } else {
            reply(exchange, 404, "{}");
        }
    }
}

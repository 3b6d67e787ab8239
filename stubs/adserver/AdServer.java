// Stand-in for the SDK's ad server: a small HTTP/1.1 server on 127.0.0.1 that tests and runs point
// the settings' hosts at. It is written on a plain socket rather than the JDK's HttpServer, which would
// rename headers such as ETag and Cache-Control (to Etag, Cache-control) that the SDK's cache reads back by
// their exact names. It decrypts and reads each request, answers /cl with one campaign built from the
// request, serves that campaign's images, video and web page itself, and answers reports with 200.
package adserver;

import com.pelderix.ads.AesCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class AdServer {
    /** One request as the server read it: path, query and the decrypted JSON body (or null). */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final JSONObject body;

        Request(String method, String path, String query, JSONObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final List<Request> requests = new ArrayList<>();
    private int campaignStatus = 200;

    public AdServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "ad-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base URL to put into the settings' hosts. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** The status /cl answers with; anything but 200 is sent without a body. */
    public void setCampaignStatus(int status) {
        campaignStatus = status;
    }

    /** The requests received so far whose path starts with the prefix. */
    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Reads one HTTP/1.1 request (headers kept as sent), answers it and closes the connection. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] raw = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            URI uri = URI.create(requestLine[1]);
            JSONObject body = null;
            if (raw.length > 0) {
                byte[] plain = AesCipher.decryptBytes(raw);
                if (plain != null && plain.length > 1 && (plain[0] & 0xff) == 0x1f && (plain[1] & 0xff) == 0x8b) {
                    plain = new GZIPInputStream(new ByteArrayInputStream(plain)).readAllBytes();
                }
                body = plain == null ? null : new JSONObject(new String(plain, StandardCharsets.UTF_8));
            }
            synchronized (this) {
                requests.add(new Request(requestLine[0], uri.getPath(), uri.getRawQuery(), body));
            }
            respond(s.getOutputStream(), answer(uri.getPath(), uri.getRawQuery(), headers, body));
        } catch (Exception e) {
            // the client went away or sent something unreadable: nothing to answer
        }
    }

    /** A response: status, headers in the spelling a server sends them, body. */
    private static class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private Response answer(String path, String query, Map<String, String> headers, JSONObject body) throws Exception {
        if (path.equals("/cl")) {
            return answerCampaign(headers, body);
        } else if (path.endsWith(".png")) {
            return answerFile(headers, "image/png", image(path, param(query, "w"), param(query, "h")));
        } else if (path.endsWith(".mp4")) {
            return answerFile(headers, "video/mp4", video(path));
        } else if (path.endsWith(".html")) {
            return answerFile(headers, "text/html", ("<html><head><link rel=\"stylesheet\" href=\"style.css\"></head>"
                    + "<body><img src=\"banner.png?w=320&h=50\"></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".css")) {
            return answerFile(headers, "text/css", "body { background: url(bg.png?w=8&h=8); }".getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/(lr|vpc|videotr|at/(impr|click|ready|load))|/(imp|clk|click)/.+")) {
            // reports, trackers and the ad's landing page
            return new Response(200, new byte[0]);
        }
        return new Response(404, new byte[0]);
    }

    private static void respond(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(response.status == 200 ? " OK" : " Status").append("\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private Response answerCampaign(Map<String, String> headers, JSONObject request) throws Exception {
        if (campaignStatus != 200 || request == null || request.optString("pid").isEmpty()) {
            return new Response(campaignStatus != 200 ? campaignStatus : 400, new byte[0]);
        }
        String pid = request.optString("pid");
        // video and interactive requests ask for 0 x 0: their images get one pixel
        int width = Math.max(1, request.optInt("width"));
        int height = Math.max(1, request.optInt("height"));
        String base = getBaseUrl();
        JSONObject campaign = new JSONObject()
                .put("campaign_id", String.valueOf(1000 + Math.abs(pid.hashCode() % 1000)))
                .put("ad_id", "ad-" + pid)
                .put("title", "Campaign " + pid)
                .put("description", "Campaign for placement " + pid)
                .put("ad_url", base + "/click/" + pid)
                .put("app_id", "com.example.campaign" + pid)
                .put("icon_url", base + "/img/icon-" + pid + ".png?w=64&h=64")
                .put("mainimg_url", base + "/img/main-" + pid + ".png?w=" + width + "&h=" + height)
                .put("video_url", base + "/video/" + pid + ".mp4")
                .put("cache_video", true)
                .put("resources", new JSONArray().put(base + "/res/" + pid + "/index.html"))
                .put("imptrackers", new JSONArray().put(base + "/imp/" + pid))
                .put("clktrackers", new JSONArray().put(base + "/clk/" + pid))
                .put("expire_at", System.currentTimeMillis() + 3600_000L);
        byte[] json = new JSONObject().put("campaigns", new JSONArray().put(campaign))
                .put("placement_conf_allow_skip_seconds", 5).toString().getBytes(StandardCharsets.UTF_8);
        Response response;
        if (headers.getOrDefault("accept-encoding", "").contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(json);
            }
            response = new Response(200, zipped.toByteArray());
            response.headers.put("Content-Encoding", "gzip");
        } else {
            response = new Response(200, json);
        }
        response.headers.put("Content-Type", "application/json");
        return response;
    }

    /** A file with the headers the SDK's cache keeps; a matching If-None-Match gets 304. */
    private static Response answerFile(Map<String, String> headers, String type, byte[] data) {
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(data)) + "\"";
        Response response = new Response(etag.equals(headers.get("if-none-match")) ? 304 : 200,
                etag.equals(headers.get("if-none-match")) ? new byte[0] : data);
        response.headers.put("ETag", etag);
        response.headers.put("Cache-Control", "max-age=3600");
        response.headers.put("Last-Modified", "Tue, 15 Dec 2026 10:00:00 GMT");
        response.headers.put("Content-Type", type);
        return response;
    }

    /** A PNG of the asked size in one colour taken from its path. */
    private static byte[] image(String path, String width, String height) throws IOException {
        BufferedImage image = new BufferedImage(width == null ? 16 : Integer.parseInt(width),
                height == null ? 16 : Integer.parseInt(height), BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The video's bytes: 32 KiB that depend on its path. */
    private static byte[] video(String path) {
        byte[] data = new byte[32 * 1024];
        new Random(path.hashCode()).nextBytes(data);
        return data;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for the skin analysis and weather server, which can't be had here: a small HTTP server
 * on 127.0.0.1 that answers the app's requests. It analyses no face and has no weather source, but
 * nothing is canned: every number comes from the uploaded image's pixels or the sent coordinates.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class SkinServer {
    private static final String[] OILINESS = {"severe_dry", "light_dry", "middle_dry", "middle", "middle_oil", "light_oil", "severe_oil"};
    private static final String[] CITIES = {"北京", "上海", "广州", "成都", "哈尔滨"};
    private static final double[][] CITY_COORDINATES = {{39.90, 116.40}, {31.23, 121.47}, {23.13, 113.26}, {30.57, 104.07}, {45.80, 126.53}};
    private static final int[] WEATHER_CODES = {0, 5, 4, 10, 21, 32};

    private final HttpServer server;

    /** Starts the server on 127.0.0.1 at the given port, 0 for any free one. */
    public SkinServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/west/uploadimage/", exchange -> answer(exchange, "application/json", analyse(parts(exchange))));
        server.createContext("/west/weather/", exchange -> answer(exchange, "application/json", weather(parts(exchange))));
        server.createContext("/west/", exchange -> answer(exchange, "text/html",
                "<html><body><h1>" + exchange.getRequestURI() + "</h1></body></html>"));
        server.start();
    }

    /** The base address that the app's setting "beauty.server" takes. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String analyse(Map<String, FileItem> parts) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        FileItem image = parts.get("image");
        received("upload", parts);
        answer.put("unknown_error", image == null);
        if (image == null) return new JSONObject(answer).toString();
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image.get()));
        answer.put("no_face_error", picture == null);
        if (picture == null) return new JSONObject(answer).toString();
        // Samples a 100 x 100 grid: dark spots count as blackheads, very dark ones as severe,
        // bright ones as shine (oiliness); the mean brightness gives the skin colour.
        int dark = 0, severe = 0, shine = 0, samples = 100 * 100;
        long red = 0, blue = 0, brightness = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                int rgb = picture.getRGB(x * picture.getWidth() / 100, y * picture.getHeight() / 100);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                int luminance = (r * 299 + g * 587 + b * 114) / 1000;
                dark += luminance < 60 ? 1 : 0;
                severe += luminance < 30 ? 1 : 0;
                shine += luminance > 220 ? 1 : 0;
                red += r;
                blue += b;
                brightness += luminance;
            }
        }
        int blackheads = dark / 20;
        answer.put("glass", false);
        answer.put("gender", red > blue + 30L * samples ? "female" : red > blue ? "male" : "unknown");
        answer.put("blackhead_number", blackheads);
        answer.put("severe_bh_number", severe / 20);
        answer.put("blackhead_severity", Math.min(5, blackheads / 20));
        answer.put("skin_color", 8 - (int) (brightness / samples * 8 / 256));
        answer.put("general_oiliness", OILINESS[Math.min(6, shine * 7 * 4 / samples)]);
        answer.put("url", base() + "/west/advice/");
        return new JSONObject(answer).toString();
    }

    private String weather(Map<String, FileItem> parts) {
        received("weather", parts);
        String city = "unknown";
        double latitude = 0, longitude = 0;
        try {
            latitude = Double.parseDouble(parts.get("latitude").getString());
            longitude = Double.parseDouble(parts.get("longitude").getString());
            double nearest = Double.MAX_VALUE;
            for (int i = 0; i < CITIES.length; i++) {
                double distance = Math.pow(latitude - CITY_COORDINATES[i][0], 2) + Math.pow(longitude - CITY_COORDINATES[i][1], 2);
                if (distance < nearest) {
                    nearest = distance;
                    city = CITIES[i];
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            // no coordinates: the city stays unknown
        }
        int temperature = (int) Math.round(35 - 0.6 * Math.abs(latitude));
        int humidity = 20 + (int) Math.abs(longitude * 7) % 70;
        int UV = Math.min(5, 1 + (int) Math.abs(45 - Math.abs(latitude)) / 8);
        int AQI = 20 + (int) Math.abs(longitude * 3) % 280;
        Map<String, Object> answer = new HashMap<>();
        answer.put("city", city);
        answer.put("weather_code", WEATHER_CODES[(int) Math.abs(latitude * 10 + longitude * 10) % WEATHER_CODES.length]);
        answer.put("temperature", temperature);
        answer.put("humidity", humidity);
        answer.put("UV", UV);
        answer.put("AQI", AQI);
        answer.put("AQI_quality", AQI <= 50 ? "优" : AQI <= 100 ? "良" : AQI <= 150 ? "轻度污染" : AQI <= 200 ? "中度污染" : "重度污染");
        answer.put("HT_advice", humidity < 40 ? "空气干燥，注意补水保湿" : "湿度适宜，注意清洁控油");
        answer.put("UV_advice", UV >= 3 ? "紫外线较强，出门记得涂防晒" : "紫外线较弱，适当防晒即可");
        answer.put("AQI_advice", AQI > 100 ? "空气污染，回家后彻底清洁皮肤" : "空气不错，适合户外活动");
        return new JSONObject(answer).toString();
    }

    private static void received(String request, Map<String, FileItem> parts) {
        for (FileItem part : parts.values()) {
            System.out.println("SkinServer " + request + ": " + part.getFieldName()
                    + (part.isFormField() ? " = " + part.getString() : ", " + part.getSize() + " bytes"));
        }
    }

    private static Map<String, FileItem> parts(final HttpExchange exchange) throws IOException {
        Map<String, FileItem> parts = new HashMap<>();
        try {
            for (FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(new RequestContext() {
                public String getCharacterEncoding() { return "UTF-8"; }
                public String getContentType() { return exchange.getRequestHeaders().getFirst("Content-Type"); }
                @Deprecated public int getContentLength() { return -1; }
                public InputStream getInputStream() { return exchange.getRequestBody(); }
            })) {
                parts.put(item.getFieldName(), item);
            }
        } catch (Exception e) {
            System.out.println("SkinServer: no multipart request, " + e);
        }
        return parts;
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

// Stand-in for the app's backend server (not available): the template pages (tabs and template/jump) and their sample media files, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * template/page/<name> -> the page from templates.json in the envelope's data, {"modules": [...]},
 * with the modules meant for the visitor (see "audience" there); media/<name> -> the sample
 * pictures (.bmp) and videos (.mp4) the pages name; a banner_* picture (the banners, the scan page's
 * buyIntroPic) has a banner's proportions, 750x300 scaled down, the others are square.
 * <p>
 * BackendServer sends every answer as UTF-8 text, so each media file is made of bytes below 0x80:
 * the pictures are 24-bit BMPs whose colour channels are halved, and a video is an MP4 holding only
 * its file-type box (there is no encoder here; MediaPlayer under Robolectric plays nothing anyway).
 */
public final class TemplateRoutes {

    public static final String PAGE_PATH = "/template/page/";
    public static final String MEDIA_PATH = "/media/";

    /** Side of the square sample pictures, in pixels. */
    private static final int PICTURE_SIZE = 4;

    /** A banner picture's size in pixels: 750x300's proportions, each BMP header byte below 0x80. */
    private static final int BANNER_WIDTH = 15, BANNER_HEIGHT = 6;

    private final BackendServer server;
    private final JSONObject templates;

    private TemplateRoutes(BackendServer server) {
        this.server = server;
        this.templates = BackendServer.loadJson("templates.json");
    }

    public static void install(BackendServer s) {
        TemplateRoutes routes = new TemplateRoutes(s);
        s.route(PAGE_PATH, routes::page);
        s.route(MEDIA_PATH, routes::media);
    }

    /**
     * template/page/<name>: the page's modules; one marked "audience" "guest" only for a visitor
     * who is not logged in, "user" only for one who is.
     */
    private String page(BackendServer.Request request) {
        JSONObject page = templates.getJSONObject("pages").getJSONObject(request.path.substring(PAGE_PATH.length()));
        if (page == null) {
            return null;
        }
        String audience = server.userOf(request) == null ? "guest" : "user";
        // a copy with {{baseUrl}} filled in, so the file's content stays as loaded
        JSONObject answer = JSON.parseObject(server.fillBaseUrl(page.toJSONString()));
        JSONArray modules = answer.getJSONArray("modules");
        JSONArray served = new JSONArray();
        for (int i = 0; modules != null && i < modules.size(); i++) {
            JSONObject module = modules.getJSONObject(i);
            Object only = module.remove("audience");
            if (only == null || audience.equals(only)) {
                served.add(module);
            }
        }
        answer.put("modules", served);
        return BackendServer.ok(answer);
    }

    /** media/<name>: a file listed in templates.json's "media". */
    private String media(BackendServer.Request request) {
        String name = request.path.substring(MEDIA_PATH.length());
        String value = templates.getJSONObject("media").getString(name);
        if (value == null) {
            return null;
        }
        if (name.endsWith(".bmp")) {
            boolean banner = name.startsWith("banner_");
            return picture(Integer.parseInt(value.substring(1), 16), banner ? BANNER_WIDTH : PICTURE_SIZE,
                    banner ? BANNER_HEIGHT : PICTURE_SIZE);
        }
        if (name.endsWith(".mp4")) {
            return video();
        }
        return null;
    }

    /** A width x height 24-bit BMP of one colour (0xRRGGBB), each channel halved. */
    private static String picture(int rgb, int width, int height) {
        int rowBytes = (width * 3 + 3) / 4 * 4;
        int imageBytes = rowBytes * height;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('B');
        out.write('M');
        int32(out, 14 + 40 + imageBytes); // file size
        int32(out, 0);                     // reserved
        int32(out, 14 + 40);               // offset of the pixels
        int32(out, 40);                    // BITMAPINFOHEADER
        int32(out, width);
        int32(out, height);
        out.write(1);                      // planes
        out.write(0);
        out.write(24);                     // bits per pixel
        out.write(0);
        int32(out, 0);                     // no compression
        int32(out, imageBytes);
        int32(out, 2835);                  // 72 dpi
        int32(out, 2835);
        int32(out, 0);                     // colours used
        int32(out, 0);                     // important colours
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.write((rgb & 0xff) >> 1);
                out.write(((rgb >> 8) & 0xff) >> 1);
                out.write(((rgb >> 16) & 0xff) >> 1);
            }
            for (int pad = width * 3; pad < rowBytes; pad++) {
                out.write(0);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    /** An MP4 of just its "ftyp" box: brand isom, version 0x200, compatible isom and mp41. */
    private static String video() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int32be(out, 24);
        ascii(out, "ftyp");
        ascii(out, "isom");
        int32be(out, 0x200);
        ascii(out, "isom");
        ascii(out, "mp41");
        return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void int32be(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void ascii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}

// Stands in for the retired Picasa Web Albums service: a small local HTTP server that answers the
// GData Atom calls the app's photo client makes (user album feed, album insert, photo post with a
// Slug) and serves each posted photo back at the URL it returns. Base URL: http://127.0.0.1:<port>/data/
package picasaweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalPhotoServer implements HttpHandler {
    private static final String FEED = "feed/api/user/default";
    private final HttpServer server;
    private final String baseUrl;
    private final List<String[]> albums = new ArrayList<String[]>(); // title, summary, access
    private final List<byte[]> photos = new ArrayList<byte[]>();
    private final List<String> photoTypes = new ArrayList<String>();

    /** Starts serving on 127.0.0.1; port 0 picks a free one. */
    public LocalPhotoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/", this);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new LocalPhotoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).getBaseUrl());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/data/".length());
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        if ("GET".equals(method) && path.equals(FEED)) {
            StringBuilder feed = new StringBuilder("<feed xmlns='http://www.w3.org/2005/Atom'"
                    + " xmlns:gphoto='http://schemas.google.com/photos/2007'><title>default</title>"
                    + "<link rel='http://schemas.google.com/g/2005#post' type='application/atom+xml' href='"
                    + baseUrl + FEED + "'/>");
            for (int i = 0; i < albums.size(); i++) {
                feed.append(albumEntry(i));
            }
            send(exchange, 200, "application/atom+xml", feed.append("</feed>").toString().getBytes("UTF-8"));
        } else if ("POST".equals(method) && path.equals(FEED)) {
            String xml = new String(body, "UTF-8");
            // Each field is the first plain-text element of that name found by regex, or empty if
            // there is none, and the album's id is its list index rather than a service-issued id.
            albums.add(new String[] { tag(xml, "title"), tag(xml, "summary"), tag(xml, "gphoto:access") });
            send(exchange, 201, "application/atom+xml", albumEntry(albums.size() - 1).getBytes("UTF-8"));
        } else if ("POST".equals(method) && path.startsWith(FEED + "/albumid/")) {
            String slug = exchange.getRequestHeaders().getFirst("Slug"); // URL-encoded file name
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            photos.add(body);
            photoTypes.add(type);
            // Photos are served back from this server at photos/<index>/<slug>, and a GET reads
            // only the index.
            String url = baseUrl + "photos/" + (photos.size() - 1) + "/" + slug;
            String entry = "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'>"
                    + "<title>" + slug + "</title><media:group><media:content url='" + url + "' type='"
                    + type + "' medium='image'/></media:group></entry>";
            send(exchange, 201, "application/atom+xml", entry.getBytes("UTF-8"));
        } else if ("GET".equals(method) && path.startsWith("photos/")) {
            int id = Integer.parseInt(path.split("/")[1]);
            send(exchange, 200, photoTypes.get(id), photos.get(id));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String albumEntry(int id) {
        String[] album = albums.get(id);
        return "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gphoto='http://schemas.google.com/photos/2007'>"
                + "<title>" + album[0] + "</title><summary>" + album[1] + "</summary><gphoto:access>"
                + album[2] + "</gphoto:access><link rel='http://schemas.google.com/g/2005#feed'"
                + " type='application/atom+xml' href='" + baseUrl + FEED + "/albumid/" + id + "'/></entry>";
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

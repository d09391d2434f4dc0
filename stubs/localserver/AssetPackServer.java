// Stands in for the asset-pack host the app names (assets.example): a small HTTP server on
// 127.0.0.1 that serves the zips in a folder under /files/, 404 for anything else. For runs and
// tests only; point the "asset_base_url" preference (or string) at baseUrl().
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AssetPackServer implements HttpHandler {
    private final File folder;
    private HttpServer server;

    public AssetPackServer(File folder) {
        this.folder = folder;
    }

    /** Starts on the given port (0 = any free one). */
    public AssetPackServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/", this);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, file.length());
            OutputStream out = exchange.getResponseBody();
            Files.copy(file.toPath(), out);
            out.close();
        }
        exchange.close();
    }

    /**
     * Writes the three packs the app asks for: stickers and filter previews as PNG, GIF icons as
     * GIF, each image one solid colour.
     */
    public static void writePlaceholderPacks(File folder) throws IOException {
        folder.mkdirs();
        writePack(new File(folder, "sticker_1.zip"), "sticker_", "png", Color.RED, Color.GREEN);
        writePack(new File(folder, "filter_1.zip"), "filter_", "png", Color.BLUE, Color.ORANGE);
        writePack(new File(folder, "gifcon_1.zip"), "gifcon_", "gif", Color.MAGENTA, Color.CYAN);
    }

    private static void writePack(File zip, String prefix, String format, Color... colors) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < colors.length; i++) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(colors[i]);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, format, bytes);
            out.putNextEntry(new ZipEntry(prefix + (i + 1) + "." + format));
            out.write(bytes.toByteArray());
            out.closeEntry();
        }
        out.close();
    }

    /** Serves placeholder packs: java localserver.AssetPackServer [folder] [port]. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "target/asset-packs");
        writePlaceholderPacks(folder);
        AssetPackServer server = new AssetPackServer(folder).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }
}

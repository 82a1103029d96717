package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Pages and files: plain placeholder images under /img/, app packages under /download/, a plain page
 * at every .page path the app loads, and the start ad (/index/init_ad.json, the first ad whose status is 1, else status 0).
 */
class Pages {

    static void register(final BackendServer server) {
        server.page("/img/", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                BackendServer.send(exchange, 200, "image/png", png(request.path.hashCode()));
            }
        });
        // App packages for the update check: a zip that names the package asked for.
        server.page("/download/", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                // Unlike a real Android package, which is a zip that holds at least
                // AndroidManifest.xml and compiled code, this body is a zip with one entry,
                // package.txt, that holds only the last path segment. It is still sent with the
                // package content type, but an installer given it will not accept it.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("package.txt"));
                zip.write(request.path.substring(request.path.lastIndexOf('/') + 1).getBytes("UTF-8"));
                zip.close();
                BackendServer.send(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
            }
        });
        server.page("*.page", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                Account.html(exchange, "<h1>" + request.path.substring(request.path.lastIndexOf('/') + 1)
                        + "</h1><p>" + request.params + "</p>");
            }
        });
        server.legacy("/index/init_ad.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                for (JsonElement ad : server.store.table("ads")) {
                    if (ad.getAsJsonObject().get("status").getAsInt() == 1) {
                        return ad;
                    }
                }
                JsonElement none = new com.google.gson.JsonObject();
                none.getAsJsonObject().addProperty("status", 0);
                return none;
            }
        });
    }

    /** A 32x32 PNG of one solid colour chosen by the seed. */
    static byte[] png(int seed) throws IOException {
        int size = 32;
        byte[] rgb = {(byte) (64 + (seed & 0x7f)), (byte) (64 + ((seed >> 8) & 0x7f)), (byte) (64 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int n = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

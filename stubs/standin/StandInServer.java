// Stand-in for the two servers that the app calls and this machine can't reach: the hotspot feed
// server (locationsInfo.xml, served from the feed file that it is given) and, as a plain ad server,
// an ad in XML (ad, desturl, imgurl) whose image, a solid placeholder as wide as the request asks,
// it also serves. Not the real servers. Run it alone with:
//   java -cp target/classes standin.StandInServer <port> <feed file>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class StandInServer {
    private final HttpServer server;

    public StandInServer(int port, final File feed) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/locationsInfo.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "application/xml", Files.readAllBytes(feed.toPath()));
            }
        });
        server.createContext("/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ad = "<ad><desturl>https://ads.example/offer</desturl><imgurl>" + url("ad.png?width=" + width(exchange)) + "</imgurl></ad>";
                send(exchange, "application/xml", ad.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/ad.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int width = width(exchange);
                BufferedImage image = new BufferedImage(width, Math.max(1, width / 6), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, Color.ORANGE.getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
            }
        });
        server.start();
    }

    /**
     * The banner width that the ad request asks for.
     */
    private static int width(HttpExchange exchange) {
        return Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*width=(\\d+).*", "$1"));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The address of a path on this server, such as "locationsInfo.xml" or "ad?width=".
     */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Feed: " + server.url("locationsInfo.xml"));
        System.out.println("Ads:  " + server.url("ad?width="));
    }
}

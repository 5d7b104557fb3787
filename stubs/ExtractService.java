// Stand-in for the video-link extract service that YouTube.getURL queries, which can't be reached
// here. It serves the videos of stubs/videos.txt: one video a line, its id, title and formats
// ("720P mp4,360P 3gp") split by tabs. Start it from the project's root with
// java stubs/ExtractService.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractService {

    private static final Path CATALOGUE = Path.of("stubs", "videos.txt");
    private static final Pattern URL_PARAMETER = Pattern.compile("(?:^|&)url=(.+)");
    private static final Pattern VIDEO_ID = Pattern.compile("[?&]v=([^&#]+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/extract", ExtractService::extract);
        server.start();
        System.out.println("Extract service stand-in on http://localhost:" + port + "/extract?url=");
    }

    private static void extract(HttpExchange exchange) throws IOException {
        String[] video = find(videoId(exchange.getRequestURI().getRawQuery()));
        int status = 404, links = 0;
        StringBuilder page = new StringBuilder();
        if (video != null) {
            status = 200;
            String host = exchange.getRequestHeaders().getFirst("Host");
            String title = URLEncoder.encode(video[1], StandardCharsets.UTF_8);
            page.append("<html><body>\n");
            for (String format : video[2].split(",")) {
                String[] qualityAndExtension = format.trim().split(" ");
                page.append("<a href='https://").append(host).append("/videos/").append(video[0])
                        .append('/').append(qualityAndExtension[0]).append('.').append(qualityAndExtension[1]);
                if (links++ == 0) page.append("?title=").append(title);
                page.append("'>").append(format.trim()).append("</a>\n");
            }
            page.append("</body></html>\n");
        }
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println("GET " + exchange.getRequestURI() + " -> " + status + ", " + links + " links");
    }

    /** The id of the video named by the url parameter, which runs to the end of the query. */
    private static String videoId(String query) {
        if (query == null) return null;
        Matcher url = URL_PARAMETER.matcher(query);
        if (!url.find()) return null;
        Matcher matcher = VIDEO_ID.matcher(URLDecoder.decode(url.group(1), StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The catalogue's line for the id, split into id, title and formats; null when it has none. */
    private static String[] find(String id) throws IOException {
        if (id == null) return null;
        for (String line : Files.readAllLines(CATALOGUE, StandardCharsets.UTF_8)) {
            String[] video = line.split("\t");
            if (video.length == 3 && video[0].equals(id)) return video;
        }
        return null;
    }
}

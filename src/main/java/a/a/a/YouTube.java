/*
 * Fetches an extractor page for a video URL with an HTTP GET and scrapes it into download entries.
 * getURL builds the request address from the extract.url system property (or a built-in default)
 * plus the video URL, passes it to sendGET, then cuts the returned HTML into a shared title and
 * one YOUTUBE_DATA per link with a recognised resolution and container. Any exception during
 * fetching or parsing is swallowed, so callers get the entries built so far, possibly none, rather
 * than an error.
 */
package a.a.a;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

public class YouTube {

    private final static String USER_AGENT = "Mozilla/5.0";

    /**
     * Runs a single lookup and discards the result.
     */
    public static void main(String[] args) {

        getURL("http://www.youtube.com/watch?v=reuGVJx40Cw");

    }

    public static ArrayList<YOUTUBE_DATA> getURL(String videoURL) {

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(((Uri) null).toString());
            mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
        } finally {
            if (mediaMetadataRetriever != null) try { mediaMetadataRetriever.release(); } catch (IOException e) { }
        }

        ArrayList<YOUTUBE_DATA> arrayList = new ArrayList<>();
        try {
            // When sendGET returns "", indexOf gives -1, start becomes 5, the search for "'>"
            // gives -1, and substring throws, so the catch returns an empty list.
            String data = sendGET(System.getProperty("extract.url", "https://www.videoder.net/extract?url=") + videoURL);

            int start = data.indexOf("title=");
            start += "title=".length();
            int end = data.indexOf("'>", start);
            // Text between the first title= and the following '>, still URL-encoded.
            String title = data.substring(start, end);

            // Turns + into spaces and %XX escapes into characters.
            title = URLDecoder.decode(title);//Decode URL string

            // Each download link starts with href='https://
            String[] splitData = data.split("href='https://");

            String quality, extension, URL;
            int endTemp;

            // Piece 0 is the text before the first link, so parsing starts at 1.
            for (int i = 1; i < splitData.length; i++) {

                data = splitData[i];

                // Find URL link
                endTemp = data.indexOf("'>");
                // Skips pieces with no "'>" (-1) or with an empty link (0).
                if (endTemp > 0) {
                    URL = data.substring(0, endTemp);
                    URL = "https://" + URL;
                } else continue;

                // Find quality
                if (data.contains("1080P")) {
                    // contains scans the whole piece, including text after the link, and the first
                    // match wins, so a piece mentioning both 1080P and 720P is labelled 1080P.
                    quality = "1080P";
                } else if (data.contains("720P")) {
                    quality = "720P";
                } else if (data.contains("480P")) {
                    quality = "480P";
                } else if (data.contains("360P")) {
                    quality = "360P";
                } else if (data.contains("240P")) {
                    quality = "240P";
                } else if (data.contains("144P")) {
                    quality = "144P";
                } else continue;

                // Find extension
                if (data.contains("3gp")) {
                    // Same first-match rule: 3gp is checked before mp4 and webm.
                    extension = "3gp";
                } else if (data.contains("mp4")) {
                    extension = "mp4";
                } else if (data.contains("webm")) {
                    extension = "webm";
                } else continue;

                YOUTUBE_DATA youtube_data = new YOUTUBE_DATA();
                youtube_data.title = title;
                youtube_data.download_URL = URL;
                youtube_data.extension = extension;
                youtube_data.quality = quality;
                arrayList.add(youtube_data);
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    // HTTP GET request
    private static String sendGET(String url) throws IOException {
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        try {
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", USER_AGENT);
            int responseCode = con.getResponseCode();
            // Any status other than 200 yields "" instead of an exception.
            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        // readLine drops line terminators, so lines are joined without separators.
                        response.append(inputLine);
                    }

                    return response.toString();
                }
            } else {
                System.out.println("GET request not worked");
                return "";
            }
        } finally {
            // Runs on every path, including the empty-string and exception paths.
            con.disconnect();
        }

    }

}

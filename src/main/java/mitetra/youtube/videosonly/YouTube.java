/*
 * Asks an extraction service for the download links of a video and turns each usable link into a
 * YOUTUBE_DATA record with its title, URL, quality and container type. getURL builds the request
 * URL and sendGET performs the HTTP GET, returning the whole body as one string. getURL then
 * parses that string with plain text searches. Network or parsing failures come back as an empty
 * or partial list, not as an exception.
 */
package mitetra.youtube.videosonly;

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
   * Runs one lookup on a sample link and discards the returned list.
   */
  public static void main(String args[]) {
     getURL("http://www.youtube.com/watch?v=reuGVJx40Cw");
    }

   public static ArrayList<YOUTUBE_DATA> getURL(String videoURL) {


       // Any exception from this retriever block is swallowed, and the finally step releases the
       // retriever whenever it was created.
       MediaMetadataRetriever mediaMetadataRetriever = null;
       try {
           mediaMetadataRetriever = new MediaMetadataRetriever();
           Uri mUri = null;
           mediaMetadataRetriever.setDataSource(mUri.toString());
           mediaMetadataRetriever.getFrameAtTime();

       } catch (Exception e) {

       } finally {
           if (mediaMetadataRetriever != null) {
               try { mediaMetadataRetriever.release(); } catch (IOException e) { }
           }
       }

       ArrayList<YOUTUBE_DATA> URL_List = new ArrayList<YOUTUBE_DATA>();
        try {

            String linenew;
            // The service base URL can be overridden with the extract.url system property, and the
            // video link is appended as given.
            String line = sendGET(System.getProperty("extract.url", "https://www.videoder.net/extract?url=") + videoURL);

            // Example: a body containing "title=My%20Clip'>" gives the substring "My%20Clip",
            // which decodes to "My Clip".
            int titlebeg = line.indexOf("title=");
            titlebeg+=6;
            int titleend = line.indexOf("'>", titlebeg);
            String title = line.substring(titlebeg, titleend);
            title = URLDecoder.decode(title);

                // Element 0 holds the text before the first link, so the loop starts at 1.
                String[] url = line.split("href='https://");


            for (int i = 1; i < url.length; i++) {
                linenew = url[i];
                int end = linenew.indexOf("'>");
                // A fragment whose "'>" is missing or comes first has no URL and is skipped.
                if (end > 0) {
                    linenew = "https://" + linenew.substring(0, end);
                    String extension, quality;
                    // Qualities are tested from highest to lowest against the whole fragment,
                    // including text after the link, so the first match wins.
                    if (url[i].contains("1080P"))
                        quality = "1080P";
                    else if (url[i].contains("720P"))
                        quality = "720P";
                    else if (url[i].contains("480P"))
                        quality = "480P";
                    else if (url[i].contains("360P"))
                        quality = "360P";
                    else if (url[i].contains("240P"))
                        quality = "240P";
                    else if (url[i].contains("144P"))
                        quality = "144P";
                    else continue;

                    if (url[i].contains("3gp"))
                        extension = "3gp";
                    else if (url[i].contains("mp4"))
                        extension = "mp4";
                    else if (url[i].contains("webm"))
                        extension = "webm";
                    else continue;

                    YOUTUBE_DATA youtubeData = new YOUTUBE_DATA();
                    youtubeData.title = title;
                    youtubeData.download_URL = linenew;
                    youtubeData.extension = extension;
                    youtubeData.quality = quality;

                    URL_List.add(youtubeData);
                }
            }
        } catch (Exception e) {

        }
       // Also reached after an exception, so a failure inside the loop returns the records added
       // so far.
       return URL_List;
        }

    private static String sendGET(String url) throws IOException {
        StringBuffer response;
        String inputLine;
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        try {

            // optional default is GET
            con.setRequestMethod("GET");

            //add request header
            con.setRequestProperty("User-Agent", USER_AGENT);

            // This call sends the request.
            int responseCode = con.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK){
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()))) {

                     response = new StringBuffer();

                    // readLine drops line terminators, so the body is joined into one line for the
                    // searches in getURL.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                }

                return response.toString();
            }
            else System.out.println("GET request not worked");

            // Example: with an empty body, indexOf("title=") gives -1, so titlebeg becomes 5 and
            // substring(5, -1) throws, giving getURL an empty list.
            return "";
        } finally {
            // Runs on success and when an IOException escapes.
            con.disconnect();
        }

    }

}

/*
 * Holds the title, download link, resolution label and container of one download entry.
 */
package a.a.a;

public class YOUTUBE_DATA {

    String title = "";
    String download_URL = "";
    String quality = "";
    String extension = "";

}

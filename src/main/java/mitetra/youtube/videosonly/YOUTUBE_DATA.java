/*
 * Plain record holding one download link's title, URL, quality and container type.
 */
package mitetra.youtube.videosonly;

public class YOUTUBE_DATA {
    String title = "";
    String download_URL = "";
    String quality = "";
    String extension = "";
}

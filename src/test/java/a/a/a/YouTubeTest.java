/*
 * Runs the shared tests of YouTubeTestBase under Robolectric against the YouTube and YOUTUBE_DATA
 * of package a.a.a.
 */
package a.a.a;

import mitetra.youtube.videosonly.YouTubeTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest extends YouTubeTestBase {

    @Override
    protected List<String> getURL(String videoURL) {
        List<String> links = new ArrayList<>();
        for (YOUTUBE_DATA data : YouTube.getURL(videoURL)) {
            links.add(data.title + " | " + data.download_URL + " | " + data.quality + " | " + data.extension);
        }
        return links;
    }

    @Override
    protected void main() {
        YouTube.main(new String[0]);
    }
}

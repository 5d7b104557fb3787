/*
 * Checks getURL and main against a local ExtractPageServer. Each test starts the server with one
 * status and page, calls the subclass's hook, then compares the joined items and the recorded
 * request paths. The server sets extract.url when it starts and clears it when it closes.
 */
package mitetra.youtube.videosonly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The tests of getURL and main, shared by both packages: each package's YouTubeTest runs them under
 * Robolectric through its own YouTube and YOUTUBE_DATA.
 */
public abstract class YouTubeTestBase {

    /**
     * The tests expect this URL to reach the server as it stands, right after /extract?url=.
     */
    private static final String VIDEO = "http://www.youtube.com/watch?v=reuGVJx40Cw";

    @After
    public void clearSetting() {
        // Needed because pointAtClosedPort sets the property with no server whose close would
        // clear it, and a later test must not inherit that port.
        System.clearProperty("extract.url");
    }

    /** getURL of the package, each item as "title | download_URL | quality | extension". */
    protected abstract List<String> getURL(String videoURL);

    /** main of the package. */
    protected abstract void main();

    @Test
    public void getURLReadsEveryLinkOfThePageInOrder() throws Exception {
        // Only the first link carries a title, URL-encoded, yet every item is expected to show it
        // decoded, so one title read from the page applies to all its links.
        String page = "<html><body>\n"
                + "<a href='https://cdn.test/v/720P.mp4?title=A+walk+%26+a+talk'>720P mp4</a>\n"
                + "<a href='https://cdn.test/v/360P.webm'>360P webm</a>\n"
                + "<a href='https://cdn.test/v/144P.3gp'>144P 3gp</a>\n"
                + "</body></html>\n";
        try (ExtractPageServer server = new ExtractPageServer(200, page)) {
            assertEquals(List.of(
                    "A walk & a talk | https://cdn.test/v/720P.mp4?title=A+walk+%26+a+talk | 720P | mp4",
                    "A walk & a talk | https://cdn.test/v/360P.webm | 360P | webm",
                    "A walk & a talk | https://cdn.test/v/144P.3gp | 144P | 3gp"),
                    getURL(VIDEO));
            // A single recorded request shows that the page is fetched once, with the video URL
            // appended to extract.url.
            assertEquals(List.of("/extract?url=" + VIDEO), server.requests);
        }
    }

    @Test
    public void mainAsksForTheSampleVideo() throws Exception {
        // An empty page is enough, since only the request is checked.
        try (ExtractPageServer server = new ExtractPageServer(200, "")) {
            main();
            assertEquals(List.of("/extract?url=" + VIDEO), server.requests);
        }
    }

    @Test
    public void getURLKeepsOnlyTerminatedLinksWithQualityAndExtensionTakingTheFirstInItsOrder() throws Exception {
        // Each rejected link fails one rule: no quality, no extension, an empty href (its text
        // naming 720P mp4 shows that only the href counts), a .webp image, or no closing quote.
        // The first link still gives the title Rules to every kept link.
        String page = "<a href='https://cdn.test/title?title=Rules'>no quality, mp4</a>"
                + "<a href='https://cdn.test/360P'>no extension</a>"
                + "<a href='https://'>720P mp4, empty link</a>"
                + "<a href='https://cdn.test/720P.webp'>an image</a>"
                + "<a href='https://cdn.test/720P/1080P.webm.mp4'>kept</a>"
                + "<a href='https://cdn.test/360P/720P.3gp.mp4'>kept</a>"
                + "<a href='https://cdn.test/360P/480P.webm'>kept</a>"
                + "<a href='https://cdn.test/240P/360P.webm'>kept</a>"
                + "<a href='https://cdn.test/144P/240P.webm'>kept</a>"
                + "<a href='https://cdn.test/144P.mp4'>kept</a>"
                + "<a href='https://cdn.test/720P.mp4 unterminated";
        try (ExtractPageServer server = new ExtractPageServer(200, page)) {
            // The expected items show the search order: qualities from 1080P down to 144P, and
            // extensions 3gp, then mp4, then webm. For example, 360P/720P.3gp.mp4 yields 720P and
            // 3gp, while 720P/1080P.webm.mp4 yields 1080P and mp4.
            assertEquals(List.of(
                    "Rules | https://cdn.test/720P/1080P.webm.mp4 | 1080P | mp4",
                    "Rules | https://cdn.test/360P/720P.3gp.mp4 | 720P | 3gp",
                    "Rules | https://cdn.test/360P/480P.webm | 480P | webm",
                    "Rules | https://cdn.test/240P/360P.webm | 360P | webm",
                    "Rules | https://cdn.test/144P/240P.webm | 240P | webm",
                    "Rules | https://cdn.test/144P.mp4 | 144P | mp4"),
                    getURL(VIDEO));
        }
    }

    @Test
    public void getURLGivesAnEmptyListForANon200ReplyOrNoService() throws Exception {
        // The page holds a well-formed link, so an empty result shows that a 404 reply is not
        // read, while one recorded request shows it was still sent.
        try (ExtractPageServer server = new ExtractPageServer(404, "<a href='https://cdn.test/720P.mp4?title=T'>")) {
            assertTrue(getURL(VIDEO).isEmpty());
            assertEquals(1, server.requests.size());
        }
        // With nothing listening, the connection fails, and getURL is expected to return an empty
        // list rather than throw.
        ExtractPageServer.pointAtClosedPort();
        assertTrue(getURL(VIDEO).isEmpty());
    }
}

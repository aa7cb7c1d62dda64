package stubserver.endpoints;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * cdn.example/hls/: a catalogue video as an HLS stream, as a page of the in-app browser offers it.
 * /hls/{id}.m3u8 is the master playlist with two renditions, /hls/{id}/{high|low}.m3u8 their media
 * playlists of three segments, /hls/{id}/{high|low}/{n}.ts the segments: the catalogue's MP4 cut in
 * three for "high", its sound (the MP3) for "low". 404 for an id the catalogue does not hold.
 */
public class HlsEndpoint implements StubServer.Endpoint {
    private static final int SEGMENTS = 3;

    @Override
    public Reply handle(Request request) throws Exception {
        String[] path = request.path.substring("/hls/".length()).split("/");
        String id = path[0].replace(".m3u8", "");
        if (CatalogueEndpoint.find(id) == null) {
            return Reply.status(404, "no such stream");
        }
        if (path.length == 1) {
            return playlist("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=300000\n" + id + "/low.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=1500000,RESOLUTION=1280x720\n" + id + "/high.m3u8\n");
        }
        String rendition = path[1].replace(".m3u8", "");
        byte[] media = Files.readAllBytes(StubServer.data("catalogue/" + (rendition.equals("high") ? "video.mp4" : "audio.mp3")));
        if (path.length == 2) {
            StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int i = 0; i < SEGMENTS; i++) {
                text.append("#EXTINF:10.0,\n").append(rendition).append('/').append(i).append(".ts\n");
            }
            return playlist(text.append("#EXT-X-ENDLIST\n").toString());
        }
        int n = Integer.parseInt(path[2].replace(".ts", ""));
        int size = (media.length + SEGMENTS - 1) / SEGMENTS;
        return new Reply(200, "video/mp2t", Arrays.copyOfRange(media, Math.min(n * size, media.length), Math.min((n + 1) * size, media.length)));
    }

    private static Reply playlist(String text) {
        return new Reply(200, "application/vnd.apple.mpegurl", text.getBytes(StandardCharsets.UTF_8));
    }
}

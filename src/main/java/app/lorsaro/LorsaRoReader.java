/*
 * Reads LorsaRo audio files: separate readers, each built from the path string, parse the encoding
 * details and the tags. After a tag read, the global wav-option setting decides whether the result
 * syncs its tag sets before it is returned.
 */
package app.lorsaro;

import app.audio.AudioTagReader;
import app.audio.EncodingInfo;

import java.io.IOException;
import java.nio.file.Path;

import org.jaudiotagger.audio.exceptions.CannotReadException;

import app.wav.LorsaRo;

import app.content.AudioTag;
import app.content.TagOptions;

public class LorsaRoReader extends AudioTagReader {

    @Override
    public EncodingInfo getEncodingInfo(Path path) throws IOException, CannotReadException {
        return new WavEncodingReader(path.toString()).read(path);
    }

    @Override
    public AudioTag getTag(Path path) throws IOException, CannotReadException {
        LorsaRo lorsaRo = new LorsaRoFileReader(path.toString()).read(path);

        // Only the four *_AND_SYNC options trigger syncing; any other option returns the tags
        // exactly as parsed.
        switch (TagOptions.getInstance().getWavOptions()) {
            case READ_ID3_ONLY_AND_SYNC:
            case READ_INFO_ONLY_AND_SYNC:
            case READ_ID3_UNLESS_ONLY_INFO_AND_SYNC:
            case READ_INFO_UNLESS_ONLY_ID3_AND_SYNC:
                lorsaRo.syncTagsAfterRead();
                break;
        }

        return lorsaRo;
    }
}

/*
 * Writes and deletes tags by handing each call to a new LorsaRoFileWriter built from the path
 * string, so no state is kept between calls.
 */
package app.lorsaro;

import java.nio.file.Path;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

import app.audio.ExceptionFilter;
import app.content.AudioTag;

public class LorsaRoWriter extends ExceptionFilter {

    @Override
    public void deleteTag(AudioTag audioTag, Path path) throws CannotWriteException {
        new LorsaRoFileWriter(path.toString()).delete(audioTag, path);
    }

    @Override
    public void writeTag(AudioTag audioTag, Path path) throws CannotWriteException {
        new LorsaRoFileWriter(path.toString()).write(audioTag, path);
    }
}

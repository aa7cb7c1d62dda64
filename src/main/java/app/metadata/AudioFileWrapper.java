/*
 * Wraps an existing AudioFile by copying its file, tag and header references, and routes commit()
 * through TagFileWriter instead of the base save.
 */
package app.metadata;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

import app.audiofile.AudioFile;
import app.tag.TagFileWriter;

public class AudioFileWrapper extends AudioFile {

  public AudioFileWrapper(AudioFile file) {
    this.file = file.getFile();
    tag = file.getTag();
    audioHeader = file.getAudioHeader();
  }

  @Override public void commit() throws CannotWriteException {
    TagFileWriter tagFileWriter = new TagFileWriter();
    tagFileWriter.write(this);
  }

}

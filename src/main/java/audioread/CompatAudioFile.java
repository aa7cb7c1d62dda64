/*
 * Represents an audio file reached through a StorageFile instead of a java.io.File, together with
 * its tag. It builds a default tag from the file extension when there is none, and it converts ID3
 * tags to the ID3v2 version chosen in the global TagOptions. The get-or-create methods differ only
 * in whether they store the result back with setTag. Writing is not supported, so commit and
 * delete always throw.
 */
package audioread;

import android.net.Uri;

import aiff.AiffTag;

import audio.AudioFile;

import dsf.DsfTagFactory;

import flac.FlacTag;

import id3.ID3Tag;
import id3.ID3v22Tag;
import id3.ID3v23Tag;
import id3.ID3v24Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

import mp4.Mp4Tag;

import ogg.TagFactory;

import org.jaudiotagger.audio.SupportedFileFormat;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.logging.ErrorMessage;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.reference.ID3V2Version;

import real.RealMediaTag;

import storage.StorageFile;

import app.content.AudioTag;
import app.content.TagOptions;

import wav.WavTag;

public class CompatAudioFile extends AudioFile {
    /**
     * This is the only handle on the underlying audio. getFile always returns null and setFile
     * discards its argument, so callers must use this field.
     */
    public StorageFile compatFile;

    public CompatAudioFile() {

    }

    public CompatAudioFile(StorageFile compatFile, AudioTag tag) {
        this.compatFile = compatFile;
        this.tag = tag;
    }

    /**
     * Builds the storage handle from the URI's string form, the same way BaseAudioFileReader opens
     * it.
     */
    public CompatAudioFile(Uri uri, AudioTag tag) {
        this.compatFile = StorageFile.create(uri.toString());
        this.tag = tag;
    }

    public StorageFile getCompatFile() {
        return compatFile;
    }

    public void setCompatFile(StorageFile compatFile) {
        this.compatFile = compatFile;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public void setFile(File file) {

    }

    @Override
    public String toString() {
        // Throws if compatFile is null, because the URI is read without a check. A null tag prints
        // as an empty section.
        return "AudioFile " + getCompatFile().getUri() + "  --------\n\n" + ((getTag() == null ? "" : getTag().toString())) + "\n-------------------";
    }

    public void checkFileExists(StorageFile file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(ErrorMessage.UNABLE_TO_FIND_FILE.getMsg(file.getSimplePath()));
        }
    }

    @Override
    public AudioTag getTag() {
        return this.tag;
    }

    @Override
    public void setTag(AudioTag tag) {
        this.tag = tag;
    }

    @Override
    public AudioTag getTagOrCreateDefault() {
        // Returns the default tag without storing it, so repeated calls on a tagless file each
        // build a fresh tag.
        AudioTag tag = this.getTag();
        if (tag == null) {
            tag = createDefaultTag();
        }
        return tag;
    }

    @Override
    public AudioTag createDefaultTag() {
        // When no extension is set, it is taken from the storage name after the last dot,
        // lowercased with the root locale, and cached with setExt. For example, "Song.FLAC" gives
        // "flac". A name with no dot yields the whole name, because lastIndexOf returns -1 and
        // substring then starts at 0.
        String ext = getExt();
        if (ext == null) {
            ext = compatFile.getName();
            ext = ext.substring(ext.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            setExt(ext);
        }
        // A FLAC file gets a FlacTag that wraps a new TagFactory tag and an empty list, while OGG
        // and OGA get the bare TagFactory tag.
        if (SupportedFileFormat.FLAC.getFilesuffix().equals(ext)) {
            return new FlacTag(TagFactory.createNewTag(), new ArrayList<>());
        } else if (SupportedFileFormat.OGG.getFilesuffix().equals(ext)) {
            return TagFactory.createNewTag();
        } else if (SupportedFileFormat.OGA.getFilesuffix().equals(ext)) {
            return TagFactory.createNewTag();
        } else if (SupportedFileFormat.MP4.getFilesuffix().equals(ext)) {
            return new Mp4Tag();
        } else if (SupportedFileFormat.M4A.getFilesuffix().equals(ext)) {
            return new Mp4Tag();
        } else if (SupportedFileFormat.M4P.getFilesuffix().equals(ext)) {
            return new Mp4Tag();
        } else if (SupportedFileFormat.WMA.getFilesuffix().equals(ext)) {
            return new AsfTag();
        } else if (SupportedFileFormat.WAV.getFilesuffix().equals(ext)) {
            return new WavTag(TagOptions.getInstance().getWavOptions());
        } else if (SupportedFileFormat.RA.getFilesuffix().equals(ext)) {
            return new RealMediaTag();
        } else if (SupportedFileFormat.RM.getFilesuffix().equals(ext)) {
            return new RealMediaTag();
        } else if (SupportedFileFormat.AIF.getFilesuffix().equals(ext)) {
            return new AiffTag();
        } else if (SupportedFileFormat.AIFC.getFilesuffix().equals(ext)) {
            return new AiffTag();
        } else if (SupportedFileFormat.AIFF.getFilesuffix().equals(ext)) {
            return new AiffTag();
        } else if (SupportedFileFormat.DSF.getFilesuffix().equals(ext)) {
            return DsfTagFactory.createDefaultTag();
        }
        // Any extension not matched above, including a null name lookup result that matched
        // nothing, ends in a RuntimeException.
        throw new RuntimeException("Unable to create default tag for this file format");
    }

    @Override
    public ID3Tag convertID3Tag(ID3Tag tag, ID3V2Version newVersion) {
        // Returns a new tag of the requested version copied from the given one. It returns null
        // when the tag already has that version or is none of the three ID3 classes, and callers
        // treat null as keeping the original.
        if (tag instanceof ID3v24Tag) {
            switch (newVersion) {
                case ID3_V22:
                    return new ID3v22Tag((ID3v24Tag) tag);
                case ID3_V23:
                    return new ID3v23Tag((ID3v24Tag) tag);
                case ID3_V24:
                    return null;
            }
        } else if (tag instanceof ID3v23Tag) {
            switch (newVersion) {
                case ID3_V22:
                    return new ID3v22Tag((ID3v23Tag) tag);
                case ID3_V24:
                    return new ID3v24Tag((ID3v23Tag) tag);
                case ID3_V23:
                    return null;
            }
        } else if (tag instanceof ID3v22Tag) {
            switch (newVersion) {
                case ID3_V23:
                    return new ID3v23Tag((ID3v22Tag) tag);
                case ID3_V24:
                    return new ID3v24Tag((ID3v22Tag) tag);
                case ID3_V22:
                    return null;
            }
        }

        return null;
    }

    @Override
    public AudioTag getTagOrCreateAndSetDefault() {
        // Stores whatever was found or created, so later getTag calls return the same object.
        AudioTag tag = this.getTagOrCreateDefault();
        this.setTag(tag);
        return tag;
    }

    @Override
    public AudioTag getTagAndConvertOrCreateDefault() {
        AudioTag tag = this.getTagOrCreateDefault();
        if (tag instanceof ID3Tag) {
            // The target version comes from the global TagOptions. For example, an ID3v23Tag with
            // the option set to ID3_V24 becomes a new ID3v24Tag, while a tag already at ID3_V24 is
            // returned as is.
            ID3Tag newTag = this.convertID3Tag((ID3Tag) tag, TagOptions.getInstance().getID3V2Version());
            if (newTag != null) {
                tag = newTag;
            }
        }
        return tag;
    }

    @Override
    public AudioTag getTagAndConvertOrCreateAndSetDefault() {
        // Stores the converted or default tag, replacing any earlier tag of a different ID3
        // version.
        this.setTag(getTagAndConvertOrCreateDefault());
        return this.getTag();
    }

    @Override
    public void commit() throws CannotWriteException {
        throw new CannotWriteException("not support commit");
    }

    @Override
    public void delete() throws CannotWriteException {
        throw new CannotWriteException("not support delete");
    }
}

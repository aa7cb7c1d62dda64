/*
 * Reads WMA/ASF files by replacing the base read. The file is streamed rather than opened as a
 * RandomAccessFile. A shared static AsfHeaderReader parses the header, and read checks that both
 * the header and its file header are present. The header is then mapped to an AsfTag, and encoding
 * info is left empty. The RandomAccessFile getTag hook parses through
 * AsfHeaderReader.readTagHeader instead and maps its result the same way.
 */
package app.audio.reader;

import android.util.Log;

import asfdata.AsfHeader;
import asfio.AsfContentDescriptionReader;
import asfio.AsfExtendedContentReader;
import asfio.AsfHeaderReader;
import asfio.AsfMetadataReader;
import asfio.AsfPaddingReader;
import asfio.AsfStreamReader;
import asfio.AsfUnknownObjectReader;
import asfio.ExtendedHeaderReader;
import asfio.TrackingInputStream;
import audio.tag.convert.AsfGuidUtil;
import audio.tag.convert.AsfTagMapper;
import audio.AudioFile;
import encoding.EncodingInfo;
import app.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.logging.ErrorMessage;
import org.jaudiotagger.tag.asf.AsfTag;

/**
 * Read WMA File
 */
public class AsfFileReader extends AbstractAudioFileReader {

    /**
     * Built once in the static block and shared by all instances of this class.
     */
    public static final AsfHeaderReader headerReader;

    static {
        // One list instance goes to both constructors. The padding and unknown-object readers are
        // appended only after the extended-header reader is constructed, so reordering these lines
        // changes what the list holds when each constructor runs.
        List list = new ArrayList<>();
        list.add(AsfContentDescriptionReader.class);
        list.add(AsfExtendedContentReader.class);
        list.add(AsfStreamReader.class);
        list.add(AsfMetadataReader.class);
        ExtendedHeaderReader extendedHeaderReader = new ExtendedHeaderReader(list, true);

        list.add(AsfPaddingReader.class);
        list.add(AsfUnknownObjectReader.class);
        headerReader = new AsfHeaderReader(list, true);
        // Attaches the extended-header reader to the top-level reader; the static block must
        // finish this before headerReader is used.
        headerReader.setExtendedHeaderReader(extendedHeaderReader);
    }

    @Override
    public EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName) {
        // No encoding data is parsed; an empty EncodingInfo is returned.
        return new EncodingInfo();
    }

    /**
     * @param file 输入文件
     * @return 返回根据音频文件信息成功构造的音频文件对象
     * @throws FileNotFoundException 输入音频文件不存在时抛出
     * @throws CannotReadException   没有读取权限或解析文件失败时抛出
     */
    @Override
    public AudioFile read(File file) throws FileNotFoundException, CannotReadException {
        // These checks differ from the base class: an existing but unreadable file gives
        // CannotReadException rather than NoReadPermissionsException, and there is no minimum-size
        // check.
        if (!file.canRead()) {
            if (file.exists()) {
                throw new CannotReadException(ErrorMessage.GENERAL_READ_FAILED_DO_NOT_HAVE_PERMISSION_TO_READ_FILE.getMsg(file.getAbsolutePath()));
            } else {
                if (LogUtils.debugEnabled) {
                    Log.w("mx_audio_reader", "Unable to find:" + file.getPath());
                }
                throw new FileNotFoundException(ErrorMessage.UNABLE_TO_FIND_FILE.getMsg(file.getPath()));
            }
        }

        InputStream fs = null;
        try {
            // fs holds the outermost stream, and finally closes it.
            fs = new TrackingInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The first GUID is read off the stream, then passed to headerReader together with the
            // stream and 0L.
            AsfHeader header = headerReader.read(AsfGuidUtil.readGUID(fs), fs, 0L);
            // A null result means the stream yielded no ASF header.
            if (header == null) {
                throw new CannotReadException(ErrorMessage.ASF_HEADER_MISSING.getMsg(file.getAbsolutePath()));
            }

            //There must be a FileHeader object
            if (header.getFileHeader() == null) {
                throw new CannotReadException(ErrorMessage.ASF_FILE_HEADER_MISSING.getMsg(file.getAbsolutePath()));
            }

            // 大小不一致时只记录日志，继续读取
            if (header.getFileHeader().getFileSize().longValue() != file.length()) {
                if (LogUtils.debugEnabled) {
                    Log.w("mx_audio_reader", ErrorMessage.ASF_FILE_HEADER_SIZE_DOES_NOT_MATCH_FILE_SIZE.getMsg(file.getAbsolutePath(), header.getFileHeader().getFileSize().longValue(), file.length()));
                }

            }

            // The tag comes from the private getTag(AsfHeader) overload, not from the
            // RandomAccessFile hook.
            return new AudioFile(file, new EncodingInfo(), getTag(header));
        } catch (CannotReadException e) {
            throw e;
        } catch (Exception e) {
            // Other failures are wrapped with the quoted path and the exception's toString, with
            // the original kept as the cause.
            throw new CannotReadException("\"" + file + "\" :" + e, e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("mx_audio_reader", "\"" + file + "\" :" + e);
                    }
                }
            }
        }
    }

    /**
     * 用read文件方法中构造的AsfHeader对象，最后一步生成AsfTag对象
     */
    private AsfTag getTag(AsfHeader header) {
        return AsfTagMapper.createTagOf(header);
    }

    /**
     * @param raf      要读取标签的RandomAccessFile对象
     * @param fileName 文件的绝对路径
     * @return 从ASF头中生成的AsfTag对象
     * @throws IOException         读取raf失败时抛出
     * @throws CannotReadException 无法解析ASF头或其它读取失败时抛出
     */
    @Override
    public AsfTag getTag(RandomAccessFile raf, String fileName) throws IOException, CannotReadException {
        // Rewinds by itself, so the result does not depend on where the caller left the file
        // pointer.
        raf.seek(0L);

        try {
            AsfHeader asfHeader = AsfHeaderReader.readTagHeader(raf);
            if (asfHeader == null) {
                // This exception is caught just below and rethrown with its type kept.
                throw new CannotReadException("Some values must have been incorrect for interpretation as asf with wma content.");
            }
            return AsfTagMapper.createTagOf(asfHeader);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.w("mx_audio_reader", "" + e.getMessage());
            }
            //rethrow IO and CannotRead Exceptions
            if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof CannotReadException) {
                throw (CannotReadException) e;
            } else {
                throw new CannotReadException("Failed to read. Cause: " + e.getMessage());
            }
        }
    }
}

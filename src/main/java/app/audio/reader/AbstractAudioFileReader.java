/*
 * Builds an AudioFile from a file on disk by running shared checks and file handling around two
 * hooks that subclasses supply. read checks that the file is readable and larger than 100 bytes,
 * opens it read-only, asks getEncodingInfo for encoding data, rewinds to offset 0, then asks
 * getTag for the tag. Both hooks get the same RandomAccessFile and the absolute path. Failures
 * surface as CannotReadException, and the handle is closed in every case once it has been opened.
 */
package app.audio.reader;

import android.util.Log;

import audio.AudioFile;
import encoding.EncodingInfo;
import app.content.AudioTag;
import app.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.NoReadPermissionsException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.logging.ErrorMessage;
import org.jaudiotagger.tag.InvalidTagException;

/**
 * 抽象的音频文件读取类
 */
public abstract class AbstractAudioFileReader {
    /**
     * 根据输入音频文件生成AudioFile对象
     *
     * @param file 输入文件
     * @return 返回根据音频文件信息成功构造的音频文件对象
     * @throws IOException                     产生IO异常如文件不存在或不可读等问题的错误情况时抛出
     * @throws CannotReadException             文件过小或构造AudioFile对象的过程中出现其它问题时抛出
     * @throws InvalidAudioFrameException      由子类抛出
     * @throws ReadOnlyFileException           由子类抛出
     * @throws org.jaudiotagger.tag.InvalidTagException 由子类抛出
     */
    public AudioFile read(File file) throws IOException, CannotReadException, InvalidAudioFrameException, ReadOnlyFileException, InvalidTagException
    {
        if (LogUtils.debugEnabled) {
            Log.d("mx_audio_reader", ErrorMessage.GENERAL_READ.getMsg(file.getAbsolutePath()));
        }

        // An unreadable file is split into two cases: a missing file gives FileNotFoundException,
        // and an existing file without read permission gives NoReadPermissionsException.
        if (!file.canRead()) {
            if (!file.exists()) {
                throw new FileNotFoundException(ErrorMessage.UNABLE_TO_FIND_FILE.getMsg(file.getAbsolutePath()));
            } else {
                throw new NoReadPermissionsException(ErrorMessage.GENERAL_READ_FAILED_DO_NOT_HAVE_PERMISSION_TO_READ_FILE.getMsg(file.getAbsolutePath()));
            }
        }

        // Files of 100 bytes or less are rejected before any handle is opened; for example, a
        // 100-byte file fails here and a 101-byte file goes on.
        if (file.length() <= 100) {
            throw new CannotReadException(ErrorMessage.GENERAL_READ_FAILED_FILE_TOO_SMALL.getMsg(file.getAbsolutePath()));
        }

        // Declared outside the try so finally can close it; it stays null if the constructor
        // throws, and the close is then skipped.
        RandomAccessFile raf = null;
        try {
            // 打开文件(读)
            raf = new RandomAccessFile(file, "r");

            // 重新定位文件开始读取的位置
            raf.seek(0L);
            String fileName = file.getAbsolutePath();
            //读取编码信息
            EncodingInfo encodingInfo = getEncodingInfo(raf, fileName);
            // 重新定位文件开始读取的位置
            raf.seek(0L);
            //读取标签
            AudioTag tag = getTag(raf, fileName);
            // Whatever the hooks return is stored as is, so a null tag from a subclass
            // (NoTagAudioReader returns one) gives an AudioFile with a null tag.
            return new AudioFile(file, encodingInfo, tag);
        } catch (CannotReadException e) {
            // CannotReadException is rethrown unchanged so the general catch below does not wrap
            // it a second time.
            throw e;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.w("mx_audio_reader", ErrorMessage.GENERAL_READ.getMsg(file.getAbsolutePath()), e);
            }
            // Every other failure, including IOException and runtime errors from the hooks,
            // becomes a CannotReadException carrying the path and the message, with the original
            // kept as its cause.
            throw new CannotReadException(file.getAbsolutePath() + ":" + e.getMessage(), e);
        } finally {
            if (raf != null) {
                try {
                    // A failed close is only logged, so it neither replaces the returned AudioFile
                    // nor hides an exception already being thrown.
                    raf.close();
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        Log.w("mx_audio_reader", ErrorMessage.GENERAL_READ_FAILED_UNABLE_TO_CLOSE_RANDOM_ACCESS_FILE.getMsg(file.getAbsolutePath()), e);
                    }
                }
            }
        }
    }

    /**
     * 由子类继承，读取音频编码信息
     *
     * @param raf      要读取音频信息的RandomAccessFile对象
     * @param fileName 文件的绝对路径
     * @return EncodingInfo 音频编码信息
     */
    public abstract EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName);

    /**
     * 由子类继承，读取音频标签
     *
     * @param raf      要读取标签的RandomAccessFile对象
     * @param fileName 文件的绝对路径
     * @return AudioTag 读取到的标签
     * @throws IOException         读取raf失败时抛出
     * @throws CannotReadException 无法解析标签时抛出
     */
    public abstract AudioTag getTag(RandomAccessFile raf, String fileName) throws IOException, CannotReadException;

}

/*
 * Reads and writes song metadata for audio files. Reading combines two sources, each behind its
 * own flag: the file's tag parsed with jaudiotagger and Android's MediaMetadataRetriever. They are
 * merged so that non-empty tag title and artist win, while duration and bitrate come from the
 * retriever. Writing loads the file through AudioFileIo, cleans title and artist, sets only
 * non-empty fields plus an optional cover fetched with Glide, and commits the tag back to the same
 * file. Errors are swallowed and logged only when debug logging is on.
 */
package app.metadata;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import app.audio.reader.FileExtensions;
import app.player2.DimenRes;
import app.util.LogUtils;
import app.util.StorageHelper;

public class AudioMetaHelper {

  /**
   * Replaces every character that is not a letter, number, punctuation, separator, format or
   * control character, whitespace, or in U+1000–U+109F with a space, then trims. For example,
   * "Song♪" becomes "Song". Null or empty input gives "".
   */
  public static String changeToValidMetadata(String text){
    if(text==null||text.isEmpty()) return "";
    String s=text.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cc}\\s\\u1000-\\u109F]"," ").trim();
    return TextUtils.isEmpty(s)?"":s;
  }

  /**
   * Blocks on future.get() until Glide delivers a square bitmap of 64dp per side, so it must run
   * off the main thread. The bitmap is stored as PNG bytes. Any failure returns null, and the
   * caller then leaves the cover unchanged.
   */
  private static Artwork generateCoverArtwork(Context context, @NonNull String imageUrl) {
    int samllImageWidth = context.getResources().getDimensionPixelSize(DimenRes.dp_64);
    try {
      FutureTarget<Bitmap> future = com.bumptech.glide.Glide.with(context).asBitmap()
          .load(imageUrl).submit(samllImageWidth, samllImageWidth);
      Bitmap bitmap = future.get();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      Artwork artwork = ArtworkFactory.getNew();
      artwork.setBinaryData(stream.toByteArray());
      return artwork;
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Strips a "yid_" or "vim_" prefix. String.replace removes every occurrence, not only the
   * leading one. Null or empty ids come back unchanged.
   */
  private static String getRealVideoId(String videoId) {
    if (!TextUtils.isEmpty(videoId)) {
      if (videoId.startsWith("yid_")) {
        return videoId.replace("yid_", "");
      } else if (videoId.startsWith("vim_")) {
        return videoId.replace("vim_", "");
      }
    }
    return videoId;
  }

  /**
   * Never returns null. With both flags off, the result is an empty wrapper. With only the
   * retriever on, it still yields title, artist, duration and bitrate through the merge.
   */
  public static AudioTagWrapper parseAudioMetaInfo(Uri uri,String filePath,boolean enableMetadataFixOnAndroid,boolean enableExtraAudioExtensions){
    AudioTagWrapper wrapper1 = null;
    if(enableExtraAudioExtensions){
      wrapper1 = parseAudioTagFromFile(uri,filePath);
    }
    if(LogUtils.debugEnabled) {
      Log.e("read_write_metadata", "parseAudioMetaInfo,from sdk,need fetch tag info: "+enableExtraAudioExtensions+",result:" + wrapper1);
    }
    // Gives mergeOther a target even when tag reading was skipped or failed.
    if(wrapper1==null){
      wrapper1 = new AudioTagWrapper();
    }
    AudioTagWrapper wrapper2 =null;
    if(enableMetadataFixOnAndroid) {
      wrapper2 = parserAudioMetaInfoByMediaMetadataRetriever(uri,filePath);
    }
    if(LogUtils.debugEnabled) {
      Log.e("read_write_metadata", "parseAudioMetaInfo,from system api,result:" + wrapper2);
    }
    wrapper1.mergeOther(wrapper2);
    return wrapper1;
  }

  /**
   * Returns null when the file can't be read, when safeRead returns null, or when anything throws.
   * Only the tag is used, so duration and bitrate stay unset here.
   */
  private static AudioTagWrapper parseAudioTagFromFile(Uri uri,String filePath){
    try {
      if(LogUtils.debugEnabled){
        Log.e("read_write_metadata", "parse audio meta info ,uri:="+uri+",path:"+filePath);
      }
      if(LogUtils.debugEnabled){
        Log.e("read_write_metadata", "parse audio meta info path can read:"+new File(filePath).canRead());
      }
      AudioFile audioFile;
      File file = new File(filePath);
      // When this StorageHelper check holds and the path is not directly readable, the file is
      // read through the Uri, with the extension taken from the path so the right reader is
      // chosen.
      if(StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()){
        if(!file.canRead()){
          audioFile = AudioFileIo.safeRead(uri,FileExtensions.getExtension(filePath));
        }else{
          audioFile = AudioFileIo.safeRead(file);
        }
      }else{
        audioFile = AudioFileIo.safeRead(file);
      }
      if(LogUtils.debugEnabled){
        Log.e("read_write_metadata", "parse audio meta info，audio file info:"+audioFile);
      }
      if(audioFile != null){
        return new AudioTagWrapper(audioFile.getTag());
      }
    } catch (Throwable e) {
      if(LogUtils.debugEnabled){
        Log.e("read_write_metadata", "audioFile error,getFilePath=" + filePath, e);
      }
    }
    return null;
  }

  /**
   * Returns null on any error, so the caller's merge then leaves the tag values alone. On Android
   * N and above it first tries a descriptor opened from the Uri, and uses the plain path if that
   * returns null or throws.
   */
  private static AudioTagWrapper parserAudioMetaInfoByMediaMetadataRetriever(Uri uri,String filePath){
    AudioTagWrapper audioTagWrapper = new AudioTagWrapper();
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    AssetFileDescriptor fd = null;
    try{
      if (StorageHelper.isOverAndroidN()) {
        try {
          fd = StorageHelper.getInstance().getContentResolver().openAssetFileDescriptor(uri, "r", null);
          if(fd != null) {
            mediaMetadataRetriever.setDataSource(fd.getFileDescriptor());
          } else {
            mediaMetadataRetriever.setDataSource(filePath);
          }
        } catch (Exception e) {
          mediaMetadataRetriever.setDataSource(filePath);
        }
      } else {
        mediaMetadataRetriever.setDataSource(filePath);
      }
      String temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      // isDigitsOnly keeps parseLong away from empty or non-numeric text. A digit string too long
      // for a long still throws and makes the whole method return null.
      if(!TextUtils.isEmpty(temp)&&TextUtils.isDigitsOnly(temp)){
        audioTagWrapper.setDuration(Long.parseLong(temp));
      }
      temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
      audioTagWrapper.setArtist(temp);
      temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
      audioTagWrapper.setTitle(temp);
      temp = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
      if(!TextUtils.isEmpty(temp)&&TextUtils.isDigitsOnly(temp)){
        // The retriever reports bits per second, so "320000" becomes "320kbps". Integer division
        // drops the remainder.
        audioTagWrapper.setBitrate(Long.parseLong(temp)/1_000 + "kbps");
      }
    }catch (Throwable e){
      if(LogUtils.debugEnabled){
        Log.e("read_write_metadata", "parserAudioMetaInfoByMediaMetadataRetriever error,getUri=" + uri, e);
      }
      return null;
    }finally {
      // Cleanup runs on every path. release() and close() (from Android Q) free the retriever,
      // then the descriptor is closed, and errors from each are ignored.
      try {
        mediaMetadataRetriever.release();
      }catch (Throwable e){
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
          mediaMetadataRetriever.close();
        }catch (Throwable e){
        }
      }
      if (fd != null) {
        try {
          fd.close();
        }catch (Throwable e){
        }
      }
    }
    return audioTagWrapper;
  }

  /**
   * Records the file length before writing so a failure can be judged by whether the file changed.
   * Only non-empty values are set, which keeps existing tag fields otherwise. videoId goes into
   * COMMENT as given, without cleaning. A null tag skips the commit entirely.
   */
  private static void writeMetaInfo(@NonNull AudioFile audioFile,
      String title,String artist,String videoId,final boolean hasCover,String coverUrl,File audioFileWrite) {
    long oldLength = audioFileWrite.length();
    try {
      Tag tag = audioFile.getTag();
      if(LogUtils.debugEnabled) {
        Log.d("read_write_metadata", "writeMetaInfo ,will write title:" + title+",artist:"+artist+",vid:"+videoId+",before write file size:"+oldLength);
      }

      String validTitle = changeToValidMetadata(title);
      String validArtist = changeToValidMetadata(artist);
      if(LogUtils.debugEnabled) {
        Log.d("read_write_metadata", "writeMetaInfo ,will write validTitle:" + validTitle+",validArtist:"+validArtist+",tag="+tag);
      }
      if(tag!=null){
        if(!TextUtils.isEmpty(validTitle)) {
          tag.setField(FieldKey.TITLE,validTitle);
        }
        if(!TextUtils.isEmpty(validArtist)) {
          tag.setField(FieldKey.ARTIST,validArtist);
        }
        if(!TextUtils.isEmpty(videoId)){
          tag.setField(FieldKey.COMMENT,videoId);
        }
        if (hasCover && !TextUtils.isEmpty(coverUrl)) {
          Artwork artwork = generateCoverArtwork(StorageHelper.getInstance(), coverUrl);
          if (artwork != null) {
            tag.setField(artwork);
          }
        }
        // commit() writes the changed tag back to disk. For an AudioFileWrapper this goes through
        // TagFileWriter.
        audioFile.commit();
        if(LogUtils.debugEnabled){
          Log.d("read_write_metadata", "writeMetaInfo success");
        }
      }
    } catch (Throwable e) {
      if(LogUtils.debugEnabled) {
        Log.d("read_write_metadata", "writeMetaInfo finished,after file size:"+audioFileWrite.length()+",oldLength="+oldLength);
      }
      if(audioFileWrite.length()==oldLength&&LogUtils.debugEnabled) {
        Log.e("read_write_metadata", "writeMetaInfo failed=", e);
      }
    }
  }

  /**
   * Plain write with no cover. Returns silently if the file can't be read.
   */
  public static  void writeMetaInfoToFile(File audioFileRead, String title, String artist, String videoId) {
    AudioFile audioFile = AudioFileIo.safeRead(audioFileRead);
    if(LogUtils.debugEnabled){
      Log.d("read_write_metadata", "writeMetaInfoToFile audioFile="+audioFile);
    }
    if(audioFile==null){
      return;
    }
    String coverUrl = null;
    writeMetaInfo(audioFile,title,artist,videoId,false,coverUrl,audioFileRead);
  }

  /**
   * Reads the file as the given extension, so content that doesn't match its file name can still
   * be parsed.
   */
  public static  void writeMetaInfoToFileAsExt(File audioFileRead, String title, String artist, String videoId, String ext) {
    AudioFile audioFile = AudioFileIo.safeReadAs(audioFileRead,ext);
    if(LogUtils.debugEnabled){
      Log.d("read_write_metadata", "writeMetaInfoToFileAsExt ext="+ext+",audioFile="+audioFile);
    }
    if(audioFile==null){
      return;
    }
    String realVideoId = getRealVideoId(videoId);
    String coverUrl=null;
    // realVideoId is only checked once videoId is non-empty, so it is never null here. A stripped
    // id made only of digits gets no cover. For example, "vim_12345" gives "12345", so no cover is
    // added, while "yid_abc123" builds a thumbnail URL from "abc123". The COMMENT field still
    // receives the original prefixed id.
    if(!TextUtils.isEmpty(videoId)&&!TextUtils.isDigitsOnly(realVideoId)) {
      coverUrl = "https://i.ytimg.com/vi/" + realVideoId + "/hqdefault.jpg";
    }
    writeMetaInfo(audioFile, title,artist,videoId, !TextUtils.isEmpty(coverUrl), coverUrl,audioFileRead);
  }

  public static void writeMetaInfoToFileWithCover(File audioFileRead, String title, String artist, String videoId, boolean hasCover, String coverUrl) {
    if(LogUtils.debugEnabled){
      Log.d("read_write_metadata", "file:" + audioFileRead.getAbsolutePath());
    }
    AudioFile audioFile = AudioFileIo.safeRead(audioFileRead);
    if(LogUtils.debugEnabled){
      Log.d("read_write_metadata", "writeMetaInfoToFileWithCover audioFile="+audioFile);
    }
    if(audioFile==null){
      return;
    }
    // A cover is fetched only when the caller asks for one and also supplies a non-empty URL.
    writeMetaInfo(audioFile,title,artist,videoId,hasCover&&!TextUtils.isEmpty(coverUrl),coverUrl,audioFileRead);
  }


  /**
   * Plain holder for read results. duration is in milliseconds as reported by the retriever, and
   * bitrate is text such as "320kbps".
   */
  public static class AudioTagWrapper {
    public long duration;
    public String artist;
    public String title;
    public String comment;
    public String cover;
    public String bitrate;

    public AudioTagWrapper() {
    }

    public AudioTagWrapper(Tag tag) {
      if (null != tag) {
        this.artist = tag.getFirst(FieldKey.ARTIST);
        this.title = tag.getFirst(FieldKey.TITLE);
        this.comment = tag.getFirst(FieldKey.COMMENT);
        // Reading COVER_ART may throw for some tag formats. The error is ignored and cover stays
        // null.
        try {
          this.cover = tag.getFirst(FieldKey.COVER_ART);
        }catch (Throwable e){
        }
      }
    }

    public long getDuration() {
      return duration;
    }

    public void setDuration(long duration) {
      this.duration = duration;
    }

    public String getArtist() {
      return artist;
    }

    public void setArtist(String artist) {
      this.artist = artist;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getComment() {
      return comment;
    }

    public void setComment(String comment) {
      this.comment = comment;
    }

    public String getCover() {
      return cover;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public String getBitrate() {
      return bitrate;
    }

    public void setBitrate(String bitrate) {
      this.bitrate = bitrate;
    }


    /**
     * Duration and bitrate are always taken from other, even when they are 0 or null there. Artist
     * and title are taken only where this wrapper's own value is empty. A null other changes
     * nothing.
     */
    public void mergeOther(AudioTagWrapper other) {
      if(other!=null){
        duration = other.getDuration();
        bitrate = other.getBitrate();
        if(TextUtils.isEmpty(artist)){
          artist = other.getArtist();
        }
        if(TextUtils.isEmpty(title)){
          title = other.getTitle();
        }
      }
    }

    /**
     * Used by the debug log lines when printing parse results.
     */
    @Override public String toString() {
      return "AudioTagWrapper{" +
          "duration=" + duration +
          ", artist='" + artist + '\'' +
          ", title='" + title + '\'' +
          ", comment='" + comment + '\'' +
          ", cover='" + cover + '\'' +
          ", bitrate='" + bitrate + '\'' +
          '}';
    }
  }




}

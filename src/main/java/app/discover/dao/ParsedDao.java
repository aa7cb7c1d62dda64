/*
 * Declares Room access to tb_parsed, with one row per th_id holding audio and video list text,
 * expiry and parse times, a parse type and a success flag. Lookups by th_id return a value once or
 * as LiveData, and updates by th_id rewrite the lists and record the outcome.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.discover.dao.entity.ParsedEntity;

import java.util.List;

/**
 * 解析id：解析出来的音频/视频链接合集地址
 */
@Dao
public abstract class ParsedDao {

    @Query("SELECT * FROM tb_parsed")
    public abstract LiveData<List<ParsedEntity>> getData();

    @Query("SELECT * FROM tb_parsed WHERE th_id=:th_id")
    public abstract ParsedEntity getAudioListById(String th_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ParsedEntity entities);

    @Update
    public abstract void update(ParsedEntity entities);

    /**
     * Sets parse_success to 1 along with the new audio list and times; video_list is left as it
     * was.
     */
    @Query("UPDATE tb_parsed SET audio_list =:audio_list,expire_time =:expireTime,last_parse_time=:parseTime,parse_type=:parseType,parse_success = 1 WHERE th_id=:th_id")
    public abstract void updateAudioListByThId(String audio_list,long expireTime,long parseTime,String parseType,String th_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<ParsedEntity> entities);

    /**
     * Records a failed attempt: parse_success becomes 0 and the parse time and type change, while
     * the stored lists and expire_time stay.
     */
    @Query("UPDATE tb_parsed SET parse_success = 0,parse_type=:parseType,last_parse_time=:parseTime WHERE th_id=:th_id")
    public abstract void updateParsedFailureByThId(String th_id,String parseType,long parseTime);

    /**
     * Returns how many rows matched th_id, so 0 tells the caller that no row exists yet for it.
     */
    @Query("UPDATE tb_parsed SET audio_list =:audio_list,video_list =:videoList,expire_time =:expireTime,last_parse_time=:parseTime,parse_type=:parseType,parse_success = 1 WHERE th_id=:th_id")
    public abstract int updateListByThId(String audio_list,String videoList,long expireTime,long parseTime,String parseType,String th_id);

    @Query("SELECT * FROM tb_parsed WHERE th_id=:th_id")
    public abstract LiveData<ParsedEntity> getEntityById(String th_id);

    /**
     * Replaces both lists and sets expire_time to 0, leaving parse_success and the parse times
     * untouched.
     */
    @Query("UPDATE tb_parsed SET audio_list =:audio_list,video_list =:videoList,expire_time = 0 WHERE th_id=:th_id")
    public abstract void updateListByThId(String audio_list,String videoList,String th_id);

    @Query("SELECT music_video_type FROM tb_parsed WHERE th_id=:th_id")
    public abstract String getEntityTypeById(String th_id);

    @Query("DELETE FROM tb_parsed")
    public abstract void deleteAll();

}

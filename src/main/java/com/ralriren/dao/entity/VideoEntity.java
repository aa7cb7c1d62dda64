package com.ralriren.dao.entity;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * A local video (or MV) file from the media scan, one row of tb_videos. The columns are those of
 * MediaEntity.
 */
@Entity(tableName = "tb_videos", indices = {@Index(value = {"filePath"}, unique = true)})
public class VideoEntity extends MediaEntity {
}

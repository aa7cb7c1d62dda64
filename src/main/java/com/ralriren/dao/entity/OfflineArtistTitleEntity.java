package com.ralriren.dao.entity;

/**
 * The title row on top of the discover artists list; its checked state opens or folds the
 * offline artists.
 */
public class OfflineArtistTitleEntity extends MusixEntity {
}

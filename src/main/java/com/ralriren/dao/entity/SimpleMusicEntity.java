package com.ralriren.dao.entity;

/**
 * SimpleMediaEntity of a song, with its favourite mark.
 */
public class SimpleMusicEntity extends SimpleMediaEntity {

    private boolean isFavorites;

    public boolean isFavorites() {
        return isFavorites;
    }

    public void setFavorites(boolean favorites) {
        isFavorites = favorites;
    }
}

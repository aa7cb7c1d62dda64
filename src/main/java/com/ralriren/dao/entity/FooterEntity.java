package com.ralriren.dao.entity;

/**
 * The footer row after the last item of a paged offline list.
 */
public class FooterEntity extends MusixEntity {
}

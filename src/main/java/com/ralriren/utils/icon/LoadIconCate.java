/*
 * Describes one icon load request: the source uri, its category string, whether to look for an
 * album cover, whether cached disk content may be used, an optional target size and a free tag.
 * Constructors fill in missing values through FileIconMapper, and gsonType lets Gson rebuild
 * instances.
 */
package com.ralriren.utils.icon;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class LoadIconCate implements Serializable {

    //私有文件统一分类
    public static final String LOAD_CATE_IMAGE = "image";
    public static final String LOAD_CATE_GALLERY_AND_VIDEO = "gallery_video";
    public static final String LOAD_CATE_APK = "apk";
    public static final String LOAD_CATE_AUDIO = "audio";
    public static final String LOAD_CATE_VIDEO = "video";
    public static final String LOAD_CATE_OTHER = "other";

    public static final String LOAD_CATE_AUDIO_NEED_ALBUM = "audio_album";
    public static final String LOAD_CATE_APP_BUNDLE = "app_bundle";
    public static final String LOAD_CATE_PDF = "pdf";
    public static final String LOAD_CATE_DOC = "word";
    public static final String LOAD_CATE_PPT = "ppt";
    public static final String LOAD_CATE_XLS = "xls";

    public static final String LOAD_CATE_ARTIST = "artist";
    public static final String LOAD_CATE_FOLDER = "folder";

    /**
     * TypeToken type for Gson fromJson calls that turn stored JSON back into a LoadIconCate.
     */
    public static final Type gsonType = new TypeToken<LoadIconCate>() {}.getType();

    private String uri;
    private String loadCate;//加载分类
    private boolean needLoadAlbum;//是否需要查找封面
    private boolean useDiskCacheContent = true;//是否使用缓存内容,默认使用缓存内容
    private Size2 size;//设置大小
    private Object tag;

    /**
     * Non-static, so each Size2 belongs to its enclosing LoadIconCate; an instance exists only
     * after setSize is called.
     */
    public class Size2 implements Serializable {
        public int width;
        public int height;
    }

    /**
     * Leaves uri, category, size and tag null and needLoadAlbum false, while useDiskCacheContent
     * keeps its field default of true.
     */
    public LoadIconCate() {
    }

    public static LoadIconCate create(String uri) {
        return new LoadIconCate(uri);
    }

    public static LoadIconCate create(String uri, String loadCate) {
        return new LoadIconCate(uri, loadCate);
    }


    public static LoadIconCate create(String uri, String loadCate, boolean useDiskCacheContent) {
        return new LoadIconCate(uri, loadCate, useDiskCacheContent);
    }

    /**
     * The category comes from the file name via FileIconMapper, and disk cache use then defaults
     * to true through the two-argument constructor.
     */
    public LoadIconCate(String uri) {
        this(uri, FileIconMapper.getLoadCateByFileName(uri));
    }

    public LoadIconCate(String uri, String loadCate) {
        this(uri, loadCate, true);
    }


    public LoadIconCate(String uri, String loadCate, boolean useDiskCacheContent) {
        this.uri = uri;
        this.loadCate = loadCate;
        this.useDiskCacheContent = useDiskCacheContent;
        // needLoadAlbum is derived from the category only here; later setLoadCate calls do not
        // update it.
        this.needLoadAlbum = FileIconMapper.needAlbumCate(loadCate);
    }

    public int getHeight() {
        // Without setSize, both getters return 0; hasPrivateSize tells a real 0 apart from an
        // unset size.
        return size == null ? 0 : size.height;
    }

    public String getLoadCate() {
        return loadCate;
    }

    public Object getTag() {
        return tag;
    }

    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return size == null ? 0 : size.width;
    }

    public boolean hasPrivateSize() {
        return size != null;
    }

    public boolean isNeedLoadAlbum() {
        return needLoadAlbum;
    }

    public boolean isUseDiskCacheContent() {
        return useDiskCacheContent;
    }

    /**
     * Does not recompute needLoadAlbum, so call setNeedLoadAlbum if the new category needs a
     * different value.
     */
    public void setLoadCate(String loadCate) {
        this.loadCate = loadCate;
    }

    public void setNeedLoadAlbum(boolean needLoadAlbum) {
        this.needLoadAlbum = needLoadAlbum;
    }

    /**
     * Returns this for chaining, for example create(uri).setSize(96, 96).setTag(view); each call
     * replaces the previous Size2.
     */
    public LoadIconCate setSize(int width, int height) {
        this.size = new Size2();
        this.size.width = width;
        this.size.height = height;
        return this;
    }

    public LoadIconCate setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUseDiskCacheContent(boolean useDiskCacheContent) {
        this.useDiskCacheContent = useDiskCacheContent;
    }
}

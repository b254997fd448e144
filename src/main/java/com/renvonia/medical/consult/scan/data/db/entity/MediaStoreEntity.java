/*
 * Mutable record for one album item, with fourteen persisted fields and one checkDel flag used
 * only by the UI. MediaStoreEntityDao maps the persisted fields to the mediaStore columns. The
 * full constructor is used when rows are read, so its parameter order must match column indexes 0
 * to 13.
 */
package com.renvonia.medical.consult.scan.data.db.entity;

/**
 * 口腔相册的一条本地记录（表 mediaStore）。mediaStatus: LOCAL 本地拍摄, OSS 已传到存储, UPLOAD 已上报, SYNC 从服务端同步。
 */
public class MediaStoreEntity {
    /**
     * Null until inserted; the DAO leaves the key unbound for null so SQLite assigns one, and
     * updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String userId;
    private String imageName;
    /** PICTURE|VIDEO */
    private String imageType;
    /** 本地文件路径 */
    private String local;
    /**
     * Boxed so it can be stored as NULL, unlike duration and syncTime, which are primitives mapped
     * to NOT NULL columns.
     */
    private Long timestamp;
    /** 拍摄日期 yyyy年MM月dd日 */
    private String dataDt;
    /**
     * Stored as a plain number; durationStr holds the text shown on video cells.
     */
    private int duration;
    private String durationStr;
    private String mediaStatus;
    /**
     * AlbumModel.deleteImage treats an empty value as never sent to the server and deletes the
     * record only locally.
     */
    private String imageKey;
    /**
     * Returned by AlbumModel.showUrl when the local file is missing or the local path is empty.
     */
    private String netUrl;
    /**
     * Preferred over the local path when AlbumModel.openMedia opens a video.
     */
    private String playUrl;
    private long syncTime;
    /** 界面勾选删除状态，不入库 */
    private boolean checkDel;

    /**
     * Leaves every field at its default: objects null, numbers zero and checkDel false.
     */
    public MediaStoreEntity() {
    }

    /**
     * Called by MediaStoreEntityDao.readEntity with the values of columns 0 to 13 in this order;
     * checkDel is not a parameter and starts false.
     */
    public MediaStoreEntity(Long id, String userId, String imageName, String imageType, String local, Long timestamp,
                            String dataDt, int duration, String durationStr, String mediaStatus, String imageKey,
                            String netUrl, String playUrl, long syncTime) {
        this.id = id;
        this.userId = userId;
        this.imageName = imageName;
        this.imageType = imageType;
        this.local = local;
        this.timestamp = timestamp;
        this.dataDt = dataDt;
        this.duration = duration;
        this.durationStr = durationStr;
        this.mediaStatus = mediaStatus;
        this.imageKey = imageKey;
        this.netUrl = netUrl;
        this.playUrl = playUrl;
        this.syncTime = syncTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDataDt() {
        return dataDt;
    }

    public void setDataDt(String dataDt) {
        this.dataDt = dataDt;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public String getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(String mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isCheckDel() {
        return checkDel;
    }

    public void setCheckDel(boolean checkDel) {
        this.checkDel = checkDel;
    }
}

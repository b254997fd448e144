/*
 * Fastjson model of an album sync response: a sync timestamp and a list of AlbumMedia entries,
 * with each JSONField name equal to its Java field name.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AlbumResponse {
    @JSONField(name = "syncTimestamp")
    public long syncTimestamp;
    @JSONField(name = "albumList")
    public List<AlbumMedia> albumList;

    /**
     * id and timestamp are boxed and stay null when missing, while duration and validFlag fall
     * back to 0 and false.
     */
    public static class AlbumMedia {
        @JSONField(name = "id")
        public Long id;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "dataDt")
        public String dataDt;
        @JSONField(name = "timestamp")
        public Long timestamp;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "durationStr")
        public String durationStr;
        @JSONField(name = "validFlag")
        public boolean validFlag;
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "playUrl")
        public String playUrl;
    }
}

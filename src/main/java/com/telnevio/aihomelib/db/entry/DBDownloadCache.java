/*
 * Mutable row holder read and written by DBDownloadCacheDao; the key and both strings may be null,
 * while the two counters cannot.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * Resume point of a download: bytes written to filePath so far (position) out of total.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBDownloadCacheDao}.
 */
public class DBDownloadCache extends DBData {

    private Long _Id;
    private String url;
    private String filePath;
    /**
     * Primitive, so an unset value is 0 rather than null; a new cache therefore stores position 0
     * and total 0, which fits the NOT NULL columns.
     */
    private long position;
    private long total;

    public DBDownloadCache() {
    }

    public Long get_Id() {
        return _Id;
    }

    public void set_Id(Long _Id) {
        this._Id = _Id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

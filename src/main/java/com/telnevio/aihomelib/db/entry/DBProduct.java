package com.telnevio.aihomelib.db.entry;

/**
 * A product by pid; extra1 is the GHProduct JSON.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBProductDao}.
 */
public class DBProduct extends DBData {

    private Long id;
    private String pid;
    private String extra1;

    public DBProduct() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }
}

package com.telnevio.aihomelib.db.entry;

/**
 * A scene by its id; ghSceneInfo is the GHScene JSON.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBGHSceneDao}.
 */
public class DBGHScene extends DBData {

    private Long id;
    private String ghSceneInfo;

    public DBGHScene() {
    }

    public DBGHScene(Long id, String ghSceneInfo) {
        this.id = id;
        this.ghSceneInfo = ghSceneInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGhSceneInfo() {
        return ghSceneInfo;
    }

    public void setGhSceneInfo(String ghSceneInfo) {
        this.ghSceneInfo = ghSceneInfo;
    }
}

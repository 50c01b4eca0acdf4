/*
 * Holds one scene-type record: a nullable numeric id, a name and a free-text description, with
 * Lombok generating the getters and setters the DAO uses.
 */
package com.telnevio.aihomelib.db.entry;

import lombok.Getter;
import lombok.Setter;

/**
 * @funtion: 场景模式实体类
 */
@Getter
@Setter
public class DBSceneType extends DBData {

    private Long id;    //本机唯一ID

    private String name;      //类别名称

    private String sceneTypeInfo;  //类别特征说明

    public DBSceneType(Long id, String name, String sceneTypeInfo)
    {
        this.id = id;
        this.name = name;
        this.sceneTypeInfo = sceneTypeInfo;
    }

    public DBSceneType()
    {
    }
}

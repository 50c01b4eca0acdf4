/*
 * Plain row holder pairing a product id with its stored properties text; all three fields are
 * nullable and the accessors neither check nor parse them.
 */
package com.telnevio.aihomelib.db.entry;

/**
 * Properties of a product; properties is a JSON array of GHProperty.
 * Mapped by {@link com.telnevio.aihomelib.db.model.DBPhysicalDevicePropertiesDao}.
 */
public class DBPhysicalDeviceProperties extends DBData {

    private Long id;
    private String productId;
    /**
     * Held as one string; turning it into property objects is left to callers.
     */
    private String properties;

    public DBPhysicalDeviceProperties() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}

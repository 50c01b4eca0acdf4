/*
 * Empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.telnevio.community.event;

public class DataChangeEvent {

    public DataChangeEvent() {
    }
}

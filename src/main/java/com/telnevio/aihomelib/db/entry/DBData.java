package com.telnevio.aihomelib.db.entry;

/**
 * Common base of the greenDAO entities, so one saveToDB/removeFromDB (DBInterface.kt) serves them all.
 */
public class DBData {
}

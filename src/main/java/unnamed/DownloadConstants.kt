/*
 * Declares one shared top-level name string for the package.
 */
package unnamed

val downloadManagerName = "DownloadManager"

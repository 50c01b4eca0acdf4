/*
 * Unpacks a zip archive into a directory. extractZip reads every entry, checks through isInside
 * that its resolved path stays under the target directory, creates parent folders, and copies each
 * file entry's bytes in 1 KB chunks.
 */
package com.telnevio.community.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    public static void extractZip(File file, String path) throws IOException {
        OutputStream os = null;
        InputStream is = null;
        ZipFile zipFile = null;
        try {
            try {
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                // Entry names are decoded as GBK, so archives whose names are stored in another
                // encoding may extract under garbled names.
                zipFile = new ZipFile(file, Charset.forName("GBK"));
                Enumeration<?> entryEnum = zipFile.entries();
                while (entryEnum.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
                    String zipEntryName = zipEntry.getName();
                    // The path is joined directly with the entry name, so the caller must end it
                    // with a separator. For example, "/data/out/" plus "img/a.png" gives
                    // "/data/out/img/a.png". Any '*' in the result becomes '/'.
                    String outPath = (path + zipEntryName).replaceAll("\\*", "/");
                    File outFile = new File(outPath);
                    // Canonical paths resolve "..", so an entry such as "../x" fails here and
                    // aborts the whole extraction.
                    if (!isInside(pathFile, outFile)) {
                        throw new IOException("Zip entry is outside of the target dir: " + zipEntryName);
                    }
                    // 47 is the char '/'. This builds the entry's parent folder, e.g.
                    // "/data/out/img" for "/data/out/img/a.png".
                    File file2 = new File(outPath.substring(0, outPath.lastIndexOf(47)));
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    // A directory entry like "img/" has already been created as its own parent on
                    // the line above, so isDirectory is true and no copy is attempted.
                    if (!outFile.isDirectory()) {
                        System.out.println(outPath);
                        is = zipFile.getInputStream(zipEntry);
                        os = new FileOutputStream(outPath);
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = is.read(buf);
                            if (len <= 0) {
                                break;
                            }
                            os.write(buf, 0, len);
                        }
                        // Closing here frees each entry's streams before the next. The finally
                        // block only matters when an exception interrupts a copy.
                        is.close();
                        os.close();
                    }
                }
            } catch (IOException e) {
                throw e;
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
        }
        System.out.println("******************\u89e3\u538b\u5b8c\u6bd5********************");
    }

    private static boolean isInside(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String dest = target.getCanonicalPath();
        // Appending the separator stops a sibling such as "/data/outside" from matching the base
        // "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return dest.equals(base) || dest.startsWith(prefix);
    }
}

// Stand-in for Luban (top.zibin:Luban, JCenter only): compression progress callback.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** Fired before compression starts. */
    void onStart();

    /** Fired with the compressed file (or the original one when it needs no compression). */
    void onSuccess(File file);

    /** Fired when compression throws. */
    void onError(Throwable e);
}

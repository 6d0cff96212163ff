// Stand-in for Luban (top.zibin.luban.OnCompressListener), written from the project's callers:
// told on the main thread when a compression starts, gives its result file, or fails.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

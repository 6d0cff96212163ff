// Stand-in for the obfuscated file helper of the UVC camera library (d.d.a.b.a; names as the project calls them):
// b is the storage root the videos go under; a(data, offset, length) appends encoded video data to the open
// output and a() closes it. With no camera, no data ever arrives.
package d.d.a.b;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

public class a {
    public static String b = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    private static FileOutputStream output;

    /** Appends encoded data to the output opened by open(path). */
    public static synchronized void a(byte[] data, int offset, int length) {
        if (output == null || data == null) {
            return;
        }
        try {
            output.write(data, offset, length);
        } catch (IOException e) {
            a();
        }
    }

    public static synchronized void open(String path) throws IOException {
        a();
        output = new FileOutputStream(path);
    }

    /** Closes the output. */
    public static synchronized void a() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
            output = null;
        }
    }
}

// Stand-in for the image compressor's (obfuscated) listener `f.a.a.f_2` (not served here).
// All calls arrive on the main looper.
package f.a.a;

import java.io.File;

public interface f_2 {
    /** Compression started. */
    void a();

    /** The result: a new JPEG in the cache dir, or the file itself when it was left as it is. */
    void a(File file);

    void a(Throwable error);
}

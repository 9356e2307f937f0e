// Stand-in for the image compressor's (obfuscated) filter `f.a.a.b_2` (not served here).
package f.a.a;

public interface b_2 {
    /** True when the file at this path should be compressed; rejected files are reported as they are. */
    boolean a(String path);
}

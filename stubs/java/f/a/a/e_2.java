// Stand-in for the image compressor (obfuscated `f.a.a.e_2`, not served here): a builder that
// decodes one image on a background thread (sampled down so the long side is at most 1600 px,
// turned upright by its EXIF orientation), writes it as a JPEG into the context's cache dir and
// reports start/success/error on the main looper. Files at or below the ignore size, or rejected
// by the filter, are reported as they are.
package f.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class e_2 {
    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 80;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private File file;
    private int ignoreKb;
    private b_2 filter;
    private f_2 listener;

    private e_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    /** The image file. */
    public e_2 a(File file) {
        this.file = file;
        return this;
    }

    /** Files of at most this many KB are reported as they are. */
    public e_2 a(int ignoreKb) {
        this.ignoreKb = ignoreKb;
        return this;
    }

    public e_2 a(b_2 filter) {
        this.filter = filter;
        return this;
    }

    public e_2 a(f_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Launch. */
    public void a() {
        final File source = file;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(source);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.a(result);
                        }
                    });
                } catch (final Throwable t) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.a(t);
                        }
                    });
                }
            }
        }, "image-compress").start();
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) throw new IOException("no image file: " + source);
        String path = source.getAbsolutePath();
        if ((filter != null && !filter.a(path)) || source.length() <= ignoreKb * 1024L) return source;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) throw new IOException("cannot decode: " + path);

        int degrees = rotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }

        File dir = new File(context.getCacheDir(), "compressed");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = File.createTempFile("img_", ".jpg", dir);
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write JPEG " + out);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int rotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}

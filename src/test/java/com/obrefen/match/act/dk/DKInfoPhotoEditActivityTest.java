/*
 * Tests the photo editor opened from the loan screen's photo row. takePhoto answers the camera
 * intent by writing a 1600 by 1200 JPEG of seeded noise to the file the activity named. The upload
 * test polls the first slot until its url starts with the config's getOssUrl() value, downloads
 * the stored file, checks its JPEG start bytes and that it is smaller than the camera file, then
 * saves. Other tests upload under a changed bucket name and expect a failure status, and delete
 * one of two saved photos, then save from the leave prompt.
 */
package com.obrefen.match.act.dk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.core.data.manager.ConfigManager;
import com.obrefen.match.R;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;

public class DKInfoPhotoEditActivityTest extends LoanTestCase {

    /** Taps the empty first slot: a permission dialog whose agree asks the platform for these. */
    private void tapAndAgree(Activity activity, String title, String... asked) throws Exception {
        // Each call taps the same empty slot; the dialog it shows names the permission the
        // activity wants next.
        click(row(activity, 0), R.id.uploadRl);
        View dialog = commonDialog(activity);
        assertEquals(title, text(dialog, R.id.titleTxt));
        click(dialog, R.id.agreeBtn);
        // The requested permissions must match exactly, in the listed order.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granting here lets the next tap of the slot get past this permission.
        shadowOf(app()).grantPermissions(asked);
    }

    @Test
    public void cameraPhotoIsCompressedUploadedAndSaved() throws Exception {
        newUser();
        loadConfig();
        final DKInfoPhotoEditActivity activity = (DKInfoPhotoEditActivity) openEditor(R.id.photoRl);
        tapAndAgree(activity, "Izin Kamera", Manifest.permission.CAMERA);
        tapAndAgree(activity, "Izin Penyimpanan", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = takePhoto(activity);

        waitFor("upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = activity.adapter.getItem(0).getUrl();
                // The upload is done once the first slot's url begins with the config's
                // getOssUrl() value.
                return url != null && url.startsWith(ConfigManager.getConfig().getOssUrl());
            }
        });
        String url = activity.adapter.getItem(0).getUrl();
        // The stored file is read back from its url; 0xFF 0xD8 is the JPEG start-of-image marker,
        // and the remaining bytes are counted to get its size.
        InputStream stored = new BufferedInputStream(new URL(url).openStream());
        assertEquals(0xFF, stored.read());
        assertEquals(0xD8, stored.read());
        int size = 2;
        while (stored.read() != -1) {
            size++;
        }
        // The stored file must be smaller than the quality-100 camera file, so the app
        // recompressed it before uploading.
        assertTrue(size < photo.length());

        click(activity.findViewById(R.id.saveBtn), R.id.saveBtn);
        // After saving, the uploaded url is expected under IdCardUrl.
        waitFor("saved", saved("IdCardUrl", url));
    }

    @Test
    public void failedUploadShowsTheFailure() throws Exception {
        newUser();
        loadConfig();
        final DKInfoPhotoEditActivity activity = (DKInfoPhotoEditActivity) openEditor(R.id.photoRl);
        // Permissions are granted up front, so tapping the slot goes straight to the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Changing the bucket name is what makes this upload fail.
        ConfigManager.getConfig().setBucketName("elsewhere");
        takePhoto(activity);
        waitFor("failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment status = dialog(activity, "loading");
                // On failure the loading dialog stays up, and its status text must differ from the
                // loading message.
                return status != null && !text(status.getView(), R.id.statusTxt).equals(activity.getString(R.string.network_loading));
            }
        });
    }

    /** Taps the empty first slot; the camera answers with a photo big enough to be compressed. */
    private static File takePhoto(Activity activity) throws Exception {
        click(row(activity, 0), R.id.uploadRl);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo goes to the file the activity passed as EXTRA_OUTPUT, as a camera would write
        // it; its parent folders may not exist yet.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // Seed 1 keeps the noise the same every run, and noise compresses poorly, so the file is
        // large enough for recompression to shrink it.
        int[] noise = new Random(1).ints(1600 * 1200).toArray();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(noise, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // RESULT_OK with no data intent is what a camera returns once it has written to
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    @Test
    public void savedSlotsShowPhotosAndDeleteClearsOne() throws Exception {
        newUser();
        fill();
        Activity activity = openEditor(R.id.photoRl);
        // fill() saved two photos, so both slots start with a delete button and no upload control.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(activity, i).findViewById(R.id.uploadRl).getVisibility());
            assertEquals(View.VISIBLE, row(activity, i).findViewById(R.id.deleteBtn).getVisibility());
        }
        click(row(activity, 0), R.id.deleteBtn);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.uploadRl).getVisibility());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.deleteBtn).getVisibility());

        click(activity.getWindow().getDecorView(), R.id.widget_backImg);
        // After an unsaved delete, back shows a prompt instead of finishing.
        assertFalse(activity.isFinishing());
        click(popupView(), R.id.widget_saveBtn);
        waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // With one of the two saved photos removed, the server is expected to report 50.
                return info().getCardPercent() == 50;
            }
        });
        // The deleted first slot is saved as an empty IdCardUrl, while the second keeps the url
        // fill() gave it.
        assertEquals("", info().getUserCards().getIdCardUrl());
        assertEquals("http://127.0.0.1/2.jpg", info().getUserCards().getWorkinfoCardUrl());
    }
}

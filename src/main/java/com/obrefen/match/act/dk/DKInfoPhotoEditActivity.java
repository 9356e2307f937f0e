/*
 * Lets the user fill two document photo slots, an ID card and a work card, by taking a camera
 * picture, and then submits their remote URLs. A tap on an empty row goes through
 * checkPermissionAndCapture to capturePhoto, which writes into a timestamped file and launches the
 * camera with request code 1000. onActivityResult passes that file to compressAndUpload, which
 * shows the compressed file as a preview and hands it to uploadPhotoFile; the returned URL is
 * stored in the slot. currentPhotoType is the shared state that ties a camera result to its file
 * and slot, and photoItems is the list both the adapter and submitPhotos read by index.
 */
package com.obrefen.match.act.dk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserCards;
import com.api.core.plugin.TakePhotoHelper;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.image.ImageLoader;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.util.StringUtils;
import com.app.bus.event.InfoChangedEvent;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.app.upload.FileUploader;
import com.core.app.upload.UploadListener;
import com.core.base.BaseTitleActivity;
import com.obrefen.match.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvilia.widget.windows.CommonDialog;
import com.dalvilia.widget.windows.ConfirmPopupWindow;
import com.dalvilia.widget.windows.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DKInfoPhotoEditActivity extends BaseTitleActivity {

    Button saveButton;
    RecyclerView recyclerView;
    /**
     * Backing list of the adapter: index 0 is the ID card slot and index 1 the work card slot, as
     * built by initPhotoItems; submitPhotos reads both indexes, so the list must keep at least two
     * items.
     */
    ArrayList<PhotoItem> photoItems;
    PhotoAdapter adapter;
    /**
     * Decides whether back asks for confirmation: set by an upload or a delete, cleared by the
     * submit result callback.
     */
    private boolean hasUnsavedChanges;
    /**
     * Non-null only while the confirmation popup is showing; each of its listeners sets it back to
     * null after dismissing it.
     */
    private ConfirmPopupWindow popupWindow;

    /**
     * Set by capturePhoto to 1, 2 or 3 just before the camera starts; onActivityResult uses it to
     * pick the captured file and compressAndUpload maps it to a slot index (type minus one).
     */
    private int currentPhotoType = 1;
    /**
     * One helper instance serves both the camera launch and the later compression.
     */
    private TakePhotoHelper imageHelper = new TakePhotoHelper();
    /**
     * The three file fields hold the target file of the latest capture for each type;
     * onActivityResult only proceeds when the matching one exists on disk.
     */
    private File idCardFile;//身份证照片
    private File workCardFile;//工作证照片
    private File familyCardFile;//家庭证照片

    /**
     * Written by the storage permission callback: true when a grant arrives, false when a denial
     * comes without a rationale, left as is otherwise.
     */
    boolean storageGranted = false;
    /**
     * Puts the cards under the extra key "Info", the same key onCreate reads them back from.
     */
    public static void start(Context context, UserCards info) {
        Intent intent = new Intent();
        intent.putExtra("Info", info);
        intent.setClass(context, DKInfoPhotoEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final UserCards photo = (UserCards) getIntent().getSerializableExtra("Info");
        String idUrl = photo.getIdCardUrl();
        String workUrl = photo.getWorkinfoCardUrl();
        String otherUrl = photo.getFamilyCardUrl();
        if(photo==null){
            finish();
        }
        // The list must exist before the adapter is attached, because getItemCount reads
        // photoItems directly.
        initPhotoItems(photo);

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        adapter = new PhotoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        saveButton = (Button) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhotos();
            }
        });

    }


    /**
     * Both slots start with the server's current URL and no local path, so bindPhotoHolder shows
     * the remote image, or the upload prompt when the URL is empty; only the work card slot gets a
     * description line.
     */
    private void initPhotoItems(UserCards userCards) {
        photoItems = new ArrayList<PhotoItem>();
        PhotoItem p1 = new PhotoItem();
        p1.setUrl(userCards.getIdCardUrl());
        p1.setTitle(getResources().getString(R.string.label_upload_photo_title));
        photoItems.add(p1);

        PhotoItem p2 = new PhotoItem();
        p2.setUrl(userCards.getWorkinfoCardUrl());
        p2.setTitle(getResources().getString(R.string.label_upload_photo_work_title));
        p2.setDescription(getResources().getString(R.string.label_upload_photo_work_tips));
        photoItems.add(p2);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_information_photo, null);
        return view;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.label_upload_photo);
    }

    @Override
    protected void onBackClicked() {
        // The popup is 100 dp narrower than the screen; for example a 1080 px screen at density 3
        // gives 1080 - 300 = 780 px.
        if (this.hasUnsavedChanges) {
            int w = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 100.0F);

            this.popupWindow = new ConfirmPopupWindow(this, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Restores full window alpha when the popup closes by any path other than its buttons,
            // such as a tap outside it.
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    DKInfoPhotoEditActivity.this.popupWindow.dismiss();
                    DKInfoPhotoEditActivity.this.popupWindow = null;
                    DKInfoPhotoEditActivity.this.setWindowAlpha(1.0F);
                }
            });
            // Leaving discards the changes and finishes the screen at once.
            this.popupWindow.setLeaveListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DKInfoPhotoEditActivity.this.popupWindow.dismiss();
                    DKInfoPhotoEditActivity.this.popupWindow = null;
                    DKInfoPhotoEditActivity.this.setWindowAlpha(1.0F);
                    DKInfoPhotoEditActivity.this.finish();
                }
            });
            // Saving only starts the submit; the screen finishes later, when the success status
            // dialog is dismissed.
            this.popupWindow.setSaveListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DKInfoPhotoEditActivity.this.submitPhotos();
                    DKInfoPhotoEditActivity.this.popupWindow.dismiss();
                    DKInfoPhotoEditActivity.this.popupWindow = null;
                }
            });
            this.popupWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
            // The window is dimmed to half alpha while the popup shows; the dismiss and leave
            // listeners set it back to 1.0.
            setWindowAlpha(0.5F);
        } else {
            finish();
        }
    }

    /**
     * Builds one map per slot with userId, type ("1" for slot 0, "2" for slot 1), the slot's
     * current remote URL and version "1", and sends both in a single call; a slot cleared by its
     * delete button sends an empty URL.
     */
    private void submitPhotos() {
        ApiService api = new ApiService();
        // Status 0 shows progress until the callback replaces it with status 1 on success or
        // status 2 on failure.
        showLoading(0, false, "", null);
        List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
        Map<String, String> idHashMap = new HashMap<>();
        idHashMap.put("userId", "" + UserManager.getUserId());
        idHashMap.put("type", "1");//1 身份证 2 工作证
        idHashMap.put("url", adapter.getItem(0).getUrl());
        idHashMap.put("version", "1");
        infoList.add(idHashMap);

        Map<String, String> workHashMap = new HashMap<>();
        workHashMap.put("userId", "" + UserManager.getUserId());
        workHashMap.put("type", "2");//1 身份证 2 工作证
        workHashMap.put("url", adapter.getItem(1).getUrl());
        workHashMap.put("version", "1");
        infoList.add(workHashMap);

        // Logged before the network call, so it counts every attempt, including ones that later
        // fail.
        FacebookHelper.logEvent(this, "Event_Info_Photo_Submit");
        api.uploadInfoList(infoList, new ResultCallback() {
            public void onResult(boolean success, Object data) {
                // On an unsuccessful result the failure status is shown and the unsaved flag stays
                // set, so back still asks for confirmation.
                if (!success) {
                    showLoading(2);
                    return;
                }
                // A success clears the unsaved flag and posts InfoChangedEvent so listeners can
                // reload.
                DKInfoPhotoEditActivity.this.hasUnsavedChanges = false;
                EventBus.getDefault().post(new InfoChangedEvent());
                // The screen finishes only once this success status is dismissed.
                showLoading(1, true, "", new LoadingDialog.DismissListener() {
                    public void onDismiss() {
                        DKInfoPhotoEditActivity.this.finish();
                    }
                });
            }

            public void onError(int code, String message) {
                // The failure event carries the error code as its value, and the server message is
                // shown in the failure status.
                FacebookHelper.logEventWithValue(DKInfoPhotoEditActivity.this, "Event_Info_Photo_Submit_Failed", code);
                showLoading(2, true, message, null);
            }
        });
    }


    /**
     * Checks camera first, then both storage permissions, and only calls capturePhoto when all are
     * already granted; otherwise it shows an explanatory dialog whose agree button requests the
     * missing permission, and the user taps the slot again afterwards to capture.
     */
    private void checkPermissionAndCapture(final int photoPositon) {
        final RxPermissions rxPermissions = new RxPermissions(this);
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            //need camera permission
            CommonDialog.newInstance(getResources().getString(R.string.camera_title), getResources().getString(R.string.camera_tips), new CommonDialog.AgreeRejectListener() {
                @Override
                public void onAgree() {
                    // The camera request result is only read into a local variable; nothing is
                    // started from here.
                    rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(final Permission permission) throws Exception {
                            boolean granted = permission.granted;
                        }
                    });
                }

                @Override
                public void onReject() {

                }
            }, false).show(getFragmentManager(), "");

        } else if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            CommonDialog.newInstance(getResources().getString(R.string.storage_title), getResources().getString(R.string.storage_tips), new CommonDialog.AgreeRejectListener() {
                @Override
                public void onAgree() {
                    // requestEach emits one Permission per name, so this consumer runs twice and
                    // storageGranted ends with the last result that changed it; for example write
                    // granted then read denied with no rationale leaves it false.
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                storageGranted = true;
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                storageGranted = false;
                            } else {

                            }
                        }
                    });
                }

                @Override
                public void onReject() {

                }
            }, false).show(getFragmentManager(), "");
        } else {
            // All needed permissions are present, so capture starts straight away for the tapped
            // row.
            capturePhoto(photoPositon);
        }

    }

    /**
     * Maps a row position to a type and file: 0 gives type 1 and the ID card file, 1 gives type 2
     * and the work card file, 2 gives type 3 and the family card file, and any other position does
     * nothing. Each file is named by the current time in milliseconds plus ".jpg" under external
     * DCIM/Camera, and 1000 is the request code onActivityResult matches.
     */
    private void capturePhoto(int photoPositon){
        if(photoPositon==0){
            currentPhotoType = 1;
            String source = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            idCardFile = new File(source, new Date().getTime()+".jpg");
            imageHelper.startCamera(this, idCardFile, 1, 1000);
        }else if(photoPositon==1){
            currentPhotoType = 2;
            String source = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            workCardFile = new File(source, new Date().getTime()+".jpg");
            imageHelper.startCamera(this, workCardFile, 2, 1000);
        }else if(photoPositon==2){
            currentPhotoType = 3;
            String source = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            familyCardFile = new File(source, new Date().getTime()+".jpg");
            imageHelper.startCamera(this, familyCardFile, 2, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled; a cancelled capture leaves every slot
        // unchanged.
        if (requestCode == 1000) {
            if(resultCode == Activity.RESULT_OK) {
                // The media scanner broadcast makes the new picture visible to gallery apps before
                // it is compressed and uploaded.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                if(currentPhotoType==1 && idCardFile!=null && idCardFile.exists()){
                    Uri uri = Uri.fromFile(idCardFile);
                    scanIntent.setData(uri);
                    DKInfoPhotoEditActivity.this.sendBroadcast(scanIntent);
                    compressAndUpload(idCardFile);
                } else if(currentPhotoType==2 && workCardFile!=null && workCardFile.exists()){
                    Uri uri = Uri.fromFile(workCardFile);
                    scanIntent.setData(uri);
                    DKInfoPhotoEditActivity.this.sendBroadcast(scanIntent);
                    compressAndUpload(workCardFile);
                } else if(currentPhotoType==3 && familyCardFile!=null && familyCardFile.exists()){
                    Uri uri = Uri.fromFile(familyCardFile);
                    scanIntent.setData(uri);
                    DKInfoPhotoEditActivity.this.sendBroadcast(scanIntent);
                    compressAndUpload(familyCardFile);
                }
            }
        }


    }

    /**
     * Compresses the captured file and, on success, shows the compressed file in the slot and
     * starts its upload; the slot is chosen from currentPhotoType when the callback runs.
     */
    private void compressAndUpload(final File file){
        imageHelper.compressImage(this, file, new TakePhotoHelper.TakePhotoListener() {
            @Override
            public void onSuccess(final File f) {
                // The loading indicator is hidden in the upload success callback, or replaced by the
                // failure status. The adapter update is posted to the UI thread, since views may
                // only be touched there.
                showLoading(0, false, "", null);
                DKInfoPhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type to index: 1 gives 0, 2 gives 1, 3 gives 2; any other value falls
                        // back to slot 0.
                        int index=0;
                        if (currentPhotoType == 1) {
                            index = 0;
                        } else if (currentPhotoType == 2) {
                            index = 1;
                        } else if (currentPhotoType == 3) {
                            index = 2;
                        }
                        adapter.getItem(index).setLocalPath(f.getAbsolutePath());
                        adapter.notifyDataSetChanged();
                    }
                });

                // The upload uses the compressed file's path, not the original capture.
                uploadPhotoFile(currentPhotoType, f.getAbsolutePath());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg) {
                // A compression error shows the failure status and leaves the slot as it was.
                showLoading(2, true, msg, null);
            }
        });

    }

    /**
     * On success the returned remote URL goes into the slot and the loading started in
     * compressAndUpload is hidden; on failure the failure status replaces it. localPath stays set,
     * so the row keeps showing the local file, which bindPhotoHolder prefers.
     */
    private void uploadPhotoFile(final int type, String filePath){
        // A new uploader is created and initialised with this activity for every upload.
        FileUploader uploader = new FileUploader();
        uploader.init(DKInfoPhotoEditActivity.this);
        uploader.upload(ConfigManager.getConfig(), UserManager.getUserId(), new File(filePath), new UploadListener() {
            @Override
            public synchronized void onSuccess(final String url) {
                Log.d("Url",url);
                // The result is posted to the UI thread because it updates the adapter and hides
                // the loading view.
                DKInfoPhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same type-to-index mapping as in compressAndUpload, taken from the type
                        // passed in rather than from currentPhotoType.
                        int index=0;
                        if (type == 1) {
                            index = 0;
                        } else if (type == 2) {
                            index = 1;
                        } else if (type == 3) {
                            index = 2;
                        }
                        adapter.getItem(index).setUrl(url);
                        adapter.notifyDataSetChanged();
                        hasUnsavedChanges = true;

                        DKInfoPhotoEditActivity.this.hideLoading();
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                // The failure status is shown on the UI thread, replacing the progress started in
                // compressAndUpload.
                DKInfoPhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(2, true, msg, null);
                    }
                });
            }
        });
    }



    /**
     * Caches the view lookups of one inflated view_item_photo_card row.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleText;
        ImageView imageView;
        TextView uploadText;
        TextView descText;
        Button deleteButton;
        SimpleDraweeView photoView;
        RelativeLayout uploadLayout;



        public PhotoViewHolder(View view) {
            super(view);
            rootView = view;
            titleText = (TextView) view.findViewById(R.id.titleTxt);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            uploadText = (TextView) view.findViewById(R.id.uploadTxt);
            descText = (TextView) view.findViewById(R.id.descTxt);
            deleteButton = (Button) view.findViewById(R.id.deleteBtn);
            photoView = (SimpleDraweeView) view.findViewById(R.id.photoView);
            uploadLayout = (RelativeLayout) view.findViewById(R.id.uploadRl);

        }
    }

    /**
     * Reads photoItems directly, so rows refresh only when that list or its items change and
     * notifyDataSetChanged is called.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhotoHolder((PhotoViewHolder)holder, position);
        }

        public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_photo_card, parent, false);
            return new PhotoViewHolder(view);
        }

        /**
         * Hides the title and description when they are empty. A slot with neither a local path
         * nor a URL shows the upload area, whose tap starts capture for this position; otherwise
         * it shows the image, preferring the local file over the URL, plus a delete button.
         */
        public void bindPhotoHolder(final PhotoViewHolder holder, final int position) {
            final PhotoItem item = DKInfoPhotoEditActivity.this.photoItems.get(position);

            if(StringUtils.isEmpty(item.getTitle())){
                holder.titleText.setVisibility(View.GONE);
            } else {
                holder.titleText.setText(item.getTitle());
                holder.titleText.setVisibility(View.VISIBLE);
            }

            if(StringUtils.isEmpty(item.getDescription())){
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(item.getDescription());
            }
            if(StringUtils.isEmpty(item.getLocalPath()) && StringUtils.isEmpty(item.getUrl())){
                holder.deleteButton.setVisibility(View.GONE);
                holder.uploadLayout.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.setImageURI("");
                holder.uploadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissionAndCapture(position);
                    }
                });
            } else {
                holder.uploadLayout.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
                if(!StringUtils.isEmpty(item.getLocalPath())) {
                    ImageLoader.load(holder.photoView, Uri.fromFile(new File(item.getLocalPath())), null);
                } else {
                    ImageLoader.load(holder.photoView, Uri.parse(item.getUrl()), null);
                }
                // Clears the capture listener a recycled holder may still carry, so tapping a
                // filled slot does nothing.
                holder.uploadLayout.setOnClickListener(null);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Positions 0 to 2 are cleared in place rather than removed, keeping the
                        // indexes that submitPhotos and the type mapping rely on; any other
                        // position is removed from the list.
                        if(position!=0 && position!=1 && position!=2) {
                            DKInfoPhotoEditActivity.this.photoItems.remove(position);
                        }else {
                            item.setLocalPath("");
                            item.setUrl("");
                        }
                        // A delete counts as an unsaved change, so back asks for confirmation
                        // afterwards.
                        hasUnsavedChanges = true;
                        PhotoAdapter.this.notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return DKInfoPhotoEditActivity.this.photoItems.size();
        }


        /**
         * Indexes photoItems directly, so a position at or past its size throws
         * IndexOutOfBoundsException.
         */
        public PhotoItem getItem(int position) {
            return DKInfoPhotoEditActivity.this.photoItems.get(position);
        }
    }


    /**
     * One row's state: url is the remote address sent on submit, localPath is the compressed file
     * shown as a preview, and both empty means the slot shows the upload prompt.
     */
    public class PhotoItem {
        private String url;
        private String title;
        private String localPath;
        private String description;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }


}

/*
 * Runs the picture-picking screen: it queries the shared image store through a cursor loader,
 * shows the results in a three-column grid with a folder filter popup, and returns the chosen
 * images to the caller or hands them to the filter screen. Control starts in onCreate, which
 * either restores state or asks for storage permission and then calls startLoading; startLoading
 * wires the loader, views, click handlers and the event-bus subscription together. loadImages
 * fills the grid and, on its first non-empty delivery only, builds the folder list. Selection
 * changes flow back through the SelectionListener callbacks, which refresh the footer buttons and
 * mirror the choice into ImageStudioCache. Request code 100 marks camera captures and 300 marks
 * returns from McPreviewActivity, both handled in onActivityResult.
 */
package com.didi.theonebts.imagestudio;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import android.support.v4.content.FileProvider;
import androidx.loader.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.carmate.imagestudio.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.imagestudio.adapter.FolderAdapter;
import com.didi.theonebts.imagestudio.adapter.ImageGridAdapter;
import com.didi.theonebts.imagestudio.model.ImageFolder;
import com.didi.theonebts.imagestudio.model.ImageInfo;
import com.didi.theonebts.imagestudio.model.ImsSelectImageInfo;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.util.ImageFileUtils;
import com.didi.theonebts.imagestudio.util.PermissionUtils;
import com.didi.carmate.common.utils.DensityUtils;
import com.didi.theonebts.imagestudio.view.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McPhotoPickActivity extends McImsBaseActivity implements ImageGridAdapter.SelectionListener {

    /**
     * Loader ids passed to restartLoader and checked in onCreateLoader; only ALL_IMAGES_LOADER_ID
     * is restarted in this class.
     */
    private static final int ALL_IMAGES_LOADER_ID = 0;
    private static final int FOLDER_LOADER_ID = 1;
    /**
     * Request codes for requestPermissions, matched in onRequestPermissionsResult; they share a
     * namespace with nothing else here.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    private static final int CAMERA_PERMISSION_REQUEST = 2;
    /**
     * Replaced in parseIntentExtras by the caller's extra, so after that it can be null if the
     * extra is missing.
     */
    public McImageParameterInfo parameterInfo = new McImageParameterInfo();
    private RecyclerView pictureRecycler;
    private ImageGridAdapter pictureAdapter;
    private PopupWindow folderPopup;
    private TextView titleView;
    private FolderAdapter folderAdapter;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    private RelativeLayout footerLayout;
    private TextView finishButton;
    private TextView previewButton;
    private View popupShadow;
    private ImageView backButton;
    /**
     * Paths treated as already chosen: filled from the caller's pic beans, from camera captures,
     * and from onSaveInstanceState; loadImages uses it to decide whether to refresh the footer.
     */
    private ArrayList<String> resultPaths = new ArrayList<>();
    /**
     * Latest selection reported by the adapter through onSelectionChanged; null until the first
     * change.
     */
    public List<ImageInfo> selectedImages;
    private ArrayList<ImageFolder> folderList = new ArrayList<>();
    /**
     * Set after the first non-empty cursor so later loader deliveries refill the grid but never
     * append to folderList again.
     */
    private boolean foldersBuilt = false;
    /**
     * File that the camera app writes to; kept across the startActivityForResult call so
     * onActivityResult can register or delete it.
     */
    private File cameraImageFile;
    private static String fileProviderAuthority = "com.didi.carmate.imagestudio.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore path depends on the mode stored in the process-wide cache: 1 finishes at once
        // with cached beans, 3 reloads and reapplies the cached selection, any other value reloads
        // and restores the selection saved in the bundle.
        LogUtils.debug("image_studio", "McPhotoPickActivity onCreate savedInstanceState = " + savedInstanceState);
        LogUtils.debug("image_studio", "McPhotoPickActivity onCreate number = " + ImageStudioCache.getInstance(getApplicationContext()).getMode());

        // A non-null bundle means the activity is being recreated rather than opened fresh.
        if (savedInstanceState != null) {
            if(ImageStudioCache.getInstance(getApplicationContext()).getMode() == 1){
                // Mode 1 skips all UI setup and returns the cached pic beans straight to the
                // caller.
                finishWithPicBeans(ImageStudioCache.getInstance(getApplicationContext()).getPicBeans());
            }else if(ImageStudioCache.getInstance(getApplicationContext()).getMode() == 3){
                // startLoading runs initViews first, so pictureAdapter exists before the cached
                // selection is bound just below.
                startLoading();
                if(ImageStudioCache.getInstance(getApplicationContext()).getSelectedImages() != null && ImageStudioCache.getInstance(getApplicationContext()).getSelectedImages().size() > 0){
                    ImageStudioCache.getInstance(
                            getApplicationContext()).setImageInfos(ImageStudioCache.getInstance(
                            getApplicationContext()).getSelectedImages());
                    pictureAdapter.bindSelectedImages(
                            ImageStudioCache.getInstance(
                                    getApplicationContext()).getSelectedImages());
                }
            }else{
                // Without storage permission startLoading is deferred to
                // onRequestPermissionsResult, leaving pictureAdapter null, which is why the bundle
                // restore below checks it.
                if (checkStoragePermission()) {
                    startLoading();
                } else {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                            STORAGE_PERMISSION_REQUEST);
                }
                // Selection written by onSaveInstanceState under the same key.
                ImsSelectImageInfo info = (ImsSelectImageInfo)savedInstanceState.getSerializable("photopick_key");
                if (null != pictureAdapter && null != info) {
                    if (info != null && info.imageInfoList != null
                            && info.imageInfoList.size() > 0) {
                        LogUtils.debug("image_studio",
                                "onCreate savedInstanceState info.imageInfoList.size() = "
                                        + info.imageInfoList.size());
                        // The restored list is mirrored into the cache as well as the adapter so
                        // other screens reading the cache see the same selection.
                        ImageStudioCache.getInstance(getApplicationContext()).setImageInfos(
                                info.imageInfoList);
                        pictureAdapter.bindSelectedImages(info.imageInfoList);
                    }
                }
            }
        } else {
            // A fresh start clears any selection cached by an earlier session.
            ImageStudioCache.getInstance(getApplicationContext()).setImageInfos((List<ImageInfo>) null);
            if (checkStoragePermission()) {
                // this permission is granted
                startLoading();
            } else {
                // request this permission first
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                        STORAGE_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Order matters for the grid: initViews creates pictureAdapter and folderAdapter, which
     * loadImages writes to, and bindClickListeners needs the views found by initViews. Registering
     * with EventBus here pairs with the unregister in onDestroy.
     */
    private void startLoading() {
        getSupportLoaderManager().restartLoader(ALL_IMAGES_LOADER_ID, null, imageLoaderCallbacks);
        parseIntentExtras();
        initViews();
        bindClickListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ims_activity_main;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        StatusBarConfig.a(true,0.2f).p(R.id.mc_pick_toolbar).a(R.color.ims_white).f();
    }

    /**
     * A failed cast of the extra is caught and only logged, so a malformed intent does not crash
     * this step.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        try {
            parameterInfo = (McImageParameterInfo) intent
                    .getSerializableExtra("extra_camerasdk_parameter");
            ImageStudioCache.getInstance(getApplicationContext()).setParamInfo(parameterInfo);
            if (null != parameterInfo) {
                if (parameterInfo.getPicBeans() != null && parameterInfo.getPicBeans().size() > 0) {
                    for (int i = 0; i < parameterInfo.getPicBeans().size(); i++) {
                        // Each original path the caller passed in counts as already chosen once
                        // the grid loads.
                        resultPaths.add(parameterInfo.getPicBeans().get(i).originalPath);
                    }
                } else {
                    LogUtils.error("image_studio",
                            "PreviewActivity initData() mCameraSdkParameterInfo.getPicBeans() == null ");
                }

            } else {
                LogUtils.error("image_studio", "PreviewActivity initData() mCameraSdkParameterInfo == null ");
            }
        } catch (Exception e) {
            LogUtils.error("image_studio", " initExtra  e = " + e);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.ims_btn_back);
        titleView = findViewById(R.id.ims_actionbar_title);
        popupShadow = findViewById(R.id.popu_shadow);

        // Bounds start at left 10 and top 3 but end at the minimum size, so a 40x20 arrow is drawn
        // 30x17; the same bounds are set on both arrows so swapping them does not shift the title.
        arrowDownDrawable = getResources().getDrawable(R.drawable.ims_message_popover_down);
        arrowDownDrawable.setBounds(10, 3, arrowDownDrawable.getMinimumWidth(),
                arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable = getResources().getDrawable(R.drawable.ims_message_popover_up);
        arrowUpDrawable.setBounds(10, 3, arrowUpDrawable.getMinimumWidth(),
                arrowUpDrawable.getMinimumHeight());
        // Down arrow means the folder popup is closed; showFolderPopup swaps in the up arrow and
        // its dismiss listener swaps back.
        titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
        pictureRecycler = findViewById(R.id.ims_picture_recycler);
        pictureAdapter = new ImageGridAdapter(McPhotoPickActivity.this);

        pictureRecycler.setHasFixedSize(true);
        // Three columns with 7 dp gaps, matching the span count given to the GridLayoutManager
        // below.
        pictureRecycler.addItemDecoration(
                new SpacingItemDecoration(3, DensityUtils.dpToPx(this, 7.0F), false));
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        ((SimpleItemAnimator) pictureRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        pictureAdapter.setSelectionListener(this);
        pictureAdapter.setParameterInfo(parameterInfo);
        pictureRecycler.setAdapter(pictureAdapter);

        footerLayout = findViewById(R.id.camera_footer);
        folderAdapter = new FolderAdapter(this);
        // Single-select mode has no footer, so the preview entry is hidden there.
        if (parameterInfo.isSingleMode()) {
            footerLayout.setVisibility(View.GONE);
        }
        finishButton = findViewById(R.id.ims_title_right_text);
        // Both buttons start disabled; refreshSelectionCount and updateSelectionState enable them
        // once a selection exists.
        finishButton.setEnabled(false);
        finishButton.setText(getText(R.string.ims_edit_next_step));
        previewButton = findViewById(R.id.ims_preview_tv);
        previewButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in startLoading; if storage permission was never granted,
        // startLoading did not run, so this unregisters a subscriber that was never registered.
        EventBus.getDefault().unregister(this);
        // Clears the cached beans so a later recreate in mode 1 does not return stale results.
        ImageStudioCache.getInstance(
                getApplicationContext()).setPicBeans(null);
    }

    /**
     * Called after each load when resultPaths is not empty; it refreshes the footer once per
     * stored path, and each call gives the same result.
     */
    private void previewResultPaths() {
        if (resultPaths != null) {
            for (String path : resultPaths) {
                updateSelectionState(path);
            }
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Mode 2 is what the next recreation reads in onCreate; it falls into the default
                // restore branch there.
                ImageStudioCache.getInstance(getApplicationContext()).setMode(2);
                finish();
            }
        });
        titleView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showFolderPopup(v);
            }
        });
        previewButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Preview shows only the selected images, starting at the first, and asks for a
                // result on request code 300.
                List<ImageInfo> imageList = pictureAdapter.getSelectedImages();
                parameterInfo.setPosition(0);
                parameterInfo.setPicBeans(parameterInfo.createPicBeanList(imageList));
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), McPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from_which_page_to_preview", 2);
                bundle.putBoolean("is_select_picture", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
            }
        });
        finishButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Collects the selected paths in adapter selection order.
                List<ImageInfo> imagesList = pictureAdapter.getSelectedImages();
                ArrayList<String> selectList_1x = new ArrayList<String>();
                if (null != imagesList && imagesList.size() > 0) {
                    for (int i = 0; i < imagesList.size(); i++) {
                        selectList_1x.add(imagesList.get(i).path);
                        LogUtils.debug("image_studio",
                                "McPhotoPickActivity mFinishBt imagesList.get(i).path = "
                                        + imagesList.get(i).path);
                    }
                } else {
                    LogUtils.error("image_studio", "mFinishBt imagesList == null ");
                }
                // Below API 21 the filter step is skipped and the beans go straight back to the
                // caller.
                if (Build.VERSION.SDK_INT < 21) {
                    finishWithPicBeans(parameterInfo.createPicBeans(selectList_1x));
                } else {
                    // With nothing selected nothing happens; the button is normally disabled in
                    // that state anyway.
                    if (null != selectList_1x && selectList_1x.size() > 0) {
                        parameterInfo.setPosition(0);
                        parameterInfo.setPicBeans(parameterInfo.createPicBeans(selectList_1x));
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_camerasdk_parameter",
                                parameterInfo);
                        bundle.putInt("from_which_page", 2);
                        LogUtils.debug("image_studio",
                                "McPhotoPickActivity selectComplate mCameraSdkParameterInfo.isSingleMode() = "
                                        + parameterInfo.isSingleMode());
                        // With filtering on, this activity stays open and McFilterImageActivity
                        // takes over; the picked result arrives later through the
                        // produce_photo_pick event.
                        if (parameterInfo.isFilterImage()) {
                            Intent imageEdit = new Intent(McPhotoPickActivity.this, McFilterImageActivity.class);
                            imageEdit.putExtras(bundle);
                            startActivity(imageEdit);
                        } else {
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * The capture intent is built twice: the first only checks that some camera app can handle it,
     * and the second carries the output URI.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            cameraImageFile = ImageFileUtils.createImageFile(getApplicationContext());
            Uri imageUri;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LogUtils.error("image_studio", " getPackageName() = " + this.getPackageName());
                // The authority must match a provider declared in the manifest or getUriForFile
                // throws.
                imageUri = FileProvider.getUriForFile(this, fileProviderAuthority,
                        cameraImageFile);
                LogUtils.error("image_studio", " >= 24  imageUri = " + imageUri);
            } else {
                imageUri = Uri.fromFile(cameraImageFile);
                LogUtils.error("image_studio", " else  imageUri = " + imageUri);
            }
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The camera app writes the full-size photo to imageUri; its result returns as request
            // code 100.
            startActivityForResult(takePictureIntent, 100);
        } else {
            ToastHelper.showShortInfo(this, ResourceStrings.getString(R.string.ims_msg_no_camera));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (cameraImageFile != null) {
                    // Registers the captured file in the media store so the all-images query can
                    // find it; the size comes from the file the camera just wrote.
                    ContentValues image = new ContentValues(7);
                    image.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
                    image.put(MediaStore.Images.Media.DISPLAY_NAME, "");
                    image.put(MediaStore.Images.Media.DATE_TAKEN, "");
                    image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    image.put(MediaStore.Images.Media.ORIENTATION, 0);
                    image.put(MediaStore.Images.Media.DATA, cameraImageFile.getPath());
                    image.put(MediaStore.Images.Media.SIZE, cameraImageFile.length());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                    // Single mode ends the flow at once with just this photo; multi mode only
                    // appends the path, which loadImages later passes to previewResultPaths.
                    if (parameterInfo.isSingleMode()) {
                        resultPaths.clear();
                        resultPaths.add(cameraImageFile.getPath());
                        completeSelection();
                    } else {
                        resultPaths.add(cameraImageFile.getPath());
                    }
                }
            } else {
                // A cancelled capture leaves an empty file behind, so it is deleted here.
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    cameraImageFile.delete();
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                // The preview screen returns a list of pic beans under the same key used for the
                // parameter info.
                ArrayList<McPicBean> picList = (ArrayList<McPicBean>) data
                        .getSerializableExtra("extra_camerasdk_parameter");

                // Rebuilds the selection by matching original paths against the grid's current
                // images, kept in grid order: images a, b, c with returned paths c, a give the
                // selection a, c. Returned paths not shown in the current folder are dropped.
                List<ImageInfo> selectImages = new ArrayList<>();
                if (picList != null && picList.size() > 0) {
                    for (ImageInfo image : pictureAdapter.getImages()) {
                        for (McPicBean bean : picList) {
                            if (image.path.equals(bean.originalPath)) {
                                selectImages.add(image);
                                break;
                            }
                        }
                    }
                }
                // A RESULT_OK with an empty list clears the selection.
                pictureAdapter.bindSelectedImages(selectImages);
            }
        }
    }

    /**
     * Button state comes only from resultPaths and the adapter's selection count; the path
     * argument does not affect it.
     */
    private void updateSelectionState(String path) {
        LogUtils.debug("image_studio",
                "addImagePreview  getSelectedImages().size() = "
                        + pictureAdapter.getSelectedImages().size() + "  >>>resultList.size() = "
                        + resultPaths.size());
        // No stored paths and no adapter selection both leave the footer in its disabled state.
        if (resultPaths.size() == 0) {
            finishButton.setEnabled(false);
            finishButton.setText(getText(R.string.ims_edit_next_step));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.ims_text_66666));
        } else if (pictureAdapter != null && pictureAdapter.getSelectedImages().size() == 0) {
            finishButton.setEnabled(false);
            finishButton.setText(getText(R.string.ims_edit_next_step));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.ims_text_66666));
        } else {
            // The label wraps the count in the bracket strings, so three selected images give the
            // prefix, 3, then the closing string.
            finishButton.setEnabled(true);
            finishButton
                    .setText("" + getText(R.string.ims_edit_next_step_brackets)
                            + pictureAdapter.getSelectedImages().size()
                            + getText(R.string.ims_finish_right_brackets));
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(R.color.ims_text_262626));
        }
    }

    /**
     * A fresh popup view is inflated on each call, but the PopupWindow itself is created once and
     * reused; its listeners are reset every time because they capture the new list view.
     */
    private void showFolderPopup(View anchorView) {
        View popupView = getLayoutInflater().inflate(R.layout.ims_popup_folder, null);
        ((LinearLayout) popupView.findViewById(R.id.ll_popup)).startAnimation(AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.ims_push_up_in));
        ListView folderListView = (ListView) popupView.findViewById(R.id.lsv_folder);
        folderListView.setAdapter(folderAdapter);

        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup.
        if (null == folderPopup) {
            folderPopup = new PopupWindow(McPhotoPickActivity.this);
            folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            folderPopup.setFocusable(true);
            folderPopup.setOutsideTouchable(true);
        }
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setCompoundDrawables(null, null, arrowDownDrawable, null);
                popupShadow.setVisibility(View.GONE);
            }
        });
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderPopup.dismiss();
            }
        });
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Highlights the chosen row before the delayed switch below.
                folderAdapter.setSelectedIndex(position);

                // The switch runs 100 ms later on a Handler created on the main thread, so it
                // touches the views from the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        folderPopup.dismiss();
                        // Row 0 is the all-images entry: it restarts the main loader and shows the
                        // list held by parameterInfo; any other row shows that folder's cached
                        // images without a new query.
                        if (position == 0) {
                            getSupportLoaderManager().restartLoader(ALL_IMAGES_LOADER_ID, null,
                                    imageLoaderCallbacks);
                            titleView.setText(R.string.ims_album_all);
                            pictureAdapter.setImages(parameterInfo.getImageInfos());
                        } else {
                            ImageFolder folder = folderAdapter.getFolder(position);
                            if (null != folder) {
                                pictureAdapter.setImages(folder.images);
                                titleView.setText(folder.folderName);
                                if (resultPaths != null && resultPaths.size() > 0) {
                                }
                            }
                        }
                        // Each switch returns the grid to its top.
                        pictureRecycler.smoothScrollToPosition(0);
                    }
                }, 100);
            }
        });
        folderPopup.setContentView(popupView);
        // A zero-color drawable makes the popup background transparent; PopupWindow also needs a
        // background for outside touches to dismiss it.
        folderPopup.setBackgroundDrawable(new ColorDrawable(0));
        // Drops below the toolbar rather than the tapped title so the list spans the full width
        // under it.
        folderPopup.showAsDropDown(findViewById(R.id.ims_toolbar_layout));

        popupShadow.setVisibility(View.VISIBLE);
        // 设置标题icon的方向
        titleView.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    /**
     * Used by the single-mode camera path; it turns resultPaths into pic beans and either opens
     * the filter screen or returns RESULT_OK.
     */
    private void completeSelection() {
        parameterInfo.setPosition(0);
        parameterInfo.setPicBeans(parameterInfo.createPicBeans(resultPaths));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", parameterInfo);
        bundle.putInt("from_which_page", 2);
        LogUtils.debug("image_studio",
                "McPhotoPickActivity selectComplate mCameraSdkParameterInfo.isSingleMode() = "
                        + parameterInfo.isSingleMode());
        if (parameterInfo.isFilterImage()) {
            Intent imageEdit = new Intent(getApplicationContext(), McFilterImageActivity.class);
            imageEdit.putExtras(bundle);
            startActivity(imageEdit);
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Keep
    @Subscriber(tag = "produce_photo_pick")
    public void finishPhotoPickEvent(ArrayList<McPicBean> picBeans){
        finishWithPicBeans(picBeans);
    }
    /**
     * Shared exit point: the event handler, mode 1 restore and pre-21 finish all return the beans
     * inside parameterInfo under the usual key.
     */
    public void finishWithPicBeans(ArrayList<McPicBean> picBeans) {
        LogUtils.debug("image_studio", "photopick getFilterComplate = ");
        parameterInfo.setPicBeans(picBeans);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", parameterInfo);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Below API 23 permissions are granted at install, so the camera opens directly; otherwise a
     * missing grant triggers a request whose answer opens it.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("image_studio", "checkCameraPermission() : this camera permission is granted");
                openCamera();
            } else {
                LogUtils.error("image_studio",
                        "checkCameraPermission() : this camera premission is denied , ready to request this permission");
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_REQUEST);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Returns true below API 23 and otherwise reports the current grant without asking for it.
     */
    private boolean checkStoragePermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                LogUtils.debug("image_studio", "checkStorePermission() : this Store permission is granted");
            } else {
                LogUtils.debug("image_studio",
                        "checkStorePermission() : this Store premission is denied , ready to request this permission");
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        case STORAGE_PERMISSION_REQUEST: {
            // An empty grantResults array, which the platform sends when the request is
            // interrupted, counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                LogUtils.debug("image_studio", "McPhotoPickActivity Permission ");
                startLoading();
            } else {
                ToastHelper.showShortInfo(getApplicationContext(),
                        ResourceStrings.getString(R.string.ims_read_memory_refuse));
                // startLoading never ran, so the back button is wired here so the user can still
                // leave the screen.
                backButton = findViewById(R.id.ims_btn_back);
                backButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        finish();
                    }
                });
            }
        }
            break;
        case CAMERA_PERMISSION_REQUEST: {
            // An interrupted request yields no results and is ignored.
            if (grantResults.length == 0) {
                break;
            }
            boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            LogUtils.debug("image_studio", "McPhotoPickActivity cameraGranted = " + cameraGranted);
            if (cameraGranted) {
                openCamera();
            } else {
                ToastHelper.showShortInfo(getApplicationContext(),
                        ResourceStrings.getString(R.string.ims_get_camera_refuse));
                // No rationale after a denial means the user chose not to be asked again; both
                // branches only log.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    // user denied flag for the camera permission,and never ask
                    // again checked;
                    LogUtils.error("image_studio", "McPhotoPickActivity onRequestPermissionsResult() : this "
                            + permissions[0] + " is denied and never ask again");
                } else {
                    LogUtils.error("image_studio", "McPhotoPickActivity onRequestPermissionsResult() : "
                            + permissions[0] + "request denied");
                }
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Single callback object for both loader ids; results arrive on the main thread and go to
     * loadImages.
     */
    private LoaderManager.LoaderCallbacks<Cursor> imageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters: projection[0] is the file path, [1] the display name, [2] the date
        // added used for sorting, and [4] the byte size.
        private final String[] projection = new String[] { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.SIZE };

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            loadImages(loader, cursor);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == ALL_IMAGES_LOADER_ID) {
                // All images on external storage, newest first.
                return new CursorLoader(getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                        projection[2] + " DESC");
            } else if (id == FOLDER_LOADER_ID) {
                // Restricts to rows whose path contains args' path string, so it needs a non-null
                // args bundle with a path entry.
                return new CursorLoader(getApplicationContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        projection[0] + " like ?", new String[] { "%" + args.getString("path") + "%" },
                        projection[2] + " DESC");
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        // A null or empty cursor leaves the grid and folders untouched and does not set
        // foldersBuilt.
        public void loadImages(Loader<Cursor> loader, Cursor cursor) {
            if (cursor == null) {
                return;
            }

            List<ImageInfo> imageList = new ArrayList<>();

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String imagePath = cursor
                            .getString(cursor.getColumnIndexOrThrow(projection[0]));
                    String imageName = cursor
                            .getString(cursor.getColumnIndexOrThrow(projection[1]));
                    long imageDate = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
                    // Rows at or below 10240 bytes are skipped: a 8192-byte image is dropped, a
                    // 20480-byte one kept.
                    int size = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]));
                    // Only images larger than 10KB are loaded.
                    boolean isLarge10KB = size > 10 * 1024;

                    ImageInfo image = new ImageInfo(imagePath, imageName, imageDate);
                    if (isLarge10KB) {
                        imageList.add(image);
                    }
                    // Folders are built only during the first full pass; each kept image is
                    // grouped under its parent directory, and the first image seen, the newest by
                    // sort order, becomes the cover.
                    if (!foldersBuilt && isLarge10KB) {
                        File imageFile = new File(imagePath);
                        File folderFile = imageFile.getParentFile();
                        ImageFolder folder = new ImageFolder();
                        folder.folderName = folderFile.getName();
                        folder.folderPath = folderFile.getAbsolutePath();
                        folder.coverImage = image;
                        // contains and indexOf use ImageFolder's equality, so whether two images
                        // end up in one folder depends on how that type compares instances.
                        if (!folderList.contains(folder)) {
                            List<ImageInfo> imageListInFolder = new ArrayList<>();
                            imageListInFolder.add(image);
                            folder.images = imageListInFolder;
                            folderList.add(folder);
                        } else {
                            ImageFolder f = folderList.get(folderList.indexOf(folder));
                            f.images.add(image);
                        }
                    }
                } while (cursor.moveToNext());
                // Replaces the grid contents wholesale on every delivery.
                pictureAdapter.setImages(imageList);
                if (resultPaths != null && resultPaths.size() > 0) {
                    previewResultPaths();
                }
                // Passes the same list instance each time; after the first build it is no longer
                // changed.
                folderAdapter.setFolders(folderList);
                foldersBuilt = true;
            }
        }
    };

    @Override
    public void onCameraClick() {
        // Camera cell taps go through the permission check before any capture starts.
        checkCameraPermission();
    }

    @Override
    public void onSelectionChanged(List<ImageInfo> selectImages) {
        // Updates the footer first, then caches the new selection so it survives recreation in
        // mode 3.
        refreshSelectionCount(selectImages);
        LogUtils.debug("image_studio", "pick selectImages.size() = " + selectImages.size());
        selectedImages = selectImages;
        ImageStudioCache.getInstance(getApplicationContext()).setImageInfos(selectedImages);
    }

    @Override
    public void onImageClick(ImageInfo info, int position) {
        // Preview shows the whole current grid starting at the tapped position, not just the
        // selection.
        List<ImageInfo> imageList = pictureAdapter.getImages();
        // Tells the preview whether any image is already selected.
        boolean isSelectPicture = (null != selectedImages && selectedImages.size() > 0) ? true : false;
        parameterInfo.setPosition(position);
        parameterInfo.setPicBeans(parameterInfo.createPicBeanList(imageList));
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), McPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from_which_page_to_preview", 2);
        bundle.putBoolean("is_select_picture", isSelectPicture);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
    }

    private void refreshSelectionCount(List<ImageInfo> selectImages) {
        LogUtils.debug("image_studio", "changeImageNumber  selectImages.size() = " + selectImages.size());
        // The null check only guards the button updates; both buttons are also checked because the
        // listener can fire before initViews finishes wiring them.
        if (null != selectImages) {
            boolean hasversionFile = (selectImages.size() != 0) ? true : false;
            if (hasversionFile) {
                if (finishButton != null && previewButton != null) {
                    finishButton.setEnabled(true);
                    finishButton.setText("" + getText(R.string.ims_edit_next_step_brackets)
                            + selectImages.size() + getText(R.string.ims_finish_right_brackets));
                    previewButton.setEnabled(true);
                    previewButton.setTextColor(getResources().getColor(R.color.ims_text_262626));
                }
            } else {
                if (finishButton != null && previewButton != null) {
                    finishButton.setEnabled(false);
                    finishButton.setText(getText(R.string.ims_edit_next_step));
                    previewButton.setEnabled(false);
                    previewButton.setTextColor(getResources().getColor(R.color.ims_text_66666));
                }
            }
        } else {
            LogUtils.error("image_studio", "McPhotoPickActivity changeImageNumber() selectImages == null ");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current selection twice: its paths go into resultPaths and the
        // selectedImages list goes into the bundle for onCreate to restore.
        if (null != outState) {
            if (pictureAdapter != null) {
                List<ImageInfo> imagesList = pictureAdapter.getSelectedImages();

                for (int i = 0; i < imagesList.size(); i++) {
                    resultPaths.add(imagesList.get(i).path);
                    LogUtils.debug("image_studio", "McPhotoPickActivity imagesList.get(i).path = "
                            + imagesList.get(i).path);
                }
            }
            if (null != pictureAdapter) {
                // Wrapped in ImsSelectImageInfo so the list can be stored as one Serializable; a
                // null list is stored as is and skipped on restore.
                ImsSelectImageInfo info = new ImsSelectImageInfo();
                info.imageInfoList = selectedImages;
                outState.putSerializable("photopick_key", info);
            }
        }
    }
}

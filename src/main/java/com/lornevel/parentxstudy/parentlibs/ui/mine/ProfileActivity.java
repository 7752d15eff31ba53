/*
 * Shows and edits the first child's profile. On create it fills the views from the stored user,
 * loads the grade tree from cache or the server, builds the gender and grade pickers, and then
 * refreshes the stored user from the server. Picking a gender or a grade sends one update call
 * that carries both current values. A new avatar comes either from the gallery, through the photo
 * base class into takeSuccess, or from a camera intent aimed at filePath. The camera route runs in
 * order through onOtherButtonClick, onRequestPermissionsResult, launchCamera and onActivityResult,
 * which rotates, shrinks and rewrites the shot before showing it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TResult;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.LogUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.TakePhotoActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.ui.setting.ModifyPasswordActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PreferenceUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends TakePhotoActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
    
    View avatarLayout;
    View sexLayout;
    View gradeLayout;
    
    SimpleDraweeView avatarView;
    
    
    TextView tvSex;
    TextView tvGrade;
    TextView tvName;
    TextView tvId;

    /**
     * Set only by the gender picker, as the picked index plus one (男 gives 1, 女 gives 2), and it
     * stays 0 until then. submitProfile sends whatever value it holds.
     */
    int gender;
    /**
     * Null until the grade picker is used; submitProfile sends it together with gender.
     */
    String gradeCode;

    private RelativeLayout passwordLayout;
    
    /**
     * Path of the latest avatar image from either route: the gallery result in takeSuccess or the
     * rewritten camera file in onActivityResult.
     */
    String picturePath = "";
    
    OptionsPickerView sexPicker;
    OptionsPickerView gradePicker;
    
    String placeholder = "";
    
    //性别数据
    List<String> sexOptions = new ArrayList<>();
    //年级数据
    List<String> gradeNames = new ArrayList<>();
    /**
     * Second-level picker data: entry i holds the grades shown under gradeNames.get(i), because
     * the picker pairs the two lists by index.
     */
    List<List<GradeBean.Grade>> gradeLists = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setTitleText("学员资料");
        avatarLayout = findViewById(R.id.layout_avatar);
        avatarLayout.setOnClickListener(this);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        sexLayout = findViewById(R.id.layout_sex);
        sexLayout.setOnClickListener(this);

        gradeLayout = findViewById(R.id.layout_grade);
        gradeLayout.setOnClickListener(this);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);


        passwordLayout = (RelativeLayout) findViewById(R.id.rl_profile_password);
        passwordLayout.setOnClickListener(this);
        // Must come after the findViewById calls, because it writes into those views.
        showChildInfo();

        // Runs before initPickers so that cached grade data is already there when the grade picker
        // is built; data fetched from the server is handed to the picker later, in the fetch
        // callback.
        initGradeData();
        initPickers();

        // Runs last; on success it stores the server copy of the user and calls showChildInfo
        // again, which overwrites the values shown from the cache.
        syncUserProfile();
    }

    /**
     * Reads children.get(0); a stored user without children leaves the fields as they are.
     */
    private void showChildInfo() {
        if (UserInfo.getInstance().getUserInfo().children.isEmpty()) {
            return;
        }
        //头像：
        avatarView.setImageURI(UserInfo.getInstance().getUserInfo().children.get(0).avatar);
        //姓名
        tvName.setText(UserInfo.getInstance().getUserInfo().children.get(0).name);
        //userNo
        tvId.setText(UserInfo.getInstance().getLoginNo());
        //性别
        tvSex.setText(AppUtils.getGenderText(UserInfo.getInstance().getUserInfo().children.get(0).gender));

    }

    /**
     * 初始化年级数据
     */
    private void initGradeData() {
        // A non-empty cached list only selects the current grade text; a null or empty result
        // triggers a fetch. Any exception clears both lists before fetching, so the picker never
        // gets half-built data.
        try {
            gradeNames = AppUtils.loadGradeLists(gradeLists);
            if (gradeNames != null && gradeNames.size() >= 1) {
                showCurrentGrade();
            } else {
                fetchGradeList();
            }
        } catch (Exception e) {
            gradeNames.clear();
            gradeLists.clear();
            fetchGradeList();
        }
    }

    /**
     * Matches children.get(0).grade against every code. The break leaves only the inner loop, so a
     * later group with the same code would overwrite the text. Having no children or a null code
     * throws, the exception is swallowed, and tvGrade keeps its old text.
     */
    private void showCurrentGrade () {
        try {
            String code = UserInfo.getInstance().getUserInfo().children.get(0).grade;
            for (List<GradeBean.Grade> list : gradeLists) {
                for (GradeBean.Grade grade : list) {
                    if (grade.getCode().equals(code)) {
                        tvGrade.setText(grade.getName());
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 初始化选择
     */
    private void initPickers() {
        //性别
        sexOptions.add("男");
        // The order of this list fixes the gender codes: index 0 becomes 1 and index 1 becomes 2
        // in the listener below.
        sexOptions.add("女");
        //性别
        sexPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvSex.setText(sexOptions.get(options1));
                gender = options1 + 1;
                submitProfile();
            }
        }).build();
        sexPicker.setPicker(sexOptions);
        //年级
        gradePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 selects the group and options2 selects the grade inside it. For
                // example, (1, 2) shows and sends gradeLists.get(1).get(2).
                tvGrade.setText(gradeLists.get(options1).get(options2).getName());
                gradeCode = gradeLists.get(options1).get(options2).getCode();
                submitProfile();
            }
        }).build();
        // Without grade data the picker is built but left empty. fetchGradeList's callback fills
        // it later, and onClick won't show it while gradeLists is empty.
        if (gradeNames == null || gradeNames.size() == 0 || gradeLists == null || gradeLists.size() == 0) {
            return;
        }
        gradePicker.setPicker(gradeNames, gradeLists);
    }

    private void syncUserProfile() {
        showLoading();
        getApi().getUserProfile(1, new ResultCallback<UserProfileBean.UserBean>() {
            @Override
            public void onSuccess(UserProfileBean.UserBean userBean) {
                saveUserInfo(userBean);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the fields keep the values from the stored user.
                hideLoading();
            }

            private void saveUserInfo(UserProfileBean.UserBean userBean) {
                hideLoading();
                // Keeps the current token and wraps the fetched user in a UserProfileBean, so
                // UserInfo stores both together.
                UserProfileBean profileBean = new UserProfileBean();
                profileBean.token = UserInfo.getInstance().getToken();
                profileBean.user = userBean;
                UserInfo.getInstance().synchronizedUserInfo(profileBean);
                showChildInfo();
            }
        });
    }

    private void fetchGradeList() {
        getApi().getGradeInfo(new ResultCallback<GradeBean>() {

            @Override
            public void onSuccess(GradeBean grades) {
                saveGradeList(grades);
            }

            @Override
            public void onFailure(String msg) {
            }

            private void saveGradeList(GradeBean grades) {
                // Caches the response as JSON and then re-runs initGradeData, so the lists are
                // rebuilt through the same loading path as at start-up before the picker gets
                // them.
                PreferenceUtils.putString("sp_grade_list", JSON.toJSONString(grades));
                initGradeData();
                gradePicker.setPicker(gradeNames, gradeLists);
            }
        });
    }

    private void submitProfile () {

        showLoading();
        // Gender and grade always travel together, so each pick also resends the last value of the
        // other field.
        getApi().updateProfile(null, gender, gradeCode, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                handleSubmitSuccess(s);
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }

            private void handleSubmitSuccess(String result) {
                hideLoading();
                // Success only shows a toast; the stored UserInfo is not changed here.
                showToast("修改成功");
            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The sheet's two buttons arrive in onOtherButtonClick as index 0 (camera) and index 1
        // (gallery).
        if (id == R.id.layout_avatar) {
            // 修改头像
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "从相册选择")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this)
                    .show();

        } else if (id == R.id.layout_sex) {
            if (sexPicker != null) {
                sexPicker.show();
            }

        } else if (id == R.id.layout_grade) {
            // Without grade data there is nothing to pick.
            if (gradePicker != null && !gradeLists.isEmpty()) {
                gradePicker.show();
            }
        } else if (id == R.id.rl_profile_password) {
            startActivity(new Intent(this, ModifyPasswordActivity.class));
        }
    }

    /**
     * Nothing needs to happen when the sheet closes.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean b) {
        
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {

            // Only the camera permission is checked, but the request below asks for camera and
            // storage together; the answer arrives in onRequestPermissionsResult.
            int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCameraPermission == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                ActivityCompat.requestPermissions(ProfileActivity.this, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else if (index == 1) {
            // Handled by the photo base class, which reports the picked image through takeSuccess.
            getTakePhoto().onPickFromGallery();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtil.error("pic path:" + result.getImage().getOriginalPath());
        LogUtil.error("pic compress path:" + result.getImage().getCompressPath());
        // Prefers the compressed copy and falls back to the original when no compressed path was
        // produced.
        String path = result.getImage().getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = result.getImage().getOriginalPath();
        }

        // The path is a plain filesystem path, so it needs a file scheme before the view can load
        // it as a URI.
        avatarView.setImageURI(Uri.parse("file://" + path));
        setModified(true);
        picturePath = path;

    }

    /**
     * permissionRequestCode must match the check in onRequestPermissionsResult. captureRequestCode
     * is the code launchCamera starts the camera with and onActivityResult checks.
     */
    private final int permissionRequestCode = 1;
    private final int captureRequestCode = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Launches only if every result is granted; an empty grantResults array leaves
            // isSuccess true.
            boolean isSuccess = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isSuccess = false;
                }
            }
            if (isSuccess) {
                launchCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.error("onActivityResult");
        // Only a successful capture started by launchCamera is handled; a cancelled capture leaves
        // the file at filePath untouched.
        if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            BitmapFactory.Options options = null;
        {
            // Runs first, so the downsampling below reads an image that rotateAndCompressImage has
            // already turned upright and rewritten at filePath.
            int rotation = getImageRotation(filePath);
            if (rotation != 0) {
                rotateAndCompressImage(rotation);
            }
            options = new BitmapFactory.Options();
            // Asks the decoder for about one pixel in six along each side; the decoder may round
            // this down to a power of two. RGB_565 uses 2 bytes per pixel and has no alpha.
            options.inSampleSize = 6;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            LogUtil.error("File.length===" + bitmap.getByteCount());

            File file = new File(filePath);
            if (file.exists()) {
                // The capture is deleted and replaced at the same path by the downsampled PNG. PNG
                // is lossless, so the quality value of 10 is ignored.
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setModified(true);
            {
                Uri imageUri = null;
                // Uses the same provider authority as launchCamera; Android N and later reject
                // file URIs passed between apps, so a content URI is needed there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(ProfileActivity.this, "com.lornevel.parent.fileProvider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                if (null != imageUri) {
                    avatarView.setImageURI(imageUri);
                }
            }
            LogUtil.error("newFile.length======" + file.length());
            picturePath = file.getAbsolutePath();
            return;
        }
        }
    }

    /**
     * Target of the camera capture. launchCamera sets it, and onActivityResult and
     * rotateAndCompressImage read and rewrite it. It is empty until the first launch.
     */
    private String filePath = "";

    public void launchCamera() {
        String outputCacheDirectoryString = getExternalCacheDir().getAbsolutePath();
        // A millisecond timestamp gives each capture its own file name in the external cache
        // directory.
        final String currentTime = System.currentTimeMillis() + ".png";
        filePath = outputCacheDirectoryString + File.separator + currentTime;
        Intent capturer = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward a file URI handed to another app throws, so the camera gets a
            // FileProvider content URI for the same file.
            imageUri = FileProvider.getUriForFile(ProfileActivity.this, "com.lornevel.parent.fileProvider", new File(filePath));
        } else {
            // same file that onActivityResult reads back
            imageUri = Uri.fromFile(new File(filePath));
        }
        // With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
        // returning a thumbnail in the result intent.
        capturer.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // onActivityResult checks the same request code.
        startActivityForResult(capturer, captureRequestCode);
    }

    public int getImageRotation(String fileName) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int imageOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Converts the EXIF orientation into clockwise degrees. Mirrored or unknown
            // orientations, and files that can't be read, give 0, which means no rotation.
            switch (imageOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public String rotateAndCompressImage(int rotation) {
        File newFile = new File(filePath);
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
        BitmapFactory.decodeFile(filePath, opts);
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        int scale1 = 0, scale2 = 0;
        int sourceHeight = opts.outHeight;
        int sourceWidth = opts.outWidth;
        // 压缩尺寸
        if (sourceHeight > height || sourceWidth > width) {
            scale1 = sourceWidth / width;
            scale2 = sourceHeight / height;
            if (scale1 > scale2) {
                opts.inSampleSize = scale1;
            } else {
                opts.inSampleSize = scale2;
            }
        } else {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            if (bitmap == null)
                return "";
            // With the rotation matrix and filtering on, this builds a new, upright bitmap from
            // the decoded pixels.
            bitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (newFile.exists()) {
                newFile.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(newFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            // If memory runs out, the file at filePath is left as it was and the same path is
            // still returned.
            System.gc();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // The path doesn't change; the file at this path now holds the rotated image.
        filePath = newFile.getAbsolutePath();
        return newFile.getAbsolutePath();
    }

    
}

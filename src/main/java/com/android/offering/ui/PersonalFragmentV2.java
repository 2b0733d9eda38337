/*
 * Newer profile screen that fetches user info again on every onResume. The first reply fills the
 * name, school, major, avatar and optional background. Every reply stores the activity and
 * consultation counters in SingletonInner and shows them. Taps open settings, the edit screen
 * (shown only for type "1"), a full-size photo view, or a chooser that takes the new background
 * from the camera or the gallery. A chosen image is downsampled, recompressed, written to a fixed
 * file on external storage and uploaded; myhaHandler then shows the local file or a failure toast.
 * onActivityResult tells the three flows apart by request code: CAPTURE 0, GALLERY 1, REQUEST
 * 1001.
 */
package com.android.offering.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人信息界面
 *
 */
@SuppressLint("NewApi")
public class PersonalFragmentV2 extends Fragment implements View.OnClickListener {

    /**
     * Used for the profile fetch; upload creates a separate HttpLogic for each background upload.
     */
    private HttpLogic httpLogic = new HttpLogic();
    private CircleImageView mPersonalPhotoCiv;
    private FixedRatioImageView mPersonalBackgroundFriv;
    private ImageButton mPersonalEditIb;
    private RelativeLayout mSettingRl;
    private TextView mPersonalName, mPersonalSchool, mPersonalMajor, mJoinActivityNumTv, mConsultGreaterNumTv;

    private String userId, token;
    /**
     * localPhotoPath ends up as the path of the compressed copy that was uploaded, which
     * myhaHandler decodes on success.
     */
    private String name, major, schoolName, gradeName, url, schoolId, gradeId,
            user_type, bkgUrl, localPhotoPath;

    private User user;
    public static final int RESULT_OK = -1;
    /**
     * 1001 keeps this request code apart from CAPTURE (0) and GALLERY (1) in the shared switch in
     * onActivityResult.
     */
    public static final int REQUEST = 1001;

    private boolean isChange = false;
    /**
     * Starts true and is cleared by the first GET_USERINFO reply, so the profile fields and images
     * load once per fragment instance.
     */
    private boolean isFirst = true;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * CAPTURE and GALLERY are both request codes and indexes into the chooser's item array ("拍照"
     * is 0, "相册" is 1), because the dialog passes the tapped index as which.
     */
    public static final int NONE = 0;
    public static final int CAPTURE = 0;
    public static final int GALLERY = 1;
    private static final String TAG = "PersonalFragmentV2";


    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_v2, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        mPersonalEditIb = (ImageButton) view.findViewById(R.id.personal_info_edit);
        mPersonalBackgroundFriv = (FixedRatioImageView) view.findViewById(R.id.personal_background);
        mPersonalPhotoCiv = (CircleImageView) view.findViewById(R.id.personal_photo);

        mPersonalName = (TextView) view.findViewById(R.id.personal_name);
        mPersonalSchool = (TextView) view.findViewById(R.id.personal_school);
        mPersonalMajor = (TextView) view.findViewById(R.id.personal_major);
        mJoinActivityNumTv = (TextView) view.findViewById(R.id.join_activity_num);
        mConsultGreaterNumTv = (TextView) view.findViewById(R.id.consult_greater_num);

        mSettingRl = (RelativeLayout) view.findViewById(R.id.personal_setting_layout);

        user_type = SingletonInner.getInstance().getUserType();
        userId = SingletonInner.getInstance().getUserId();
        token = SingletonInner.getInstance().getUserToken();
        // For other types the edit button is GONE; a GONE view takes no clicks, so its listener
        // below has no effect for them.
        if (TextUtils.equals(user_type, "1")) {
            mPersonalEditIb.setVisibility(View.VISIBLE);
        } else {
            mPersonalEditIb.setVisibility(View.GONE);
        }
        mPersonalEditIb.setOnClickListener(this);
        mPersonalBackgroundFriv.setOnClickListener(this);
        mPersonalPhotoCiv.setOnClickListener(this);
        mSettingRl.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Credentials are re-read and the fetch repeats on every resume, for example after
        // returning from settings, so the counters stay current.
        userId = SingletonInner.getInstance().getUserId();
        token = SingletonInner.getInstance().getUserToken();
        httpLogic.getUserInfo(getActivity(), userId, token, mHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FunctionCode.GET_USERINFO:
                    user = (User) msg.obj;
                    // Later replies skip this block, so values set from the edit screen's result
                    // are not overwritten by a refetch.
                    if (isFirst) {
                        isFirst = !isFirst;
                        name = user.getNickName();
                        schoolId = user.getSchool();
                        gradeId = user.getGrade();
                        major = user.getMajor();
                        schoolName = user.getSchoolName();
                        gradeName = user.getGradeName();

                        mPersonalName.setText(name);
                        mPersonalSchool.setText(schoolName);
                        mPersonalMajor.setText(major);

                        url = "http://www.server.example:8080/app" + user.getUrl();
                        // loadImage shows the small default photo drawable while loading and if
                        // the load fails.
                        ImageLoaderUtil.loadImage(getActivity(), url,
                                mPersonalPhotoCiv, R.drawable.icon_photo_small);

                        bkgUrl = "http://www.server.example:8080/app" + user.background_url;
                        // bkgUrl is built even when there is no background, but it is only loaded
                        // when background_url is non-null and not blank; otherwise the view keeps
                        // its current image.
                        if (user.background_url != null && !"".equals(user.background_url.trim())) {
                            ImageLoaderUtil.loadImage(getActivity(), bkgUrl,
                                    mPersonalBackgroundFriv, R.drawable.personal_bkg_img);
                        }
                    }

                    // Integer.valueOf throws NumberFormatException if a count is null or not
                    // numeric, and that exception escapes handleMessage.
                    SingletonInner.getInstance().setJoinActivityNum(Integer.valueOf(user.joinActivityNum));
                    SingletonInner.getInstance().setAskGreaterNum(Integer.valueOf(user.askGreaterNum));

                    // The text is read back from SingletonInner, so it matches what other screens
                    // read from there.
                    mJoinActivityNumTv.setText(String.valueOf(SingletonInner.getInstance().getJoinActivityNum()));
                    mConsultGreaterNumTv.setText(String.valueOf(SingletonInner.getInstance().getAskGreaterNum()));

                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_setting_layout:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.personal_info_edit:
                Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("major", major);
                intent.putExtra("url", url);
                intent.putExtra("gradeName", gradeName);
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("gradeId", gradeId);
                intent.putExtra("schoolId", schoolId);
                startActivityForResult(intent, REQUEST);
                break;
            case R.id.personal_photo:
                Intent showPhotoIntent = new Intent(getActivity(), ShowPhotoActivity.class);
                // url is null until the first reply arrives.
                showPhotoIntent.putExtra("photo_url", url);
                startActivity(showPhotoIntent);
                break;
            case R.id.personal_background:
                showPicturePicker(getActivity());
                break;
        }
    }

    public void showPicturePicker(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("头像来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case CAPTURE://拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera writes the full image to temp.jpg
                                // in the external storage root, and the CAPTURE result branch
                                // reads that file rather than the returned intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                                startActivityForResult(intent, CAPTURE);
                                break;
                            case GALLERY://相册
                                Intent intent1 = new Intent(Intent.ACTION_PICK,null);
                                // Picks from the external images collection, with any image MIME
                                // type accepted.
                                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
                                startActivityForResult(intent1, GALLERY);
                                break;
                            default:
                                break;
                        }

                    }
                });
        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //可以根据多个请求代码来作相应的操作
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case CAPTURE:
                    // Rebuilds the same temp.jpg path that was handed to the camera.
                    File picture = new File(Environment.getExternalStorageDirectory()
                            + "/temp.jpg");
                    String filePath = Uri.fromFile(picture).getPath();
                    upload(filePath);
                    break;
                case GALLERY:
                    // The returned content URI is turned into a file path through the DATA column
                    // of the first row, because upload needs a path that BitmapFactory.decodeFile
                    // can open.
                    Uri uri=data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    upload(path);
                    break;
                case REQUEST:
                    // As in the edit flow of the first version, the name returns under "nickname"
                    // and the relative "url" gets the server prefix.
                    name = data.getStringExtra("nickname");
                    schoolName = data.getStringExtra("schoolName");
                    major = data.getStringExtra("major");
                    url = "http://www.server.example:8080/app" + data.getStringExtra("url");
                    schoolId = data.getStringExtra("schoolId");
                    gradeId = data.getStringExtra("gradeId");
                    gradeName = data.getStringExtra("gradeName");

                    mPersonalName.setText(name);
                    mPersonalSchool.setText(schoolName);
                    mPersonalMajor.setText(major);
                    // Unlike loadImage in mHandler, this call passes no placeholder drawable.
                    ImageLoaderUtil.displayImageIcon(url,
                            mPersonalPhotoCiv);
                    break;
            }

        }
    }

    /**
     * Handles the background upload reply. Code 0 decodes the uploaded local copy into the
     * background view. Codes 1, 2 and 3 fall through to the same failure toast. Any other code is
     * ignored.
     */
    Handler myhaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogUtil.e(TAG, "update imge  ********" + localPhotoPath);
            switch (msg.what) {
                case 0:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bm = BitmapFactory.decodeFile(localPhotoPath, options);
                    mPersonalBackgroundFriv.setImageBitmap(bm);
                    break;
                case 1:
                case 2:
                case 3:
                    Toast.makeText(getActivity(), "背景图片设置失败", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Runs compress, save, then upload, in that order, because the upload sends the saved copy
     * rather than the source. localPhotoPath briefly holds the source path until the save replaces
     * it. A decode failure throws IOException, which is caught here, so nothing is uploaded.
     */
    private void upload(String filePath) {
        localPhotoPath =  filePath;
        try {
            userId = SingletonInner.getInstance().getUserId();
            token = SingletonInner.getInstance().getUserToken();

            Bitmap bitmap = compressImageResize(filePath);
            HttpLogic httpLogic = new HttpLogic();
            localPhotoPath = saveBitmapFile(bitmap);

            httpLogic.uploadBackgroundImg(getActivity(), userId, token, localPhotoPath, myhaHandler);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites upload_img.jpg in the external storage root at JPEG quality 100 each time. It
     * returns that file's absolute path, or an empty string if writing throws IOException.
     */
    public String saveBitmapFile(Bitmap bitmap){
        File picture = new File(Environment.getExternalStorageDirectory()
                + "/upload_img.jpg");
        String absolutePath = "";
        try (BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(picture))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            absolutePath = picture.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    /**
     * Lowers JPEG quality in steps of 10 until the encoded size is at most 100 KB or quality 0 has
     * been tried. The first pass in the loop repeats quality 100, so the order is 100, 100, 90, 80
     * and so on down to 0.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The size check uses integer division: 103,423 bytes gives 100 and stops, while 103,424
        // gives 101 and continues. After the pass at quality 0, options becomes -10 and the loop
        // ends.
        while ( baos.toByteArray().length / 1024>100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The limit applies to the encoded bytes; the Bitmap returned here is decoded pixels, and
        // saveBitmapFile encodes it again.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Decodes in two passes: first bounds only, then a subsampled decode, with the long side
     * scaled against 480 (landscape) or 800 (portrait). For example, 3000x2000 gives
     * (int)(3000/480) = 6, and 1080x1920 gives (int)(1920/800) = 2. A square image matches neither
     * branch and keeps sample size 1. The decoder rounds inSampleSize down to a power of two, so 6
     * acts as 4.
     */
    private Bitmap compressImageResize(String srcPath) throws IOException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回的bitmap为null
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, since inSampleSize must be positive.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // decodeFile returns null for a missing or undecodable file; the IOException thrown here
        // is caught in upload.
        if (bitmap == null) throw new IOException("cannot decode " + srcPath);
        return compressImage(bitmap);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties both image-loader caches when the fragment is destroyed, so the images are
        // downloaded again next time.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

}

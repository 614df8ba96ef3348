/*
 * A profile screen that shows the signed-in user's name, avatar and points, opens related list
 * screens, and lets the user replace the avatar. User data comes from the private "userInfo"
 * preferences, which initView loads before onResume asks PersonModel for points. Replacing the
 * avatar runs as a chain of activity results: the avatar tap offers a choice between gallery
 * (request 1) and camera (request 2), both results go to a 320x320 crop (request 3), and the
 * cropped bitmap is written to a PNG file, turned upright from its EXIF data, and uploaded.
 * PersonModel answers both the points and upload calls through OnMessageResponse, which stores the
 * results in the same preferences.
 */
package com.braneza.bbe.fragment.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.RoundedWebImageView;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.more.MoreActivity;
import com.braneza.bbe.activity.news.OtherStateActivity;
import com.braneza.bbe.activity.wo.InteralActivity;
import com.braneza.bbe.activity.wo.MyWishListActivity;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the model's response listener, the click handler for every tappable view, and the touch
 * listener of its own root view.
 */
public class PhotoWoFragment extends Fragment implements BusinessResponse, OnClickListener,OnTouchListener {

    private TextView tvUserName;
    private RoundedWebImageView ivUserIcon;
    private View view;
    private PersonModel personModel;
    /**
     * Assigned in initView, so it and editor stay null until onActivityCreated has run; onResume
     * and the response handler depend on that order.
     */
    private SharedPreferences shared;
    private LinearLayout linPoints, linerpart, linercollect, linersend, linersendwish, linergetwish;
    private SharedPreferences.Editor editor;
    /**
     * Read once from preferences in initView; setjJsonObject sends it together with company.
     */
    private String useid;
    private String points;
    private RelativeLayout rlwo;
    private TextView tvUserPoits;
    private String company;
    private String name;
    private ImageView btnmore;
    /**
     * Target file for the camera app; kept in the saved state so the request 2 result can still
     * find it after the fragment is recreated.
     */
    private File mCurrentPhotoFile;
    private String fileName;
    /**
     * Static, so the path is fixed when the class loads; the camera file t.png and the crop file
     * tt.png both live here.
     */
    private static final File PHOTO_DIR =
            new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");
    private WebImageView photo;
    private String headerUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.wo, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Set again when the system recreated this screen while the camera was open.
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        }
        // onTouch always returns true, so touches that reach this root view stop here instead of
        // passing to views beneath it.
        view.setOnTouchListener(this);
        // The listener is registered before any request goes out, so the first points response in
        // onResume has a receiver.
        personModel = new PersonModel(getActivity());
        personModel.addResponseListener(this);
        initView();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it can be stored as it is and read back in onActivityCreated.
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the points or list screens shows a fresh score;
        // the answer comes back in OnMessageResponse with action "points".
        personModel.getPoints(setjJsonObject());


    }


    /**
     * Builds
     * {"transType":"1000","transMessage":{"enterpriseid":..,"userid":..,"enterpriseplatformtype":..}},
     * filling the inner values from fields set in initView and from the "sitetype" preference. If
     * a put throws, the partly filled object is still returned.
     */
    public JSONObject setjJsonObject() {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("enterpriseid",company);
            jsonObject2.put("userid",useid);
            jsonObject2.put("enterpriseplatformtype", shared.getString("sitetype", ""));
            jsonObject.put("transMessage", jsonObject2);
            jsonObject.put("transType", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;


    }

    private void initView() {
        linPoints = (LinearLayout) view.findViewById(R.id.linPoints);
        linPoints.setOnClickListener(this);
        // Looks up the same view id as ivUserIcon below, so both fields refer to one avatar view.
        photo = (RoundedWebImageView) view.findViewById(R.id.ivUserIcon_photo);
        btnmore= (ImageView) view.findViewById(R.id.btn_photowomore);
        btnmore.setOnClickListener(this);
        linersend = (LinearLayout) view.findViewById(R.id.photo_linsend);
        linercollect = (LinearLayout) view.findViewById(R.id.photo_lincollect);
        linerpart = (LinearLayout) view.findViewById(R.id.photo_linpart);
        linersendwish = (LinearLayout) view.findViewById(R.id.photo_linwishsend);
        linergetwish = (LinearLayout) view.findViewById(R.id.photo_linwishget);
        linersend.setOnClickListener(this);
        linercollect.setOnClickListener(this);
        linerpart.setOnClickListener(this);
        linergetwish.setOnClickListener(this);
        linersendwish.setOnClickListener(this);

        rlwo = (RelativeLayout) view.findViewById(R.id.photo_rlwo);
        rlwo.setBackgroundResource(R.drawable.person_bg);
        shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();

        company = shared.getString("companyId", "");

        ivUserIcon = (RoundedWebImageView) view.findViewById(R.id.ivUserIcon_photo);
        ivUserIcon.setOnClickListener(this);

        useid = shared.getString("userId", "");
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        name = shared.getString("name", "");
        tvUserName.setText(name);
        // The avatar is set only for a known user id. With no stored portrait URL it uses
        // ImageUtil's default, parsed as a drawable resource id. Otherwise it loads the URL. The
        // key "portratit_url" must match the one written by the upload response.
        if (!Tools.isNull(useid)) {
            if (Tools.isNull(shared.getString("portratit_url", ""))){
                if (!Tools.isNull(ImageUtil.getDefaultIcon(useid))) {
                    ivUserIcon.setImageResource(Integer.parseInt(ImageUtil.getDefaultIcon(useid)));
                }
            }
            else {
                ivUserIcon.setImageWithURL(getActivity(), shared.getString("portratit_url", ""));
            }

        }
        tvUserPoits = (TextView) view.findViewById(R.id.tvUserPoints);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        // Upload replies are recognised by URL and handled first, because their JSON carries
        // responseMessage at the top level instead of the action/result envelope read below. The
        // small URL drives the avatar and the large one is only stored.
        if (url.endsWith("Upload_uploadhead")) {
            editor.putString("portratit_url",jo.getJSONObject("responseMessage").getString("headurl_s"));
            editor.putString("portratit_url_big",jo.getJSONObject("responseMessage").getString("headurl"));
            editor.commit();
             // Read back after commit; the image is loaded only when the stored small URL is
             // non-empty.
             String urlimggg = shared.getString("portratit_url", "");
            if (!Tools.isNull(urlimggg)) {
                ImageLoader.getInstance().displayImage(jo.getJSONObject("responseMessage").getString("headurl_s"), ivUserIcon);
            }
            return;
        }
        // Every other reply must have "action" and "result.responseCode/responseMessage"; a
        // missing key throws JSONException to the caller.
        String action = jo.getString("action");
        Log.i("sonper", "action=" + action);
        JSONObject jsonObject = jo.getJSONObject("result");
        String code = jsonObject.getString("responseCode");
        JSONObject message = jsonObject.getJSONObject("responseMessage");
        if ("points".equals(action)) {

            // Example: code "0000" with result "1" and score "120" stores "120" as staffPoints and
            // shows it. Result other than "1" shows "0". Any other code leaves the old value and
            // shows an info message.
            if ("0000".equals(code)) {

                String result = message.getString("result");
                if ("1".equals(result)) {
                    points = message.getString("score");
                    editor.putString("staffPoints", points);
                    editor.commit();
                    tvUserPoits.setText(points);

                } else {
                    tvUserPoits.setText("0");
                }
            } else {

                Tools.showInfo(getActivity(), "刷新失败");
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photowomore:

                Intent intent_more = new Intent(getActivity(), MoreActivity.class);
                startActivity(intent_more);
                break;
            case R.id.ivUserIcon_photo:
                // Index 0 is the gallery and index 1 the camera, which is the order the item==1
                // check below relies on.
                CharSequence[] items = {getString(R.string.photo_Albums), getString(R.string.photo_camera)};
                AlertDialog dlg = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.choice_photo))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if(item==1){
                                    PHOTO_DIR.mkdirs();

                                    // A fixed name, so each capture overwrites the one before it.
                                    fileName = "/"+"t.png";
                                    mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
                                    Intent cIntent = PhotoWoFragment.getTakePickIntent(mCurrentPhotoFile);
                                    // Request codes: 1 gallery, 2 camera, 3 crop; onActivityResult
                                    // switches on them.
                                    startActivityForResult(cIntent, 2);
                                }else{
                                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                                    getImage.setType("image/*");
                                    startActivityForResult(getImage, 1);
                                }
                            }
                        })
                        .create();
                dlg.show();
                break;

            case R.id.linPoints:
                Intent intent8 = new Intent(getActivity(), InteralActivity.class);
                startActivity(intent8);
                break;
            // The three OtherStateActivity launches differ only in the transType extra passed with
            // the user id.
            case R.id.photo_linsend:
                Intent intent = new Intent(getActivity(), OtherStateActivity.class);
                intent.putExtra("userId", shared.getString("userId", ""));
                intent.putExtra("transType", "6010");
                startActivity(intent);
                break;
            case R.id.photo_lincollect:
                Intent intent_c = new Intent(getActivity(), OtherStateActivity.class);
                intent_c.putExtra("userId",  shared.getString("userId", ""));
                intent_c.putExtra("transType", "6011");
                startActivity(intent_c);
                break;
            case R.id.photo_linpart:
                Intent intent_i = new Intent(getActivity(), OtherStateActivity.class);
                intent_i.putExtra("userId", shared.getString("userId", ""));
                intent_i.putExtra("transType", "6012");
                startActivity(intent_i);
                break;
            case R.id.photo_linwishget:
                Intent intent0 = new Intent(getActivity(), MyWishListActivity.class);
                // MyWishListActivity gets flag "1" here and "2" for the other wish list entry.
                intent0.putExtra("flag", "1");
                startActivity(intent0);
                break;
            case R.id.photo_linwishsend:
                Intent intent11 = new Intent(getActivity(), MyWishListActivity.class);
                intent11.putExtra("flag", "2");
                startActivity(intent11);
                break;
            default:
                break;
        }
    }
    /**
     * Because EXTRA_OUTPUT is set, the camera writes the picture to f rather than into the result,
     * which is why request 2 reads mCurrentPhotoFile and not the returned intent.
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzz", "resultCode" + resultCode);
        // Cancelled or failed results fall through, so no crop or upload starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The gallery returns a content Uri that goes straight to the crop step.
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                    break;

                case 2:
                    File temp = mCurrentPhotoFile;
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3:
                    // The crop result can come back without an intent; setPicToView is only called
                    // when one exists.
                    if (data != null) {
                      setPicToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * With "return-data" set, the crop hands the bitmap back under the "data" extra. It is written
     * as PNG to tt.png, where the quality argument 0 has no effect because PNG is lossless. If
     * writing fails, nothing is uploaded.
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.get("data");

            String imagePath2 = Environment.getExternalStorageDirectory()+"/DCIM/Camera/" +"tt.png";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,0, bos);
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imagePath2);
                fos.write(bitmapdata);
                fos.close();
                bos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            Log.d("WoFrag",imagePath2);
            getAbsolutePahtAndupLoad(imagePath2);
        }
    }
    /**
     * Reads the EXIF angle, decodes the file, rotates it, and writes it back over the same path
     * before uploading that path. A failed rewrite is only logged, and the file on disk is
     * uploaded anyway.
     */
    public void getAbsolutePahtAndupLoad(String imagePath) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        File file = new File(imagePath);
        int degree = PhotoWoFragment.readPictureDegree(file.getAbsolutePath());
        Bitmap cameraBitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);

        Bitmap bitmap = PhotoWoFragment.rotaingImageView(degree, cameraBitmap);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,0, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.close();
            bos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Log.d("chenPath",imagePath);
        personModel.upLoadPhoto(imagePath);

    }

    /**
     * Builds a new bitmap through a rotation matrix. Example: 640x480 with angle 90 gives 480x640;
     * angle 0 keeps the size and content.
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        Matrix matrix = new Matrix();;
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
    /**
     * Only the three rotate tags map to 90, 180 or 270. Normal, flipped or missing orientation,
     * and an unreadable file, all give 0, which leaves the image unrotated.
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * Asks for a square crop scaled to 320x320 and returned in the result intent (request 3); the
     * output path is passed as a plain string.
     */
    private void startPhotoZoom(Uri fromFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromFile, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Environment.getExternalStorageDirectory()+"/DCIM/Camera/" +"tt.png");

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Always consumes the touch; see the listener setup in onActivityCreated.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
        return true;
    }
}

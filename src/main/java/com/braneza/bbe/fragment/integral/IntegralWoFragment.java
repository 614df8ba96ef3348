/*
 * Builds the personal-centre screen. It reads stored user fields from the "userInfo" preferences,
 * wires each tappable area to another activity, and on every resume sends two JSON requests
 * through PersonModel; the replies come back in OnMessageResponse and fill the points text and
 * three order-count badges. Tapping the avatar starts a photo chain: gallery (request 1) or camera
 * (request 2) leads to a crop (request 3). The cropped bitmap is written to a PNG, rotated by its
 * EXIF orientation, rewritten and uploaded, and the upload reply stores the new avatar URLs.
 * onActivityCreated must run before onResume because it creates personModel and the preference
 * fields those requests read.
 */
package com.braneza.bbe.fragment.integral;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.RoundedWebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.mall.AdressManagerActitivy;
import com.braneza.bbe.activity.mall.OrderUnpayActivity;
import com.braneza.bbe.activity.more.MoreActivity;
import com.braneza.bbe.activity.wo.AllOrdersActivity;
import com.braneza.bbe.activity.wo.ExchangeTicketActivity;
import com.braneza.bbe.activity.wo.InteralActivity;
import com.braneza.bbe.activity.wo.LiulanCordeActivity;
import com.braneza.bbe.activity.wo.MyFavoriteActivity;
import com.braneza.bbe.activity.wo.ServerActivity;
import com.braneza.bbe.adapter.ProductAdapter;
import com.braneza.bbe.been.ActiivityType;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.model.BuyCarModel;
import com.braneza.bbe.model.PersonModel;
import com.braneza.bbe.model.ProtocolConst;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the BusinessResponse listener of its PersonModel, so every request reply
 * lands in OnMessageResponse. One onClick handles every view given this listener, telling them
 * apart by view id.
 */
public class IntegralWoFragment extends Fragment 
implements
BusinessResponse,
View.OnClickListener,
AdapterView.OnItemClickListener{

	//首页“我”界面
	View view;
	/**
	 * Created in onActivityCreated, so it is null until then; onResume relies on the lifecycle
	 * calling onActivityCreated first.
	 */
	private PersonModel personModel;
	private BuyCarModel buyCarModel;
	
	//用户名和用户图片
	private TextView tvUserName,tvUserPoits;
	private RoundedWebImageView ivUserIcon;
	private ImageView btnWoMore;//list
	
	private LinearLayout llMyFavourite;//我的收藏
	private LinearLayout llAddress;//收货地址

    private LinearLayout myAll;
	//我的收藏ListView
	private ListView  lvMyFavourit;
	private ProductAdapter adapter;
	private List<Product> pList;
	private ImageView btncompanybrocast;
	
	//对应订单list项显示未付款/未发货/未收货
	private TextView tvUnPayCount,tvUnSendCount,tvUnRecCount,tvServerCount;;
	/**
	 * Holds the "userId" preference, or an empty string when that preference is absent. It is sent
	 * as userid in both requests and picks the default avatar in initView.
	 */
	private String useid;
	/**
	 * Both fields are set once in onActivityCreated. The editor writes "staffPoints",
	 * "portratit_url" and "portratit_url_big", and initView reads "portratit_url" back.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	//最近浏览的商品的布局
	private LinearLayout liner_liulan;
	//未支付\未发货\未收货等的布局
	private RelativeLayout btnUnPay,btnUnSend,btnUnRec,btnServer;
	//人气界面判定状态
	String  name = "";
	/**
	 * Holds the last "score" received in a successful points reply.
	 */
	String  points = "";
	/**
	 * strUnPay, strUnShip and strShipping are filled from num_101, num_104 and num_105 in the data
	 * reply and read by the order click handlers. Before the first reply they are null.
	 */
	String strUnPay,strUnShip,strOver,strShipping,strReCeipt;
	//兑换券控制器
	private LinearLayout  btnExceange;
	private LinearLayout linearLayout;
	private TextView name1;
	
	/**
	 * Only inflates the layout and keeps it in view. All findViewById calls happen later in
	 * initView, which depends on view already being set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.integral_person, container, false);
		return view;
	}
	
	
	/**
	 * Both requests are re-sent on every resume, so the badges and points refresh after returning
	 * from any screen this fragment launches.
	 */
	@Override
	public void onResume() {
		
		
		//请求个人中心信息
		personModel.getPersonData(setjNumObject());
		//获取人气值
		personModel.getPoints(setjJsonObject());
	
		
		super.onResume();
	}


	/**
	 * Keeps the camera output file across activity recreation, so the request-2 result can still
	 * locate the photo. File is Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The preferences are read before initView because initView uses name, useid and
		// portratit_url. Each missing key falls back to an empty string.
		shared =  getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		useid = shared.getString("userId", "");
		name = shared.getString("name","");
		editor = shared.edit();
		if (savedInstanceState != null) {
			// Set again when the system recreated this screen while the camera was open.
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		
		initView();
		
		personModel = new PersonModel(getActivity());
		personModel.addResponseListener(this);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * company holds "companyId" and is sent as enterpriseid in the points request.
	 */
	private String company; 
	private String site;
	
	/**
	 * Builds the points request, for example
	 * {"transMessage":{"enterpriseid":company,"userid":useid,"enterpriseplatformtype":sitetype},"transType":"1000"}.
	 * A JSONException is only printed, so a partly filled object can still be returned and sent.
	 */
	public JSONObject setjJsonObject(){
		JSONObject jsonObject= new JSONObject();
        JSONObject messageObject = new JSONObject();
		try {
			messageObject.put("enterpriseid", company);
			messageObject.put("userid", useid);
			messageObject.put("enterpriseplatformtype", shared.getString("sitetype", ""));//入参会员平台类型
			jsonObject.put("transMessage", messageObject);
			jsonObject.put("transType", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Builds the order-count request with transType "2006" and only userid. Its reply has action
	 * "data" and carries the num_* counts.
	 */
	public JSONObject setjNumObject(){
		JSONObject jsonObject= new JSONObject();
		JSONObject messageObject = new JSONObject();
		
		try {

			messageObject.put("userid", useid);
			jsonObject.put("transMessage", messageObject);
			jsonObject.put("transType", "2006");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Looks up the views, registers click listeners, decides whether to show the exchange entry
	 * from the local database, and picks the avatar source.
	 */
	private void initView() {
		name1 = (TextView)view.findViewById(R.id.name1_in);
		// This is an ARGB colour: white with alpha 0x5F, which is 95 of 255, about 37% opaque.
		name1.setTextColor(0x5FFFFFFF);
		buyCarModel = new BuyCarModel(getActivity());
		
		   //服务中心
		btnServer = (RelativeLayout)view.findViewById(R.id.btnServer_in);
		//最近浏览点击事件进行跳转
		liner_liulan = (LinearLayout)view.findViewById(R.id.liulan_linerlayout_in);
		//积分按钮可点击
		linearLayout = (LinearLayout)view.findViewById(R.id.liner_innn_in);
		linearLayout.setOnClickListener(this);
		
		
		liner_liulan.setOnClickListener(this);
		//我的订单按钮
		myAll = (LinearLayout)view.findViewById(R.id.liner_mydingdan_in);
		myAll.setOnClickListener(this);
		btnServer.setOnClickListener(this);
		//用户设置按钮
		btnWoMore = (ImageView)view.findViewById(R.id.btn_womore_in);
		btnWoMore.setOnClickListener(this);
		//用户头像
		ivUserIcon = (RoundedWebImageView)view.findViewById(R.id.ivUserIcon_in);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName_in);
		tvUserName.setText(name);
		tvUserPoits = (TextView) view.findViewById(R.id.tvUserPoints_in);

		ivUserIcon.setOnClickListener(this);
		llMyFavourite = (LinearLayout)view.findViewById(R.id.llMyFavorite_in);
		llMyFavourite.setOnClickListener(this);
		
		llAddress =  (LinearLayout)view.findViewById(R.id.llAddress_in);
		llAddress.setOnClickListener(this);
		
		pList = new ArrayList<Product>();

		tvUnPayCount = (TextView)view.findViewById(R.id.tvUnPayCount_in);
		tvUnSendCount = (TextView)view.findViewById(R.id.tvUnSendCount_in);
		tvUnRecCount = (TextView)view.findViewById(R.id.tvUnRecCount_in);
		tvServerCount = (TextView)view.findViewById(R.id.tvServerCount_in);
		
		btnUnPay = (RelativeLayout) view.findViewById(R.id.btnUnPay_in);
		btnUnSend = (RelativeLayout) view.findViewById(R.id.btnUnSend_in);
		btnUnRec = (RelativeLayout) view.findViewById(R.id.btnUnRec_in);
		btnServer=(RelativeLayout)view.findViewById(R.id.btnServer_in);
		//兑换券套选框
		btnExceange=(LinearLayout)view.findViewById(R.id.liner_exhchange_in);
		// The exchange entry is shown and made clickable only when at least one stored
		// ActiivityType row has code "102". An empty table or no match hides it and leaves it
		// without a listener. Duplicate "102" rows change nothing because the flag is only ever
		// set to true.
		boolean boolean_ExchangeType=false;
		//从数据库读取活动类型
		List<ActiivityType> gg=new ArrayList<ActiivityType>();
		gg=new Select().from(ActiivityType.class).execute();
		Log.i("person",gg.size()+"");
		if (gg.size()>0){
			for (int i=0;i<gg.size();i++){
				if ("102".equals(gg.get(i).code)){
					boolean_ExchangeType=true;
				}
			}
			if (boolean_ExchangeType){
				btnExceange.setVisibility(View.VISIBLE);
				btnExceange.setOnClickListener(this);
			}
			else{
				btnExceange.setVisibility(View.GONE);
			}
		}
		else{
			btnExceange.setVisibility(View.GONE);
		}
		btnUnPay.setOnClickListener(this);
		btnUnSend.setOnClickListener(this);
		btnUnRec.setOnClickListener(this);
		Log.i("person", "sss-->" + imagePath3);
		// Three cases decide the avatar. With no stored portrait URL, a drawable id comes from
		// ImageUtil.getDefaultIcon as a string, which must parse as a decimal int or parseInt
		// throws NumberFormatException. With a URL but no user id, a fixed default background is
		// used. Otherwise the stored URL is loaded.
		if(Tools.isNull(shared.getString("portratit_url", ""))){
			Log.i("person", "useid"+useid);
			ivUserIcon.setImageResource(Integer.parseInt(ImageUtil.getDefaultIcon(useid)));
		}else{
			if(Tools.isNull(useid)){
				ivUserIcon.setBackgroundResource(R.drawable.default_icon_0);
			}else{
				ivUserIcon.setImageWithURL(getActivity() , shared.getString("portratit_url", ""));
			}
		}
	}

	/**
	 * Asks a crop activity for a square 320×320 crop, with the result arriving as request 3.
	 * return-data asks for the bitmap in the "data" extra, which setPicToView reads; tt.png is the
	 * same path setPicToView writes to.
	 */
	private  void startPhotoZoom(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);//输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.getExternalStorageDirectory() + "/DCIM/Camera/tt.png");//裁剪输出路径
		intent.putExtra("return-data", true);
		startActivityForResult(intent,3);
	}

	/**
	 * Results other than RESULT_OK are ignored, so a cancelled pick, shot or crop leaves the
	 * avatar unchanged. Request 1 crops the gallery URI, request 2 crops the camera file recorded
	 * in mCurrentPhotoFile, and request 3 needs non-null data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,//回调函数
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("zzz", "resultCode" + resultCode);
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode){

				case 1:
					startPhotoZoom(data.getData());
					break;
				case 2:
					File temp = mCurrentPhotoFile;
					startPhotoZoom(Uri.fromFile(temp));
					break;
				case 3:
					if(data != null){
						setPicToView(data);
					}
					break;

			}
		}
	}

	/**
	 * Static and resolved when the class is loaded. The camera writes t.png in this directory, and
	 * the crop and later steps use tt.png in it.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private String fileName;

	/**
	 * Takes the cropped bitmap from the "data" extra and writes it as PNG to tt.png. The file is
	 * then decoded and shown at once, and its path goes on to be rotated and uploaded. The quality
	 * argument 0 is ignored for lossless PNG. If the write fails, the method returns before
	 * anything is displayed or uploaded.
	 */
	private void setPicToView(Intent data){
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = (Bitmap) extras.get("data");
			String imagePath2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/tt.png";
			Log.i("person","照片路径"+imagePath2);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			try {
				FileOutputStream fos = new FileOutputStream(imagePath2);
				try {
					fos.write(bitmapdata);
				} finally {
					fos.close();
				}
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Log.d("WoFrag", imagePath2);
			// Decoding the file rather than reusing the bitmap shows exactly what was written. A
			// null decode leaves the current icon in place, but the upload still proceeds.
			Bitmap ba = BitmapFactory.decodeFile(imagePath2);
			if (ba != null) {
				ivUserIcon.setImageBitmap(ba);
			}

			getAbsolutePahtAndupLoad(imagePath2);

		}

	}

	/**
	 * Static, so it outlives a single fragment instance. It holds the last uploaded local path;
	 * the UPLOADPHOTO reply branch decodes it to redisplay the image, and initView logs it.
	 */
	private static  String imagePath3;

	/**
	 * Reads the EXIF angle, decodes the file, rotates the bitmap and overwrites the same file
	 * before recording the path and uploading. An angle of 0 still goes through createBitmap and
	 * the rewrite. A write failure is only printed, and the upload goes ahead with whatever file
	 * is on disk.
	 */
	public void getAbsolutePahtAndupLoad(String imagePath){
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		File file = new File(imagePath);
		int degree = readPictureDegree(file.getAbsolutePath());
		Bitmap cameraBitmap = BitmapFactory.decodeFile(imagePath,bitmapOptions);
		Bitmap bitmap = rotaingImageView(degree, cameraBitmap);

		// 将旋转后的图片写回原文件
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		byte[] bitmapdata = bos.toByteArray();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bitmapdata);
			} finally {
				fos.close();
			}
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("chenPath", imagePath);
		imagePath3 = imagePath;
		personModel.upLoadPhoto(imagePath);
	}

	//读取图片属性：旋转的角度
	public static int readPictureDegree(String path) {
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			Log.i("wo","旋转图片的角度"+exifInterface);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			Log.i("woFragment","旋转图片的角度"+orientation);
			Log.i("woFragment","旋转图片的角度Orientation");
			Log.i("woFragment","旋转图片的角度1");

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

	/*
	 * 旋转图片
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();;
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}


	/*
	 * 计算inSampleSize
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return int
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8; }
		return roundedSize; }

	/**
	 * options must already hold outWidth and outHeight. The pixel budget sets a lower bound:
	 * 4000×3000 with a budget of 1,000,000 gives ceil(sqrt(12)) = 4. A minimum side of 500 sets an
	 * upper bound of min(8, 6) = 6. Here 6 is returned. When the upper bound is below the lower
	 * bound, the lower bound wins. Passing -1 disables a limit, and with both disabled the result
	 * is 1.
	 */
	private static int computeInitialSampleSize(
			BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {return lowerBound; }
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		
	}

	/**
	 * Dispatches on the clicked view's id. The exchange case fires only when initView attached the
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_womore_in:
			Intent intent_more = new Intent(getActivity(),MoreActivity.class);
			startActivity(intent_more);
			break;
			
		case R.id.ivUserIcon_in:

			//选择相册或拍照
			CharSequence[] items = { getResources().getString(R.string.photo_Albums), getResources().getString(R.string.photo_camera) };
			AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.alert) )
					.setItems(items,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int item) {
									// The camera always writes to the same t.png, overwriting the
									// previous shot. mCurrentPhotoFile records that file for the
									// request-2 result.
									if(item==1){
										PHOTO_DIR.mkdirs();// 创建照片的存储目录
										fileName = "/t.png";
										mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
										Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
										Log.i("zzz", "会执行这不嘛  启动activity1 ");
										startActivityForResult(cIntent, 2);
									} else {
										// Opens any openable image source as request 1; the picked
										// content URI comes back in data.getData().
										Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
										getImage.addCategory(Intent.CATEGORY_OPENABLE);
										getImage.setType("image/*");
										startActivityForResult(getImage, 1);
									}
								}
							}).create();
			dlg.show();
			break;
			//最新积分页面
		case R.id.liner_innn_in:
			Intent integralIntent=new Intent(getActivity(),InteralActivity.class);
			startActivity(integralIntent);
			break;
		case R.id.btnUnPay_in:
			Intent intent1 = new Intent(getActivity(),
					OrderUnpayActivity.class);
			// Status "101" matches the num_101 count. Flag "f" is "0" only when the last reply
			// reported exactly "0"; before any reply it is "1". The next two cases do the same
			// with 104/"ff" and 105/"fff".
			intent1.putExtra("status", "101");
			if("0".equals(strUnPay)){
				intent1.putExtra("f", "0");
			}else{
				intent1.putExtra("f", "1");
			}
			startActivity(intent1);
			break;
		case R.id.btnUnSend_in:
			
			Intent intent2 = new Intent(getActivity(),
					OrderUnpayActivity.class);
			intent2.putExtra("status", "104");
			if("0".equals(strUnShip)){
				intent2.putExtra("ff", "0");
			}else{
				intent2.putExtra("ff", "1");
			}
			startActivity(intent2);
			break;
		case R.id.btnUnRec_in:
			
			Intent intent3 = new Intent(getActivity(),
					OrderUnpayActivity.class);
			intent3.putExtra("status", "105");
			if("0".equals(strShipping)){
				intent3.putExtra("fff", "0");
			}else{
				intent3.putExtra("fff", "1");
			}
			startActivity(intent3);
			break;
			//服务中心
		case R.id.btnServer_in:
			Intent serverIntent=new Intent(getActivity(),ServerActivity.class);
			startActivity(serverIntent);
			break;
			//我的订单点击跳转
		case R.id.liner_mydingdan_in:

			Intent allOrdersIntent=new Intent(getActivity(),AllOrdersActivity.class);
			startActivity(allOrdersIntent);
			break;
			
			
		case R.id.llMyFavorite_in:
			Intent intent_fav = new Intent(getActivity(),MyFavoriteActivity.class);
			startActivity(intent_fav);
			break;
		case R.id.llAddress_in:
			Intent addressIntent=new Intent(getActivity(),AdressManagerActitivy.class);
			startActivity(addressIntent);
			break;
			//最近浏览
		case R.id.liulan_linerlayout_in:
			Intent browseIntent=new Intent(getActivity(),LiulanCordeActivity.class);
			startActivity(browseIntent);
			break;
			//兑换券列表
		case R.id.liner_exhchange_in:
			Intent exchangeIntent=new Intent(getActivity(),ExchangeTicketActivity.class);
			startActivity(exchangeIntent);
			break;
		default:
			break;
		}
	}

	// 拍照得到的图片
	public  static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	
	/**
	 * Both requests and the photo uploads report here. The upload reply is read as it comes and
	 * ends here; every other non-null reply must carry "action" and "result" with responseCode
	 * and responseMessage, or getString or getJSONObject throws JSONException out of this method.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (jo != null &&!jo.equals("")){
			// Stores headurl_s as portratit_url, which initView uses next time, and headurl as
			// portratit_url_big. It then shows the small URL with the app's head image options.
			if (url.endsWith("Upload_uploadhead")) {
				Log.i("persons","uerIcon" + jo.toString());
				Log.i("persons","urlimgggx新"+jo.getJSONObject("responseMessage").getString("headurl"));

				editor.putString("portratit_url", jo.getJSONObject("responseMessage").getString("headurl_s"));
				editor.putString("portratit_url_big", jo.getJSONObject("responseMessage").getString("headurl"));
				editor.commit();
				String urlimggg = shared.getString("portratit_url", "");
				Log.i("persons", "urlimggg" + urlimggg);
				if (!Tools.isNull(urlimggg)) {
					Log.i("persons", "成功" + urlimggg);
					ImageLoader.getInstance().displayImage( 	jo.getJSONObject("responseMessage").getString("headurl_s"), ivUserIcon, BeeFrameworkApp.options_head);

				}
				return;
			}

			String action = jo.getString("action");
			Log.i("person", "action="+action);
			JSONObject jsonObject = jo.getJSONObject("result");
			String code = jsonObject.getString("responseCode");
			JSONObject message = jsonObject.getJSONObject("responseMessage");
			// For action "points", responseCode "0000" means success. Result "1" saves the score
			// as staffPoints and shows it, "0" shows 0, and any other value leaves the text as it
			// is. Any other code shows a refresh-failed message.
			if ("points".equals(action)) {
				if ("0000".equals(code)) {
					String result = message.getString("result");
					//判断前往人气值获取页面显示积分还是显示站内标识
						if("1".equals(result)){
							points = message.getString("score");
							editor.putString("staffPoints", points);
							editor.commit();
							tvUserPoits.setText(points);
						}else if ("0".equals(result)){
							tvUserPoits.setText("0");
						}

				} else {
					Tools.showInfo(getActivity(), "刷新失败");
				}
			}else if ("data".equals(action)) {
				// For action "data", a successful reply stores the counts for the click handlers.
				// Each badge is hidden when its count is "0" or Tools.isNull reports it empty;
				// otherwise it is shown, so num_101 "3" shows 3. A non-"0000" code changes
				// nothing.
				if ("0000".equals(code)) {
					 strUnPay = message.getString("num_101");
					 strUnShip = message.getString("num_104");
					 strShipping = message.getString("num_105");

					if("0".equals(strUnPay) || Tools.isNull(strUnPay)){
						tvUnPayCount.setVisibility(View.GONE);
					}else{
						tvUnPayCount.setVisibility(View.VISIBLE);
						tvUnPayCount.setText(strUnPay);
					}
					if("0".equals(strUnShip) || Tools.isNull(strUnShip)){
						tvUnSendCount.setVisibility(View.GONE);
					}else{
						tvUnSendCount.setVisibility(View.VISIBLE);
						tvUnSendCount.setText(strUnShip);
					}
					if("0".equals(strShipping) || Tools.isNull(strShipping)){
						tvUnRecCount.setVisibility(View.GONE);
					}else{
						tvUnRecCount.setVisibility(View.VISIBLE);
						tvUnRecCount.setText(strShipping);
					}

				}

			}

			// This branch is reached only after action and result were read above, so such a reply
			// must carry those fields as well as a top-level "portrait". It redisplays the local
			// file last uploaded.
			if(url.endsWith(ProtocolConst.UPLOADPHOTO)){
				Log.i("person", "uerIcon"+jo.toString());

				editor.putString("portratit_url", jo.getString("portrait"));
				editor.commit();
				String urlimggg = shared.getString("portratit_url", "");
				Log.i("person", "urlimggg"+urlimggg);
				if(!Tools.isNull(urlimggg)){
					Log.i("person", "is nul"+urlimggg);
					Bitmap b = BitmapFactory.decodeFile(imagePath3);
					ivUserIcon.setImageBitmap(b);
				}

			}

		}else{
			// A null reply only shows the unavailable-state message; no views are changed.
			Toast.makeText(getActivity(),getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		}
		
	}
}

/*
 * Shows and edits the logged-in user's profile. Fields are filled from shared preferences. An
 * avatar can be taken with the camera or picked from the gallery, then cropped to a 250 by 250
 * square and uploaded. Edited fields are validated and posted to the member update endpoint.
 * Picture handling runs through onActivityResult under three request codes: a camera or gallery
 * image is written to one PNG file on external storage and handed to the crop activity, and the
 * cropped bitmap is written to that same file before upload reads it by path. A successful upload
 * stores the returned URLs under "headUrl" and "head_path", which a later save sends as
 * headimgurl.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.CircleImageView;
import com.auction.activity.view.SelectPicPopupWindow;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the profile rows, the avatar, the save text and the header text;
 * the popup's buttons use the separate itemsOnClick listener instead.
 */
public class PersonalDataActivity extends BaseFragmentActivity implements
		OnClickListener {
	private TextView update_user_head;
	private TextView tv_save, ed_address;
	private EditText nick_name, ed_mobile, et_weixin, et_qq, et_youxiang;
	private CircleImageView iv_mine;
	private Button upload;
	/**
	 * path is set from the cropped image's URI just before upload() reads it; head_path mirrors
	 * the "head_path" preference that upload's success handler writes.
	 */
	private String path,head_path,address;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout rl_resetpwd, rl_yhj, rl_bg;
	/**
	 * Becomes true only after the server accepts a profile save; goBack and the back key then set
	 * result code 2 before the activity closes.
	 */
	private Boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		initView();
	}

	/**
	 * The View parameter gives this the click-handler signature; without a prior successful save
	 * no result is set here, so the caller gets the default cancelled result.
	 */
	public void goBack(View v) {
		if (flag == true) {
			setResult(2);
		}
		finish();
	}

	private void initView() {
		rl_yhj = (RelativeLayout) findViewById(R.id.rl_yhj);
		rl_resetpwd = (RelativeLayout) findViewById(R.id.rl_resetpwd);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_youxiang = (EditText) findViewById(R.id.et_youxiang);
		nick_name = (EditText) findViewById(R.id.nick_name);
		ed_mobile = (EditText) findViewById(R.id.mobile);
		ed_address = (TextView) findViewById(R.id.ed_address);
		update_user_head = (TextView) findViewById(R.id.update_user_head);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_mine = (CircleImageView) findViewById(R.id.iv_mine);
		rl_yhj.setOnClickListener(this);
		rl_resetpwd.setOnClickListener(this);
		iv_mine.setOnClickListener(this); 
		tv_save.setOnClickListener(this);
		update_user_head.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving memory for the
		// cached avatar shown after an upload.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Config.RGB_565).build();
		String headUrl = AppUtils.getStringSharedPreferences(this, "headUrl",
				"");
		String email = AppUtils.getStringSharedPreferences(this, "email",
				"");
		String wechat = AppUtils.getStringSharedPreferences(this, "wechat",
				"");
		String qq = AppUtils.getStringSharedPreferences(this, "qq",
				"");
		// Each contact field is filled only when a non-empty value is stored, so an empty
		// preference leaves the field as the layout defines it.
		if(!StringUtils.isEmpty(email)){
			et_youxiang.setText(email);
		}
		if(!StringUtils.isEmpty(wechat)){
			et_weixin.setText(wechat);
		}
		if(!StringUtils.isEmpty(qq)){
			et_qq.setText(qq);
		}
		String groupbackimg = AppUtils.getStringSharedPreferences(this, "groupbackimg",
				"");
		// With no stored avatar URL the launcher icon is shown instead.
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(iv_mine);
		} else {
			Glide.with(this).load(R.drawable.ic_launcher).into(iv_mine);
		}
		// The background is fetched only when a URL is stored; otherwise the layout's own
		// background remains.
		if (groupbackimg != null && groupbackimg.length() > 0) { 
			getBg(groupbackimg);
		}
		Boolean isLogin = AppUtils.getBooleanSharedPreferences(this, "isLogin",
				false);
		// Nickname and mobile are filled only for a logged-in session.
		if (isLogin == true) {
			String nickname = AppUtils.getStringSharedPreferences(this,
					"nickname", "");
			String mobile = AppUtils.getStringSharedPreferences(this, "mobile",
					"");
			nick_name.setText(nickname);
			ed_mobile.setText(mobile);
		}
		nick_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_mobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}  
 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
 
			@Override
			public void afterTextChanged(Editable s) {
 
			}
		});
	}

	/**
	 * Downloads the image bytes at the given URL, decodes them into a bitmap and sets it as
	 * rl_bg's background; setBackground exists from API level 16, which is what the NewApi
	 * suppression covers.
	 */
	private void getBg(String groupbackimg) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(groupbackimg,
				new BinaryHttpResponseHandler() {

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData,
								0, binaryData.length);
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						rl_bg.setBackground(drawable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						UI.showTip(PersonalDataActivity.this, "没有获取头像地址");

					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the picture-source popup anchored at the bottom centre of rl_bg_in; its buttons
		// are handled by itemsOnClick.
		case R.id.iv_mine:
			menuWindow = new SelectPicPopupWindow(PersonalDataActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) PersonalDataActivity.this.findViewById(R.id.rl_bg_in),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.rl_yhj:
			Intent intent  = new Intent(this,AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_save:
			loadSoures();
			break;
		// Only reloads head_path from preferences; the request that sends it is built in
		// loadSoures.
		case R.id.update_user_head:
			head_path = AppUtils.getStringSharedPreferences(this, "head_path",
					"");
			break;
		case R.id.rl_resetpwd:
			// This screen finishes after opening the password screen, so going back from there
			// does not return here.
			Intent intents = new Intent(this,
					UpdatePasswordActivity.class);
			startActivity(intents);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Recreated on each avatar tap; itemsOnClick dismisses the current instance after launching
	 * the chosen picker.
	 */
	SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo: 
				camera(); 
				// 调用照相方法 
				menuWindow.dismiss();
				break;
			case R.id.btn_pick_photo:
				gallery();
				// 调用相册选择方法
				menuWindow.dismiss();
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * currentImageFile is reassigned by every bitmapTOUrl call, always to the same
	 * pics/auction.png file.
	 */
	private File tempFile, currentImageFile; 
	private Bitmap photo, bitmap;

	/**
	 * 从相册中去获取
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// PHOTO_REQUEST_GALLERY = 2
		intent.setType("image/*");
		// The picked image returns through onActivityResult with request code 2.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 启动相机拍摄照片
	 */
	public void camera() { 

		// Without an output URI extra the camera returns only a small thumbnail bitmap in the
		// "data" extra, which is what the camera branch of onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	// 请求识别码
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Set on the crop intent, so the cropped result is routed to the branch that starts the
	 * upload.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private String mFilePath;
	private ImageView mFace;

	/**
	 * Chains the avatar flow: gallery and camera results are both rewritten to auction.png and
	 * passed to crop, whose result comes back under PHOTO_REQUEST_CUT and starts the upload.
	 * resultCode is not checked; for the gallery and camera branches a cancelled pick or shot
	 * gives null data or no extras and nothing happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果是直接从相册获取
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 直接从data中获取
				Uri orUri = data.getData();
				// The picked image is re-encoded into the app's own file so the crop intent always
				// receives a file URI.
				Uri uri = convertUrl(orUri);
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 如果是调用相机拍照时
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				Uri uri = bitmapTOUrl(photo);
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				bitmap = data.getParcelableExtra("data");
				if (data == null) {
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Uri uri = bitmapTOUrl(photo);
					path = uri.toString().substring(
							uri.toString().indexOf("///") + 2);
					upload();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 从相册中获取 转换成url
	 */
	private Uri convertUrl(Uri orUri) {
		Uri uri = null;
		try {
			InputStream in = getContentResolver().openInputStream(orUri);
			Bitmap photo = BitmapFactory.decodeStream(in);
			in.close();
			uri = bitmapTOUrl(photo);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/*
	 * 将照相生成的bitmap存入内存卡
	 */
	private Uri bitmapTOUrl(Bitmap photo) {
		Uri uri = null;
		if (hasSdcard()) {
			/* 创建目录 */
			File cameraFile = new File(Environment.getExternalStorageDirectory(),
					"/pics");
			if (!cameraFile.exists()) {
				cameraFile.mkdirs();
			}
			currentImageFile = new File(cameraFile.getAbsolutePath()
					+ "/auction.png");
			try {
				FileOutputStream fos = new FileOutputStream(currentImageFile);
				photo.compress(Bitmap.CompressFormat.PNG, 85, fos);
				fos.flush();
				fos.close();
				uri = Uri.fromFile(currentImageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			UI.showTip(this, "没有SD卡");
		}
		return uri;
	}

	/**
	 * 
	 * @return true=使用SD卡，false=不使用
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable; a read-only mount is treated as having no card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 裁剪头像的绝大部分代码,很简单
	 */
	private void crop(Uri uri) { 
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// aspectX/aspectY of 1 force a square crop box, and outputX/outputY scale the crop to 250
		// by 250 pixels.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("noFaceDetection", true);// 关闭人脸识别
		// return-data makes the crop activity put the cropped bitmap in the result's "data" extra,
		// which the PHOTO_REQUEST_CUT branch reads.
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	/**
	 * 线上头像上传请求
	 */
	public void upload() {
		// Sends the cropped file as the multipart field "filename" to the avatar upload URL. The
		// progress dialog is created in onStart and dismissed in onFinish, which the library calls
		// after both success and failure.
		try {
			File file = new File(path);
			RequestParams requestParams = new RequestParams();
			requestParams.put("filename", file);
			String requestURL = ConstantData.HEADLOD_URL;
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(requestURL, requestParams,
					new AsyncHttpResponseHandler() {
						private ProgressDialog dialog;

						@Override
						public void onStart() {
							super.onStart();
							dialog = new ProgressDialog(
									PersonalDataActivity.this);
							dialog.setMessage("正在加载...");
							dialog.show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							Log.i("test", "onFinish");
							dialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] response) {
							try {
								// The library can call onSuccess for any 2xx code, but only 200 is
								// handled; other codes show the upload-failed toast.
								if (statusCode == 200) {
									JSONObject json = new JSONObject(StringUtils
											.byteToString(response));
									// These reads throw if status, or on status "0" result or
									// path_show/path, is missing. The catch below then swallows
									// the error, so nothing is shown.
									String status = json.getString("status");
									// Status "0" means accepted: path_show is the displayable URL,
									// while path is the server-side value that loadSoures later
									// sends as headimgurl.
									if (status.equals("0")) {
										JSONObject result = json
												.getJSONObject("result");
										String url = result.getString("path_show");
										String head_path = result.getString("path");
										AppUtils.setStringSharedPreferences(
												PersonalDataActivity.this,
												"headUrl", url);
										AppUtils.setStringSharedPreferences(
												PersonalDataActivity.this,
												"head_path", head_path);
										imageLoader.displayImage(url, iv_mine,
												options);
									}else{
										UI.showTip(PersonalDataActivity.this, json.getString("msg"));
									}
								} else {
									Toast.makeText(PersonalDataActivity.this,
											"上传失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Toast.makeText(
									PersonalDataActivity.this,
									"网络访问异常，错误码 " + statusCode,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户信息
	 */

	private void loadSoures() {
		RequestParams params = new RequestParams();
		params.add("member_id", AppUtils.getStringSharedPreferences(this, "id",
				""));
		params.add("nickname", nick_name.getText().toString());
		String my_phone = ed_mobile.getText().toString();
		if (!StringUtils.isValidPhone(my_phone)) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isEmpty(et_qq.getText().toString())&&(et_qq.getText().toString().length()<5||et_qq.getText().toString().length()>11)){
				Toast.makeText(this, "QQ格式不正确", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isEmpty(et_youxiang.getText().toString())&&!StringUtils.checkEmail(et_youxiang.getText().toString())){
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		}else {
			params.add("email", et_youxiang.getText().toString());
			params.add("wechat", et_weixin.getText().toString());
			params.add("qq", et_qq.getText().toString());
			params.add("mobile", my_phone);
			// Re-read here so an avatar uploaded earlier in this session is included; an empty
			// value is left out of the request.
			head_path = AppUtils.getStringSharedPreferences(this, "head_path",
					"");
			if(!StringUtils.isEmpty(head_path)){
				params.add("headimgurl", head_path);
			}
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(ConstantData.UPDATEMEMBERINFO_URL, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] response) {
							// Non-200 successes and unparsable bodies end silently, leaving the
							// form as it is.
							if (statusCode == 200) {
								try {
									JSONObject json = new JSONObject(
											StringUtils.byteToString(response));
									String status = json.getString("status");
									// On success the server's own mobile and nickname replace the
									// stored and displayed values, then result 2 is set and the
									// screen closes.
									if (status.equals("0")) {
										JSONObject result = json
												.getJSONObject("result");
										String mobile = result.getJSONObject("info")
												.getString("mobile");
										String nickname = result.getJSONObject(
												"info").getString("nickname");
										flag = true;
										UI.showTip(PersonalDataActivity.this,
												json.getString("msg"));
										AppUtils.setStringSharedPreferences(
												PersonalDataActivity.this,
												"mobile", mobile);
										AppUtils.setStringSharedPreferences(
												PersonalDataActivity.this,
												"nickname", nickname);
										nick_name.setText(nickname);
										ed_mobile.setText(mobile);
										setResult(2);
										finish();

									}else{
										UI.showTip(PersonalDataActivity.this, json.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Log.i("test", "请求失败！");
						}
					});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super.onKeyDown, which finishes the activity for the back key,
		// so the caller receives code 2 after a successful save.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(flag == true){
				setResult(2);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}

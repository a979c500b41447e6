/*
 * Shows one image full screen in a zoomable PhotoView, with the screen's behaviour set by the
 * "type" extra. Empty type is a plain viewer, and "uploadVisitConfirmation" uploads a local image
 * taken from imgUrl or the first album item. "examineVisetConfirmation" sends an approve or reject
 * decision, and "lookVisitConfirmation" only shows the image and hides the buttons. setView picks
 * the title, button labels and final imgUrl, and setPic then loads that URL with Glide while a
 * rotating indicator spins. The upload and review requests disable both buttons while pending and
 * hand the outcome back to the caller through setResult.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.bean.VisitConfirmationBean;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.BitmapUtils;
import cn.belvazo.yingke.utils.DialogUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Describe : 上传到访确认单Activity
 */
public class VisitConfirmationActivity extends Activity {

	@ViewInject(R.id.iv_left_back)
	private ImageView iv_left_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.photoView)
	private PhotoView photoView;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.btn_no)
	private Button btn_no;
	@ViewInject(R.id.btn_yes)
	private Button btn_yes;
	@ViewInject(R.id.iv_loading)
	private ImageView iv_loading;//加载进度条
	/**
	 * Loaded lazily once and reused across loads.
	 */
	private Animation imageRotateAnimation;

	private Gson gson;
	private DialogUtil dialogUtils;
	/**
	 * Activity reference used as the Context inside the anonymous HTTP callbacks.
	 */
	private VisitConfirmationActivity me=this;
	//当前页面类型，为空不可以操作，为
	// uploadVisitConfirmation上传到访确认单
	// examineVisetConfirmation审核到访确认单
	// lookVisitConfirmation查看到访确认单
	private String type="";
	/**
	 * Server key for the record being uploaded or reviewed; both requests refuse to run when it is
	 * empty.
	 */
	private String linkCustomerProjectId="";
	/**
	 * Server-side image URL, shown in the review and look-only modes.
	 */
	private String visitImg="";
	/**
	 * Path or URL actually displayed; setView may overwrite it depending on type.
	 */
	private String imgUrl="";
	/**
	 * Source file for the upload; set only in upload mode, so it stays null in the other modes.
	 */
	private File file;
	private ArrayList<AlbumInfo.ImageItem> imageItemsList;//从相册中获取的图片文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_confirmation);
		ViewUtils.inject(this);
		gson=new Gson();
		dialogUtils=new DialogUtil(this,"处理中...");
		linkCustomerProjectId =getIntent().getStringExtra("linkCustomerProjectId");
		type =getIntent().getStringExtra("type");
		// Falls back to "" when the extra is absent, so imgUrl is never null after this line.
		imgUrl=getIntent().getExtras().getString("imgUrl","");
		// Unchecked cast of the serialized album list; null when the extra is missing.
		imageItemsList=getIntent().hasExtra("imageItemsList") ? (ArrayList<AlbumInfo.ImageItem>) getIntent().getExtras().get("imageItemsList") : null;
		visitImg=getIntent().getStringExtra("visitImg");
		setView();
		setPic();
	}

	private void setView() {
		if(TextUtils.isEmpty(type)){
			tv_title.setText("大图浏览");
			btn_no.setText("取消");
			btn_yes.setText("确定");
		}else if(type.equals("uploadVisitConfirmation")){
			tv_title.setText("上传到访确认单");
			btn_no.setText("取消");
			btn_yes.setText("确定上传");
			// In upload mode an empty imgUrl falls back to the first album image; with no list it
			// stays empty and uploadVisitImg later rejects it.
			if(TextUtils.isEmpty(imgUrl)) imgUrl=(imageItemsList==null)?"":imageItemsList.get(0).path;
			file = new File(imgUrl);
		}else if(type.equals("examineVisetConfirmation")){
			tv_title.setText("审核到访确认单");
			btn_no.setText("审核无效");
			btn_yes.setText("审核有效");
			// Review and look-only modes ignore the imgUrl extra and show the server image.
			imgUrl=visitImg;
		}else if(type.equals("lookVisitConfirmation")){
			tv_title.setText("查看到访确认单");
			ll_bottom.setVisibility(View.GONE);
			imgUrl=visitImg;
		}
	}

	/**显示图片*/
	private void setPic() {
		// An empty URL leaves the view blank and attaches no tap listener.
		if (TextUtils.isEmpty(imgUrl)){
			return;
		}
		LogUtils.i("uri",imgUrl);
		// A custom Glide target ties the loading indicator to the load lifecycle: it starts on
		// load start and stops on success or failure.
		Glide.with(this)
				.load(imgUrl)
				.fitCenter()
				.into(new GlideDrawableImageViewTarget(photoView) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						startLoadingAnimation();
					}

					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						stopLoadingAnimation();
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						stopLoadingAnimation();
					}
				});

		// Tapping the image behaves like the back button and closes the screen.
		photoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v){
				iv_left_back.performClick();
			}
		});
	}

	/**开始加载动画*/
	private void startLoadingAnimation() {
		if (imageRotateAnimation == null) {
			imageRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		}

		// Guard in case injection did not bind the view.
		if (iv_loading != null) {
			iv_loading.startAnimation(imageRotateAnimation);
			iv_loading.setVisibility(View.VISIBLE);
		}

	}

	/**结束加载动画*/
	private void stopLoadingAnimation() {
		if (iv_loading != null) {
			iv_loading.setVisibility(View.GONE);
			if (iv_loading.getAnimation() != null) {
				iv_loading.clearAnimation();
			}
		}
	}

	/**
	 * Bound by ViewUtils.inject in onCreate; without that call these clicks are never delivered.
	 */
	@OnClick({R.id.iv_left_back,R.id.btn_no,R.id.btn_yes})
	private void click(View v){
		switch (v.getId()){
			case R.id.iv_left_back://左上角的返回按钮
				finish();
				break;
			case R.id.btn_no:
				// In look-only mode the buttons are hidden, and unrecognised types do nothing
				// here.
				if(TextUtils.isEmpty(type)){
					finish();
				}else if(type.equals("uploadVisitConfirmation")){
					finish();
				}else if(type.equals("examineVisetConfirmation")){
					checkVisitImg(false);
				}
				break;
			case R.id.btn_yes:
				// Constant-first equals keeps a null type from throwing; in plain browse mode the
				// yes button does nothing.
				if("uploadVisitConfirmation".equals(type)){
					uploadVisitImg();
				}else if("examineVisetConfirmation".equals(type)){
					checkVisitImg(true);
				}
				break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadVisitImg(){
		// Preconditions: a record id, a path and an existing file are all required before anything
		// is shown or disabled.
		if(TextUtils.isEmpty(linkCustomerProjectId)
				|| TextUtils.isEmpty(imgUrl)
				|| file==null || !file.exists())
		{
			Toast.makeText(me, "读取上传文件出错", Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			dialogUtils.show();
			// Both buttons are disabled against repeat submits; every failure path below
			// re-enables them.
			btn_no.setEnabled(false);
			btn_yes.setEnabled(false);
			//压缩文件，临时保存
			Bitmap bitmap= BitmapUtils.massPressImgSize(file.getAbsolutePath(), 2048);
			if(bitmap==null){
				Toast.makeText(me, "读取上传文件出错", Toast.LENGTH_SHORT).show();
				dialogUtils.dismiss();
				btn_no.setEnabled(true);
				btn_yes.setEnabled(true);
				return;
			}
			// Fixed cache name, so each upload overwrites the previous temp file; both callbacks
			// delete it.
			final File tempPicFile= BitmapUtils.saveBitmap(bitmap, "yk_visit_confirmation_cache.jpg");
			if(tempPicFile==null || !tempPicFile.exists()){
				Toast.makeText(me, "上传出错，请返回重试", Toast.LENGTH_SHORT).show();
				dialogUtils.dismiss();
				btn_no.setEnabled(true);
				btn_yes.setEnabled(true);
				return;
			}
			// fileMap holds the multipart file fields (field name to path) and params the plain
			// form fields.
			Map<String, String> fileMap=new HashMap<>();
			fileMap.put("visitImg",tempPicFile.getAbsolutePath());
			Map<String, String> params=new HashMap<>();
			params.put("linkCustomerProjectId",linkCustomerProjectId);
			OkHttpUtils.postAsyn(IP.uploadVisitImg, new OkHttpUtils.StringCallback(){
				@Override
				public void onFailure(IOException e) {
					Toast.makeText(me, "上传失败", Toast.LENGTH_SHORT).show();
					dialogUtils.dismiss();
					btn_no.setEnabled(true);
					btn_yes.setEnabled(true);
					tempPicFile.delete();
				}

				@Override
				public void onResponse(String response) {
					dialogUtils.dismiss();
					tempPicFile.delete();
					try{
						// Rewrites an empty-string data field as an empty object so Gson can bind
						// data as an object, e.g. "data":"" becomes "data":{}.
						if(response.indexOf("data")>0) response=response.replace("\"data\":\"\"","\"data\":{}");
						VisitConfirmationBean jsonBean= gson.fromJson(response,VisitConfirmationBean.class);
						// 10000 returns the new check status and image URL; 10018 returns the
						// status with an empty visitImg. Both also close the album screen.
						if(jsonBean.result==10000){
							Toast.makeText(me, "上传成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							intent.putExtra("dealInfoCheckStatus",jsonBean.data.dealInfoCheckStatus);
							intent.putExtra("visitImg",jsonBean.data.visitImg);
							intent.putExtra("linkCustomerProjectId",linkCustomerProjectId);
							setResult(RESULT_OK, intent);
							AlbumInfoUtils.getInstance().finishAlbumActivity();
							finish();
						}else if(jsonBean.result==10018){
							Toast.makeText(me, jsonBean.msg, Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							intent.putExtra("dealInfoCheckStatus",jsonBean.data.dealInfoCheckStatus);
							intent.putExtra("visitImg","");
							intent.putExtra("linkCustomerProjectId",linkCustomerProjectId);
							setResult(RESULT_OK, intent);
							AlbumInfoUtils.getInstance().finishAlbumActivity();
							finish();
						}else{
							// Other codes keep the screen open and re-enable the buttons for a
							// retry.
							Toast.makeText(me, jsonBean.msg, Toast.LENGTH_SHORT).show();
							btn_no.setEnabled(true);
							btn_yes.setEnabled(true);
						}
					}catch (JsonSyntaxException e){
						e.printStackTrace();
						Toast.makeText(me, "读取上传结果出错", Toast.LENGTH_SHORT).show();
						btn_no.setEnabled(true);
						btn_yes.setEnabled(true);
					}
				}
			}, params, fileMap);
		}catch (IOException e){
			// Any IOException raised while preparing the upload lands here and restores the
			// buttons.
			e.printStackTrace();
			Toast.makeText(me, "上传出错，请返回重试", Toast.LENGTH_SHORT).show();
			dialogUtils.dismiss();
			btn_no.setEnabled(true);
			btn_yes.setEnabled(true);
		}
	}

	/**
	 * 审核图片
	 */
	private void checkVisitImg(boolean isPass){
		// Only null is rejected for imgUrl; an empty URL still allows the review to be sent.
		if(TextUtils.isEmpty(linkCustomerProjectId) || imgUrl==null){
			Toast.makeText(me, "审核出错出错，请返回重试", Toast.LENGTH_SHORT).show();
			return;
		}
		dialogUtils.show();
		btn_no.setEnabled(false);
		btn_yes.setEnabled(false);
		Map<String, String> params=new HashMap<>();
		params.put("linkCustomerProjectId",linkCustomerProjectId);
		// The boolean maps to the server's status strings: true sends AFFIRM_CHECK_YES and false
		// sends AFFIRM_CHECK_NO.
		params.put("checkStatus",isPass?"AFFIRM_CHECK_YES":"AFFIRM_CHECK_NO");
		OkHttpUtils.postAsyn(IP.checkVisitImg, new OkHttpUtils.StringCallback(){
			@Override
			public void onFailure(IOException e) {
				Toast.makeText(me, "审核出错,请稍后再试", Toast.LENGTH_SHORT).show();
				dialogUtils.dismiss();
				btn_no.setEnabled(true);
				btn_yes.setEnabled(true);
			}
			@Override
			public void onResponse(String response) {
				dialogUtils.dismiss();
				// Unlike the upload, the buttons are re-enabled before the response is parsed,
				// whatever the outcome.
				btn_no.setEnabled(true);
				btn_yes.setEnabled(true);
				try{
					if(response.indexOf("data")>0) response=response.replace("\"data\":\"\"","\"data\":{}");
					JSONObject jsonObject=new JSONObject(response);
					// optInt yields 0 when result is missing, so such a response takes the error
					// branch; on success only RESULT_OK is returned, with no extras.
					if(jsonObject.optInt("result")==10000){
						Intent intent=new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else {
						Toast.makeText(me, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				}catch (JsonSyntaxException e){
					// A parse failure is only logged, so the screen stays open with the buttons
					// enabled.
					e.printStackTrace();
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}, params);
	}
}

/*
 * Builds the app's settings tab: it shows the version name, checks for updates, opens a web page,
 * shows a statement dialog, clears the image disk cache, and binds or unbinds a Sina Weibo account
 * through the social SDK. initView, called from onCreate, creates mController and registers the
 * Sina SSO handler, and login, logOut, updateData and onActivityResult all rely on it. Binding
 * runs doOauthVerify and then getPlatformInfo, after which dataListener stores the profile and
 * shows the screen name. Unbinding runs deleteOauth, after which clientListener wipes the stored
 * account and resets the label. onResume calls updateData so the name and cache summary are
 * refreshed each time the tab is shown.
 */
package com.cysalio.and.zazhimi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysalio.and.zazhimi.app.AccountPreference;
import com.cysalio.and.zazhimi.app.bitmapfun.cache.DiskCache;
import com.cysalio.and.zazhimi.util.AppUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

public class ZZMTabMoreActivity extends ZZMBaseActivity {
	
	/**
	 * Social service shared by the login, unbind, profile and SSO-callback paths; it is null until
	 * initView runs, so those paths must not run before onCreate has finished.
	 */
	private UMSocialService mController;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzm_tab_more);
        
        initView();
    }
	
	private void initView(){
		TextView tv_appver=(TextView)findViewById(R.id.app_ver);
		tv_appver.setText(AppUtil.getAppVerName(this));
		
		// The Sina SSO handler is registered here so that onActivityResult can later find it by
		// request code and hand it the authorization result.
		mController = UMServiceFactory.getUMSocialService("com.cysalio.and.zazhimi.login");
		UMSsoHandler ssoHandler= new SinaSsoHandler();
    	mController.getConfig().setSsoHandler(ssoHandler);
		
		findViewById(R.id.app_updatever).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});
		
		findViewById(R.id.app_aboutus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//启动浏览器
				Intent intent = new Intent();        
				intent.setData(Uri.parse("http://www.mag-reader.example"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.app_shengming).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		//清除缓存
		findViewById(R.id.app_clearcache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is read before clearing so the toast can report what was freed. Two
				// integer divisions by 1024 truncate: 1,572,864 gives 1, and anything under
				// 1,048,576 gives 0, which picks the second message.
				int sizeMB=(int)(DiskCache.getDiskCacheSize()/1024/1024);
				DiskCache.clearDiskCache();
				if (sizeMB>0) {
					Toast.makeText(ZZMTabMoreActivity.this, "已清除"+sizeMB+"MB缓存:", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(ZZMTabMoreActivity.this, "缓存已清除!", Toast.LENGTH_SHORT).show();
				}
				
				// The label is blanked here because updateData writes it only when at least 1 MB
				// is cached and would otherwise leave the old summary on screen.
				TextView tv_cacheinfo=(TextView)findViewById(R.id.tv_cacheinfo);
				tv_cacheinfo.setText("");
			}
		});
		
		findViewById(R.id.app_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button toggles the binding: an authenticated account gets the unbind
				// confirmation, and anything else starts the login flow.
				if(OauthHelper.isAuthenticated(ZZMTabMoreActivity.this,SHARE_MEDIA.SINA)){
					logOut();
				}else{
					login();
				}
				
			}
		});
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including right after onCreate on first start, so the bound name
		// and the cache summary are redrawn whenever the tab is shown again.
		updateData();
	}
	
	/**
	 * Confirms before unbinding. It is not cancelable, so only the two buttons close it. The local
	 * cleanup happens in clientListener.
	 */
	private void logOut(){
        
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定要解除绑定吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mController.deleteOauth(ZZMTabMoreActivity.this, SHARE_MEDIA.SINA,clientListener);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// Cancelling only closes the dialog; deleteOauth is not called and the
						// stored account stays.
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		
        
    }
	
	/**
	 * A result counts as success only with a non-empty uid. The profile is then fetched through
	 * dataListener, which stores and shows the screen name. Errors and cancellation do nothing.
	 */
	private void login(){
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
				//开始授权
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				    Toast.makeText(ZZMTabMoreActivity.this, "授权成功.",Toast.LENGTH_SHORT).show();
				    mController.getPlatformInfo(ZZMTabMoreActivity.this, SHARE_MEDIA.SINA, dataListener);
				} else {
				    Toast.makeText(ZZMTabMoreActivity.this, "授权失败",Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				
			}
		});
		
		
	}
	
	/**
	 * Completion callback for deleteOauth. It ignores status and always deletes the stored Sina
	 * account, then sets the name label back to the bind prompt.
	 */
	private SocializeListeners.SocializeClientListener clientListener=new SocializeListeners.SocializeClientListener(){

		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplete(int status, SocializeEntity entity) {
			AccountPreference.DeleteAccountInfo(ZZMTabMoreActivity.this, SHARE_MEDIA.SINA);
			TextView tv_name=(TextView)findViewById(R.id.app_luckname);
			tv_name.setText("绑定");		
		}
		
	};

	/**
	 * Profile callback used by both login and updateData. Only status 200 with a non-null map
	 * counts: the map is saved first and the screen name is then read back from AccountPreference,
	 * so the label shows the stored value. Any other result is logged and leaves the label as it
	 * was.
	 */
	private SocializeListeners.UMDataListener dataListener = new SocializeListeners.UMDataListener() {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onComplete(int status, Map<String, Object> info) {
			if (status == 200 && info != null) {
				AccountPreference.SaveAccountInfo(ZZMTabMoreActivity.this ,SHARE_MEDIA.SINA, info);
				String screenName=AccountPreference.getScreenName(ZZMTabMoreActivity.this, SHARE_MEDIA.SINA);
				TextView tv_name=(TextView)findViewById(R.id.app_luckname);
				tv_name.setText(screenName);
			} else {
				Log.d("TestData", "发生错误：" + status);
			}
		}
	};

	/**
	 * Auto popup is off, since the listener shows the dialog, and the check is not limited to
	 * Wi-Fi. The check starts once both are set and the listener handles the status codes below.
	 */
	private void checkVersion(){
		UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                // Status codes other than 0 to 3 match no case and show nothing.
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(ZZMTabMoreActivity.this, updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(ZZMTabMoreActivity.this, "已经是最新版本", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2: // none wifi
                    Toast.makeText(ZZMTabMoreActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3: // time out
                    Toast.makeText(ZZMTabMoreActivity.this, "超时", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        });
        UmengUpdateAgent.update(this);
	}
	
	/**
	 * The dialog is centred, 80% of the screen wide and half as tall as it is wide.
	 */
	private void showDialog() {
		Dialog mDialog;
		mDialog = new Dialog(this,R.style.my_dialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.zzm_more_shengming, null);
		String showMsg=getResources().getString(R.string.more_tv_app_shengming);
		TextView m_text = (TextView) root.findViewById(R.id.btn_unbind_tips);
		m_text.setText(showMsg);
		mDialog.setContentView(root);
		Window dialogWindow = mDialog.getWindow();
	    dialogWindow.setGravity(Gravity.CENTER);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();

	    DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
	    lp.x = 0; // 新位置X坐标
	    lp.y = 0; // 新位置Y坐标
	    // Example: on a screen 1080 pixels wide the dialog is 864 wide and 432 tall. x and y are
	    // 0, so CENTER gravity alone decides the position.
	    lp.width = (int) (d.widthPixels * 0.8f); // 宽度
	    lp.height =(int) (lp.width/2.0f); // 高度
	    lp.alpha = 1.0f; // 透明度
	    
	    dialogWindow.setAttributes(lp);
		
		mDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将SSO授权结果交给对应的处理器
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void updateData(){
		
		// The name is touched only while bound. With no stored name (null or empty) the profile is
		// fetched and dataListener fills the label later; otherwise the stored name is shown at
		// once.
		if(OauthHelper.isAuthenticated(this,SHARE_MEDIA.SINA)){
			String screenName=AccountPreference.getScreenName(this, SHARE_MEDIA.SINA);
			
			if (screenName==null || screenName.equals("")){
				mController.getPlatformInfo(this, SHARE_MEDIA.SINA, dataListener);
			}else{
				TextView tv_name=(TextView)findViewById(R.id.app_luckname);
				tv_name.setText(screenName);
			}
		}
		TextView tv_cacheinfo=(TextView)findViewById(R.id.tv_cacheinfo);
		int len=DiskCache.getDiskCacheCount();
		// Same truncation as the clear button: 12.7 MB shows as 12. Under 1 MB the label is left
		// unchanged, which is why the clear button blanks it itself.
		int sizeMB=(int)(DiskCache.getDiskCacheSize()/1024/1024);

		if (sizeMB>0){
			tv_cacheinfo.setText("缓存图片"+len+"张，缓存大小"+sizeMB+"MB");
		}
	}

	
}

/*
 * Settings screen built as a vertical LinearLayout, kept as one shared instance through getSelf
 * and releaseSelf. Construction inflates the layout, finds the widgets and wires the click and
 * toggle listeners. Each attach to a window registers on the default EventBus and reloads the
 * widgets from stored state: the push switch, the push time window, the two account bindings and
 * the update info. Detach unregisters. That state lives in SpUtils preferences and the static
 * UpdateInfo.updateInfo, so the screen re-reads it on each attach and on bus events instead of
 * caching it.
 */
package com.sz.china.typhoon.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.events.EVENT_SINA_BIND_CHANGE;
import com.sz.china.typhoon.logical.events.EVENT_TENCENT_BIND_CHANGE;
import com.sz.china.typhoon.logical.events.EventUpdateInfoLoaded;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.UpdateInfo;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.dialogs.PushTimeSetDialog;
import com.sz.china.typhoon.ui.widget.TitleBar;
import com.sz.china.typhoon.utils.AppUtil;

import de.greenrobot.event.EventBus;

public class SetView extends LinearLayout implements View.OnClickListener {
	/**
	 * The one instance getSelf hands out. It survives detach and reattach until releaseSelf clears
	 * it, and the next getSelf then builds a fresh view with the context it is given.
	 */
	private static SetView self;
	
	/**
	 * Creates the instance on the first call only; later calls ignore the context argument and
	 * return the existing view.
	 */
	public static SetView getSelf(final Context context){
		if(null==self){
			self = new SetView(context);
		}
		return self;
	}
	
	public static void releaseSelf(){
		self = null;
	}
	
	public SetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SetView(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here and unregistering in onDetachedFromWindow ties the bus subscription to
		// window attachment, so events update the view only while it is attached.
		EventBus.getDefault().register(this);
		DataRequestSender.getUpdateInfoSync(false);
		// Each of these reads preferences afresh, so changes made while the view was detached show
		// up on reattach.
		updatePushSwitcher();
		updateTencentBind();
		updateSinaBind();
		updatePushTime();
		refreshUpdateInfo();
		((TextView)findViewById(R.id.tvVersion)).setText(TyphoonApplication.getInstance().getResources().getString(R.string.app_name)+"   V"+AppUtil.getVerName());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyPushTime:
			PushTimeSetDialog.show(getContext(), new PushTimeSetDialog.PushTimeChangedListener() {
				
				@Override
				public void timeChanged() {
					updatePushTime();					
				}
			});
			break;
			
		case R.id.lyFeedback:
			// Opens a mail composer through ACTION_SENDTO with a mailto URI; the subject carries
			// the version name from AppUtil.getVerName.
			Uri uri = Uri.parse("mailto:feedback@typhoon.example");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			String title = "台风 v"+AppUtil.getVerName()+" 问题反馈";
			intent.putExtra(Intent.EXTRA_EMAIL, "feedback@typhoon.example");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			// startActivity throws when no app handles the intent. The exception is only printed,
			// so the tap does nothing instead of crashing.
			try{
				getContext().startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
			
		case R.id.lyUpdate:
			// Only loaded update info marked isnew opens its download URL in the web view. With no
			// info, or when the version is current, the tap is ignored, which matches the states
			// refreshUpdateInfo shows.
			if(null!=UpdateInfo.updateInfo && UpdateInfo.updateInfo.isnew){
				CommonWebviewActivity.launch(this.getContext(), UpdateInfo.updateInfo.downurl, "版本更新");
			}
			break;

		default:
			break;
		}
	}

	private void initView(Context context){
		// attachToRoot true makes the inflated views children of this LinearLayout, and the
		// findViewById calls below depend on that.
		LayoutInflater.from(context).inflate(R.layout.view_set, this, true);
		
		setBackgroundResource(R.color.bg_content);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		
		titleBar = findViewById(R.id.titleBar);
		tbPushSwitch = findViewById(R.id.tbPushSwitch);
		ivSina = findViewById(R.id.ivSina);
		ivTencent = findViewById(R.id.ivTencent);
		lyPushTime = findViewById(R.id.lyPushTime);
		lyFeedback = findViewById(R.id.lyFeedback);
		lyUpdate = findViewById(R.id.lyUpdate);
		tvPushTime = findViewById(R.id.tvPushTime);
		tvUpdate = findViewById(R.id.tvUpdate);
		ivUpdate = findViewById(R.id.ivUpdate);
		lyAppContainer = findViewById(R.id.lyAppContainer);
		
		lyPushTime.setOnClickListener(this);
		lyFeedback.setOnClickListener(this);
		lyUpdate.setOnClickListener(this);
		
		titleBar.setTitle("设置");
		
		// Writes the preference on every change. That includes the programmatic setChecked in
		// updatePushSwitcher, which just stores back the value it read.
		tbPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpUtils.saveBoolean("KEY_OPEN_PUSH_FUNCTION", isChecked);
			}
		});
		
		ivSina.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap can only unbind. Setting token and secret to empty strings makes
				// isSinaBind false, and when the account is already unbound the tap does nothing.
				if(isSinaBind()){
					SpUtils.saveXinlangOauthToken("");
					SpUtils.saveXinlangOauthTokenSecret("");
					updateSinaBind();
				}
			}
		});
		ivTencent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same unbind-only behaviour as ivSina, for the token pair checked by
				// isTencentBind.
				if(isTencentBind()){
					SpUtils.saveTencentOauthToken("");
					SpUtils.saveTencentOauthTokenSecret("");
					updateTencentBind();
				}
			}
		});
		
		addRecommendApps();
	}
	
	private void addRecommendApps(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Width 0 with weight 1 splits lyAppContainer evenly between the items; both addView calls
		// share this one params object.
		LayoutParams itemLp = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
		itemLp.weight = 1;
		
		// Inflating with a null root drops the item layout's own root params, so itemLp passed to
		// addView decides the item's size.
		View appView = inflater.inflate(R.layout.item_app_recommend, null);
		((ImageView)appView.findViewById(R.id.ivAppIcon)).setImageResource(R.drawable.icon_shenzhen_weather);
		((TextView)appView.findViewById(R.id.tvAppName)).setText("深圳天气");
		appView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.anzhi.com/info_875074.html"));
				getContext().startActivity(intent);
			}
		});
		lyAppContainer.addView(appView, itemLp);
		
		View appView1 = inflater.inflate(R.layout.item_app_recommend, null);
		((ImageView)appView1.findViewById(R.id.ivAppIcon)).setImageResource(R.drawable.icon_my_city_weather);
		((TextView)appView1.findViewById(R.id.tvAppName)).setText("我的都市天气");
		appView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.anzhi.com/info_1086966.html"));
				getContext().startActivity(intent);
			}
		});
		lyAppContainer.addView(appView1, itemLp);
	}
	
	public void updatePushSwitcher(){
		// Push defaults to on when the preference has never been saved.
		boolean isOpen = SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", true);
		tbPushSwitch.setChecked(isOpen);
	}
	
	private void updateTencentBind(){
		if(isTencentBind()){
			ivTencent.setImageResource(R.drawable.jiebang);
		}else{
			ivTencent.setImageResource(R.drawable.bangding);
		}
	}

	private void updateSinaBind(){
		if(isSinaBind()){
			ivSina.setImageResource(R.drawable.jiebang);
		}else{
			ivSina.setImageResource(R.drawable.bangding);
		}
	}
	
	public void updatePushTime(){
		// The modulo keeps stored values in clock range, e.g. a stored hour of 24 shows as 00. The
		// defaults give 07:00 to 21:00, and each part is zero-padded to two digits.
		int fromHour = SpUtils.getInt("KEY_PUSH_TIME_FROM_HOUR", 7)%24;
		int fromMinute = SpUtils.getInt("KEY_PUSH_TIME_FROM_MIN", 0)%60;
		int toHour = SpUtils.getInt("KEY_PUSH_TIME_TO_HOUR", 21)%24;
		int toMinute = SpUtils.getInt("KEY_PUSH_TIME_TO_MIN", 0)%60;
		tvPushTime.setText(String.format("%02d", fromHour)+":"+String.format("%02d", fromMinute)+" -"+String.format("%02d", toHour)+":"+String.format("%02d", toMinute));
	}
	
	private void refreshUpdateInfo(){
		// Three states: with no info loaded, a notice shows and ivUpdate is hidden; with a current
		// version, a different notice shows and ivUpdate is hidden; with an update available, the
		// text is cleared and ivUpdate shows.
		if(null==UpdateInfo.updateInfo){
			tvUpdate.setText("暂无更新信息");
			ivUpdate.setVisibility(View.INVISIBLE);
		}else{
			if(!UpdateInfo.updateInfo.isnew){
				tvUpdate.setText("您的版本已是最新版本");
				ivUpdate.setVisibility(View.INVISIBLE);
			}else{
				tvUpdate.setText("");
				ivUpdate.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 是否绑定腾讯微博 */
	private boolean isTencentBind(){
		String token = SpUtils.getTencentOauthToken();
		String secret = SpUtils.getTencentOauthTokenSecret();
		// Bound only when token and secret are both non-empty; TextUtils.isEmpty treats null as
		// empty.
		return !(TextUtils.isEmpty(token) || TextUtils.isEmpty(secret));
	}
	
	/** 是否绑定新浪微博 */
	private boolean isSinaBind(){
		String token = SpUtils.getXinlangOauthToken();
		String secret = SpUtils.getXinlangOauthTokenSecret();
		return !(TextUtils.isEmpty(token) || TextUtils.isEmpty(secret));
	}
	
	/**
	 * EventBus calls this on the main thread once update info loads, so the update row reflects
	 * UpdateInfo.updateInfo without a reattach.
	 */
	public void onEventMainThread(EventUpdateInfoLoaded event){
		refreshUpdateInfo();
	}
	
	/**
	 * Binding changes made elsewhere refresh the icon here.
	 */
	public void onEventMainThread(EVENT_SINA_BIND_CHANGE event){
		updateSinaBind();
	}
	
	public void onEventMainThread(EVENT_TENCENT_BIND_CHANGE event){
		updateTencentBind();
	}

	/**
	 * Assigned once in initView from the inflated layout, and every later method assumes they are
	 * non-null.
	 */
	private TitleBar titleBar;
	private ToggleButton tbPushSwitch;
	private ImageView ivSina,ivTencent,ivUpdate;
	private View lyPushTime,lyFeedback,lyUpdate;
	private TextView tvPushTime,tvUpdate;
	LinearLayout lyAppContainer;
}

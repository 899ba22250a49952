/*
 * Two-wheel picker for choosing a typhoon. The year wheel lists the years cached in
 * DataCaches.yearTyphoonList, newest first, and the typhoon wheel lists that year's entries.
 * Attaching registers on the default EventBus and builds the wheels; if the cache is empty it
 * shows a no-data text and requests the list instead, and EventTyphoonListChanged repeats this.
 * Moving the year wheel rebuilds the typhoon adapter and preselects its first entry, moving the
 * typhoon wheel sets curSelectTyphoon, and the OK button posts that choice as
 * EventTyphoonSelectChanged.
 */
package com.sz.china.typhoon.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.events.EventTyphoonListChanged;
import com.sz.china.typhoon.logical.events.EventTyphoonSelectChanged;
import com.sz.china.typhoon.logical.events.EventTyphoonSelectViewDismiss;
import com.sz.china.typhoon.logical.netdata.DataCaches;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.Typhoon;
import com.sz.china.typhoon.models.YearTyphoonList;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TyphoonSelectView extends RelativeLayout {
	private static TyphoonSelectView self;
	
	/**
	 * Creates the shared instance on the first call only; later calls ignore the context argument.
	 */
	public static TyphoonSelectView getSelf(final Context context){
		if(null==self){
			self = new TyphoonSelectView(context);
		}
		return self;
	}
	
	public static void releaseSelf(){
		self = null;
	}
	
	public TyphoonSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public TyphoonSelectView(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
		updateView();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Rebuilds when the cached list changes, including after the fetch that updateView starts on
	 * an empty cache.
	 */
	public void onEventMainThread(EventTyphoonListChanged event){
		updateView();
	}

	public Typhoon getCurSelectTyphoon() {
		return this.curSelectTyphoon;
	}

	public void setCurSelectTyphoon(Typhoon typhoon) {
		this.curSelectTyphoon = typhoon;
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_typhoon_select, this, true);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		lySelect = findViewById(R.id.lySelect);
		tvNoDatas = findViewById(R.id.tvNoDatas);
		btnOk = findViewById(R.id.btnOk);
		wvYear = findViewById(R.id.wvYear);
		wvTyphoon = findViewById(R.id.wvTyphoon);
		
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no choice made, only a toast appears and no event is posted.
				if(null==curSelectTyphoon){
					ToastUtils.showInfo("请选择台风", false);
				}else{
					EventBus.getDefault().post(new EventTyphoonSelectChanged(curSelectTyphoon));
				}
			}
		});
		
		wvYear.setVisibleItems(3);
		wvTyphoon.setVisibleItems(3);
		wvYear.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, final int newValue) {
				// Changes are ignored while the year wheel is scrolling, so the typhoon list is
				// not rebuilt for every year passed; onScrollingFinished rebuilds once for the
				// final item. Changes outside a scroll rebuild right away.
				if (!isWheelScrolling) {
					// post defers the rebuild until the wheel has finished handling the current
					// change.
					wvYear.post(new Runnable() {
						
						@Override
						public void run() {
							updateYearTyphoon(yearAdapter.getYear(newValue));
						}
					});
		        }
			}
		});
		wvYear.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				 isWheelScrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				isWheelScrolling = false;
				wvYear.post(new Runnable() {
					
					@Override
					public void run() {
						updateYearTyphoon(yearAdapter.getYear(wvYear.getCurrentItem()));
					}
				});
			}
		});
		wvTyphoon.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Follows the wheel directly, so the OK button sends whichever entry the wheel is
				// on.
				curSelectTyphoon = typhoonAdapter.getTyphoon(newValue);
			}
		});
		
		findViewById(R.id.vBlank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new EventTyphoonSelectViewDismiss());
			}
		});
	}
	
	private void updateView(){
		// An empty cache shows tvNoDatas and requests the list. The wheels are built only when
		// data exists, so yearAdapter always has at least one year in updateWheel.
		if(DataCaches.yearTyphoonList.isEmpty()){
			lySelect.setVisibility(View.GONE);
			tvNoDatas.setVisibility(View.VISIBLE);
			DataRequestSender.getAllTyphoonListAsync(false);
		}else{
			lySelect.setVisibility(View.VISIBLE);
			tvNoDatas.setVisibility(View.GONE);
			updateWheel();
		}
	}
	
	private void updateWheel(){
		Integer[] years = DataCaches.yearTyphoonList.keySet().toArray(new Integer[0]);
		// Reverses the natural order so the newest year comes first, e.g. keys 3, 5, 4 sort to 5,
		// 4, 3.
		Arrays.sort(years, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				int result = lhs.compareTo(rhs);
				if(result>0){
					return -1;
				}else if (result<0) {
					return 1;
				}else {
					return 0;
				}
			}
		});
		yearAdapter = new YearAdapter(getContext(), years);
		float px = getContext().getResources().getDimension(R.dimen.textsize_medium_large);
		// The dimension comes back in pixels and is converted with PxUtil.px2dip before it goes to
		// the adapter.
		int textSize = PxUtil.px2dip(px);
		yearAdapter.setTextSize(textSize);
		wvYear.setViewAdapter(yearAdapter);
		
		// Rebuilds the typhoon wheel for the year at the year wheel's current index.
		updateYearTyphoon(yearAdapter.getYear(wvYear.getCurrentItem()));
	}
	
	private void updateYearTyphoon(int year){
		YearTyphoonList list = DataCaches.yearTyphoonList.get(year);
		// A year with no cached list leaves the typhoon wheel and the selection as they were.
		if(null!=list){
			typhoonAdapter = new TyphoonAdapter(getContext(), list.ylist);
			float px = getContext().getResources().getDimension(R.dimen.textsize_medium_large);
			int textSize = PxUtil.px2dip(px);
			typhoonAdapter.setTextSize(textSize);
			typhoonAdapter.setTextGravity(Gravity.LEFT);
			wvTyphoon.setViewAdapter(typhoonAdapter);
			// Resets to the first entry, because the old index may not exist in the new list.
			wvTyphoon.setCurrentItem(0);
			// If the list is empty, curSelectTyphoon keeps its previous value.
			if(!list.ylist.isEmpty()){
				curSelectTyphoon = list.ylist.get(0);
			}
		}
	}
	
	private class TyphoonAdapter extends AbstractWheelTextAdapter{
		private List<Typhoon> ylist;
		protected TyphoonAdapter(Context context, List<Typhoon> ylist) {
			super(context);
			// A null list becomes an empty one, so the item count is 0 and the wheel shows
			// nothing.
			this.ylist = ylist==null?new ArrayList<Typhoon>(0):ylist;
		}
		@Override
		public int getItemsCount() {
			return ylist.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ylist.get(index).tyname;
		}
		
		public Typhoon getTyphoon(int index){
			return ylist.get(index);
		}
	}
	
	private class YearAdapter extends AbstractWheelTextAdapter {
		private Integer[] years;
		protected YearAdapter(Context context, Integer[] years) {
			super(context);
			this.years = years==null?new Integer[0]:years;
		}

		@Override
		public int getItemsCount() {
			return years.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return years[index]+"年";
		}
		
		public Integer getYear(int index){
			return years[index];
		}
	}
	
	/**
	 * True only between onScrollingStarted and onScrollingFinished on the year wheel.
	 */
	private boolean isWheelScrolling = false;
	/**
	 * Null until a year with entries is shown or the typhoon wheel moves; the OK button reads it.
	 */
	private Typhoon curSelectTyphoon = null;
	private WheelView wvTyphoon,wvYear;
	private TyphoonAdapter typhoonAdapter;
	private YearAdapter yearAdapter;
	private View lySelect;
	private TextView tvNoDatas;
	private Button btnOk;
}

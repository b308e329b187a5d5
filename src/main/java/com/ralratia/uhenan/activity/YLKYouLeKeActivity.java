/*
 * Builds one tab page of the travel section from local database data. onCreate reads the tab
 * number from the id extra, inflates that tab's layout into the content frame and fills it. Tabs 1
 * and 4 also run an image slideshow, whose Runnable reposts itself on the main Handler every
 * SLIDE_INTERVAL until onDestroy removes it. Item clicks open list or detail pages through
 * startList and startInfo, which finish this page. The line list on tab 3 opens its detail page
 * without finishing.
 */
package com.ralratia.uhenan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.MobileHelper.R;
import com.ralratia.uhenan.adapter.YLKLineListAdapter;
import com.ralratia.uhenan.adapter.YLKPrivilegeListAdapter;
import com.ralratia.uhenan.adapter.YLKTop10ListAdapter;
import com.ralratia.uhenan.database.YLKDatabaseUtils;
import com.ralratia.uhenan.object.YLKAsyncImageLoader;
import com.ralratia.uhenan.object.YLKCity;
import com.ralratia.uhenan.object.YLKLineScenerySpot;
import com.ralratia.uhenan.object.YLKPrivilegeScenerySpot;
import com.ralratia.uhenan.object.YLKTop10ScenerySpot;
import com.ralratia.uhenan.object.YLKTopAdPhoto;
import com.ralratia.uhenan.object.YLKType;

import java.util.ArrayList;

/**
 * 游乐客主页：四个标签(extra "id"：1 人气排行，2 热门地区，3 特惠线路，4 旅游攻略；没有时为 1)，
 * 内容都从本地数据库读出。切换标签时重新打开本页面(见 YLKBaseActivity)。
 */
public class YLKYouLeKeActivity extends YLKBaseActivity {

	/** 幻灯片轮换间隔(毫秒) */
	private static final int SLIDE_INTERVAL = 5000;

	/**
	 * Refers to this activity; kept so anonymous listeners and adapters can pass it as a Context.
	 */
	YLKYouLeKeActivity youLeKeActivity;
	int id;
	YLKAsyncImageLoader asyncImageLoader;
	ImageSwitcher imageSwitcher = null;
	/**
	 * Starts empty and is replaced by initSlides with the slides for the current tab.
	 */
	ArrayList<YLKTopAdPhoto> arrayListPhoto = new ArrayList<YLKTopAdPhoto>();
	/**
	 * Index in arrayListPhoto of the slide on screen; the click handler opens that slide's target.
	 */
	int slide = 0;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		youLeKeActivity = this;
		asyncImageLoader = new YLKAsyncImageLoader(youLeKeActivity);
		id = getIntent().getIntExtra("id", 1);
		// An out-of-range id, such as 0 or 7, falls back to tab 1. This way the switch below
		// always matches a case and the footer index stays between 0 and 3.
		if (id < 1 || id > 4) {
			id = 1;
		}
		// Footer tabs count from 0, so tab 1 selects index 0.
		setSelectedFooterTab(id - 1);
		// 主页的返回键退出游乐客
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FrameLayout content = (FrameLayout) findViewById(R.id.content);
		LayoutInflater inflater = LayoutInflater.from(youLeKeActivity);
		// Each tab inflates its own layout before its init method runs, because those methods look
		// up views such as R.id.listView inside it.
		switch (id) {
		case 1:
			inflater.inflate(R.layout.ylk_activity_top, content);
			initSlides();
			initTop10();
			break;
		case 2:
			inflater.inflate(R.layout.ylk_activity_hot, content);
			initHotArea();
			break;
		case 3:
			inflater.inflate(R.layout.ylk_activity_handpick, content);
			initHandpick();
			break;
		case 4:
			inflater.inflate(R.layout.ylk_activity_privilege, content);
			initSlides();
			initPrivilege();
			break;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.ylk_view_ylk;
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting slideshow. Without this, the Runnable would keep posting and
		// keep the destroyed activity referenced.
		handler.removeCallbacks(nextSlide);
		super.onDestroy();
	}

	/**
	 * 幻灯片：本标签的幻灯片(摘要为标签号)，点击打开它指向的信息
	 */
	private void initSlides() {
		// Slides are queried with the tab number as text, for example "4" on tab 4.
		arrayListPhoto = YLKDatabaseUtils.getTopAdPhotoURL(youLeKeActivity, String.valueOf(id));
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher_top);
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				// attachToRoot is false because ImageSwitcher adds the views its factory makes by
				// itself.
				return LayoutInflater.from(youLeKeActivity).inflate(R.layout.ylk_view_item_switcher, imageSwitcher, false);
			}
		});
		imageSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against an empty slide list, where get(slide) would throw.
				if (arrayListPhoto.size() > 0) {
					startInfo(id, arrayListPhoto.get(slide).getTargetId());
				}
			}
		});
		if (arrayListPhoto.size() > 0) {
			// The first slide goes into the current view; nextSlide loads each later slide into
			// the next view.
			asyncImageLoader.LoadImage("http://api.travel-guide.example" + arrayListPhoto.get(0).getPic(),
					(ImageView) imageSwitcher.getCurrentView());
			// The rotation is scheduled only when there is at least one slide. This keeps the
			// modulo in nextSlide from dividing by zero.
			handler.postDelayed(nextSlide, SLIDE_INTERVAL);
		}
	}

	Runnable nextSlide = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with 3 slides the index runs 0, 1, 2, 0.
			slide = (slide + 1) % arrayListPhoto.size();
			// The image goes into the hidden next view before showNext reveals it. Since loading
			// is asynchronous, the picture may appear a moment after the switch.
			asyncImageLoader.LoadImage("http://api.travel-guide.example" + arrayListPhoto.get(slide).getPic(),
					(ImageView) imageSwitcher.getNextView());
			imageSwitcher.showNext();
			// Reposts itself, so the slideshow runs until onDestroy removes the callback.
			handler.postDelayed(nextSlide, SLIDE_INTERVAL);
		}
	};

	/**
	 * 人气排行
	 */
	private void initTop10() {
		// Reads the list with type "1", and its items open detail type 1, matching this tab's
		// number.
		final ArrayList<YLKTop10ScenerySpot> arrayList = YLKDatabaseUtils.getTop10List(youLeKeActivity, "1");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new YLKTop10ListAdapter(youLeKeActivity, arrayList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// The detail page gets the tab type and the item id; see startInfo.
				startInfo(1, arrayList.get(position).getId());
			}
		});
	}

	/**
	 * 旅游攻略，带攻略标签
	 */
	private void initPrivilege() {
		// Reads guides with type "4", and its items open detail type 4, matching this tab's
		// number.
		final ArrayList<YLKPrivilegeScenerySpot> arrayList = YLKDatabaseUtils.getPrivilegeScenerySpotListByType(youLeKeActivity, "4");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new YLKPrivilegeListAdapter(youLeKeActivity, arrayList, 1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				startInfo(4, arrayList.get(position).getId());
			}
		});
	}

	/**
	 * 热门地区，点击打开该地区的景点列表
	 */
	private void initHotArea() {
		final ArrayList<YLKCity> arrayList = YLKDatabaseUtils.getHotCityList(youLeKeActivity);
		GridView gridView = (GridView) findViewById(R.id.gridView_hot);
		// A plain ArrayAdapter that shows only the city name and reuses convertView when one is
		// given.
		gridView.setAdapter(new ArrayAdapter<YLKCity>(youLeKeActivity, R.layout.ylk_view_gridview_item, arrayList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(youLeKeActivity).inflate(R.layout.ylk_view_gridview_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.textView_name)).setText(getItem(position).getCity());
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// Opens the spot list for the chosen city id, and this page finishes.
				startList(YLKHotListActivity.class, arrayList.get(position).getId());
			}
		});
	}

	/**
	 * 特惠线路：线路分类和推荐线路
	 */
	private void initHandpick() {
		final ArrayList<YLKType> arrayListType = YLKDatabaseUtils.getLineTypeInfo(youLeKeActivity);
		ListView listViewType = (ListView) findViewById(R.id.listView_type);
		listViewType.setAdapter(new ArrayAdapter<YLKType>(youLeKeActivity, R.layout.ylk_view_type_list_item, arrayListType) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(youLeKeActivity).inflate(R.layout.ylk_view_type_list_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_line_type)).setText(getItem(position).getType());
				return convertView;
			}
		});
		listViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// Each line type opens the line list for that type's id, and this page finishes.
				startList(YLKLineListActivity.class, arrayListType.get(position).getId());
			}
		});

		// Reads lines with the type argument "-1", which is not one of the ids in the type list
		// above.
		final ArrayList<YLKLineScenerySpot> arrayList = YLKDatabaseUtils.getLineList(youLeKeActivity, "-1");
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new YLKLineListAdapter(youLeKeActivity, arrayList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// Unlike the other items, a line opens YLKLineInfoActivity, and this page stays
				// open.
				Intent intent = new Intent(youLeKeActivity, YLKLineInfoActivity.class);
				intent.putExtra("id", arrayList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/** 列表页面返回时重新打开主页，所以这里结束本页面 */
	private void startList(Class<?> clazz, int listId) {
		Intent intent = new Intent(youLeKeActivity, clazz);
		// The chosen id goes to the list page as the extra "id".
		intent.putExtra("id", listId);
		startActivity(intent);
		finish();
	}

	/** 人气排行和攻略的详情页面返回时重新打开主页，所以这里结束本页面 */
	private void startInfo(int type, int infoId) {
		// The detail page gets two extras: type, the tab number, and id, the chosen item.
		Intent intent = new Intent(youLeKeActivity, YLKInfoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", infoId);
		startActivity(intent);
		finish();
	}
}

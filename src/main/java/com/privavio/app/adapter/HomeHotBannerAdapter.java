/*
 * Pages through home banners, loading each image with Glide and turning a tap into navigation
 * chosen by the banner's type code. Codes 10 and 11 open news or video details by link id. Code 12
 * opens a store link in the store's app when it is installed, or else in the browser. Code 13
 * fetches one live entry over HTTP and then either joins the room or plays its replay, and any
 * other code opens the link in the in-app web page. Calling refresh with true forces every page to
 * be rebuilt.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huobao.zhangying.R;
import com.privavio.app.api.callback.EnterRoomChecker;
import com.privavio.app.controller.avcontroller.QavsdkControl;
import com.privavio.app.model.Banner;
import com.privavio.app.model.CurLiveInfo;
import com.privavio.app.model.LiveHistoryContent;
import com.privavio.app.model.LiveModel2;
import com.privavio.app.model.MySelfInfo;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.ConstMethods;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.RoomVideoRoom;
import com.privavio.app.view.UIBanner;
import com.privavio.app.view.UIHistoryVideoPlayer;
import com.privavio.app.view.activitys.NewsDetailActivity;
import com.privavio.app.view.activitys.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页banner适配器
 * 
 */
public class HomeHotBannerAdapter extends PagerAdapter {

	private Context mContext;

	private List<Banner> banners = new ArrayList<>();
	private LiveEntity liveEntity;

	private LayoutInflater mInflater;

	private OKHttpParam param;

	private static final String TAG = "IndexPhotoWallPagerAdapter";

	public HomeHotBannerAdapter(Context context, List<Banner> banners) {
		this.mContext = context;
		// The caller's list is held rather than copied, so later changes to it show once the pager
		// is refreshed.
		this.banners = banners;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.home_hot_banner_view, container,
				false);
		// The inflated layout's root is cast straight to ImageView, so home_hot_banner_view must
		// have an ImageView as its root.
		ImageView img = (ImageView) view;
		String url = banners.get(position).getImg();

		Glide.with(mContext)
				.load(url)
				.placeholder(R.drawable.def_img)
				.error(R.drawable.def_img)
				.into(img);

		img.setOnClickListener(new OnItemClickListener(position));
		((ViewPager) container).addView(img, 0);
		// The image view itself is the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes that same view.
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	class OnItemClickListener implements View.OnClickListener {

		/**
		 * Each listener captures its page index when the page is created; the banner is looked up
		 * again in the list on each click.
		 */
		private int position = 0;

		OnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			L.e(banners.get(position).getType() + "<<<" + banners.get(position));
			KKYUtil.log(
					TAG,
					"点击了广告连接："
							+ banners.get(position).getTitle() + "@"
							+ banners.get(position).getLink());
			/*
			 * 10为资讯ID 11为视频ID 12为天猫/淘宝商品连接 13为直播ID 其他为H5网页连接
			 */
			int type = banners.get(position).getType();

			if (type == 10) {

				NewsDetailActivity.startActivity(mContext , banners.get(position).getLink_id());

			} else if(type == 11) {

				VideoDetailActivity.startActivity(mContext , banners.get(position).getLink_id());

			} else if (type == 12) {

				String url = banners.get(position).getLink();
				if (url.indexOf("tmall.com") != -1) {

					// For a link ending in "?id=123&x=1", idStart points just past "id=" and idEnd
					// at the next "&", giving "123"; with no "&" after it, the id runs to the end
					// of the string.
					int idStart = url.indexOf("id=") + 3;
					int idEnd = url.indexOf("&", url.indexOf("id="));
					if (idEnd == -1) {
						idEnd = url.length();
					}
					String tmallUrl = url.substring(idStart, idEnd);
					// When the store's app is installed, the id is embedded in an app URI;
					// otherwise a toast explains and the plain link opens in a browser.
					if(ConstMethods.isPkgInstalled(mContext,"com.tmall.wireless")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tmall://tmallclient/?{\"action\":\"item:id="+tmallUrl+"\"}"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}else {
						Toast.makeText(mContext,"没有安装天猫",Toast.LENGTH_LONG).show();
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						mContext.startActivity(intent);
					}

				} else if(url.indexOf("taobao.com") != -1) {

					// Every "https" in the link is replaced by the app's own scheme. A type-12
					// link that contains neither store domain opens nothing.
					String appUrl = url.replace("https", "taobao");
					if(ConstMethods.isPkgInstalled(mContext,"com.taobao.taobao")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}else {
						Toast.makeText(mContext,"没有安装淘宝",Toast.LENGTH_LONG).show();
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						mContext.startActivity(intent);
					}

				}
			} else if(type == 13) {

				// Handled asynchronously by request; nothing opens until the response arrives.
				request(banners.get(position).getLink_id());

			} else {

				Intent up = new Intent(mContext, UIBanner.class);
				up.putExtra("EXTRA_BANNER_WEB_TITLE", banners.get(position).getTitle());
				up.putExtra("EXTRA_BANNER_WEB_URL", banners.get(position).getLink());
				mContext.startActivity(up);

			}

		}

	}

	private boolean mIsPageChange = false;// 是否需要更新页卡表示

	/**
	 * 按需要更新
	 * 
	 * @param b 是否强制刷新页卡
	 */
	public void refresh(boolean b) {
		// The flag is true only while notifyDataSetChanged runs, which is when the pager calls
		// getItemPosition. POSITION_NONE then makes it destroy and recreate every page, e.g. when
		// the images change but the count does not.
		mIsPageChange = b;
		notifyDataSetChanged();
		mIsPageChange = false;
	}

	@Override
	public int getItemPosition(Object object) {
		return mIsPageChange ? PagerAdapter.POSITION_NONE : super
				.getItemPosition(object);
	}

	private void request(String id) {
		// The parameter builder is created once and reused; each call overwrites its id entry.
		if (param == null) {
			param = OKHttpParam.builder();
		}
		param.put("id", id);
		OKHttp.post("http://api.example/?svc=list&cmd=get_one_live",
				param.jsonParam(), TAG, new OKHttpUIHandler(LiveModel2.class) {
					@Override
					public void onSuccess(Object model) {
						try {

							LiveModel2 m = (LiveModel2) model;

							liveEntity = m.getData();

							// List view type 1 marks a live room to join; any other value plays
							// the stored replay instead.
							if (liveEntity.getListViewType() == 1) {
								onEnterRoom(liveEntity);
							} else {
								Intent play = new Intent(mContext, UIHistoryVideoPlayer.class);
								play.putExtra("live_history_info", new LiveHistoryContent(liveEntity));
								mContext.startActivity(play);
							}
						} catch (NullPointerException e) {
							// A response without data is dropped and the user is told.
							e.printStackTrace();
							Toast.makeText(mContext, mContext.getString(R.string.join_room_failed), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onErr(String errMsg) {
						// Errors are only logged; the user sees no message.
						Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
					}
				});
	}

	public void onEnterRoom(LiveEntity room) {
		KKYUtil.log(
				TAG,
				"进入直播间："
						+ room.getAvRoomId() + "@"
						+ room.getTitle());
		// Without an AV context the room cannot be joined, so the user is told and a new IM login
		// is started with the saved id and signature.
		if (QavsdkControl.getInstance().getAVContext() != null) {

			try {
				// Entering a room hosted by the current user is refused with a toast.
				if (room.getHost().getUid().equals(MySelfInfo.getInstance().getId())) {
					Toast.makeText(mContext, "this room don't exist", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(mContext, RoomVideoRoom.class);
					// CurLiveInfo's static fields are filled before startActivity; the intent
					// itself carries only the status.
					intent.putExtra("id_status", 0);
					MySelfInfo.getInstance().setIdStatus(0);
					CurLiveInfo.setHostID(room.getHost().getUid());
					CurLiveInfo.setHostName(room.getHost().getNickname());
					CurLiveInfo.setHostAvator(room.getHost().getAvatar());
					// These numbers arrive as strings; a non-numeric value throws and is caught
					// below with a join-failed toast. For example, a watch count of "5" stores 6
					// members.
					CurLiveInfo.setRoomNum(Integer.parseInt(room.getAvRoomId()));
					CurLiveInfo.setMembers(Integer.parseInt(room.getWatchCount()) + 1);// 观众人数加上主播本人
					CurLiveInfo.setAdmires(Integer.parseInt(room.getAdmireCount()));
					CurLiveInfo.setAddress(room.getLbs().getAddress());
					CurLiveInfo.referInfo = room.getRefer_info();
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.join_room_failed), Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(mContext, mContext.getString(R.string.join_room_failed), Toast.LENGTH_LONG).show();
			EnterRoomChecker.getInstance().IMLogin(MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
		}
	}
}

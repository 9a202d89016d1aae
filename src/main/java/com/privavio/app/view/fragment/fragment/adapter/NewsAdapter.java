/*
 * Binds a list of NewsEntity rows to a ListView, choosing one of six row layouts from the entity's
 * sourcetype string and, for plain news, from how many images it carries. getView inflates or
 * reuses a row, fills a ViewHolder stored on the row under the layout's own resource id, and sizes
 * image views through initImageHeight or initImageHeightOfRe from the app's screen width. Follow
 * and like taps on business rows post to the server, and on success refreshData swaps in a copy of
 * the entity with the flag flipped and calls notifyDataSetChanged, so the next getView pass
 * redraws the label or icon. The adapter changes the caller's list in place, because it keeps the
 * list reference it was given.
 */
package com.privavio.app.view.fragment.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huobao.zhangying.R;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.NewsEntity;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.entity.LiveEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.OKHttpResponseModel;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.okhttp.zhy.http.okhttp.utils.L;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.Main;
import com.privavio.app.view.custom.FrescoImageView;
import com.privavio.app.view.custom.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * @decription : 新闻适配器 
 * 类型：1(商家)、2(视频)、3(广告)、4(直播)、0(新闻)
 */
public class NewsAdapter extends BaseAdapter {

	/**
	 * Used for inflation, resources, Glide requests and ShareContent; all image sizing also reads
	 * its resources for dp conversion.
	 */
	protected Context context;

	/**
	 * Built once from context in either constructor, so getView never creates its own inflater.
	 */
	protected LayoutInflater inflater;
	/**
	 * The caller's own list, not a copy: refreshData removes and re-inserts entries in it, so the
	 * owner sees those changes too.
	 */
	protected List<NewsEntity> datas;
	/**
	 * Only the three-argument constructor or setMain fills this in; the share click on business
	 * rows passes it to Main.shareShow.
	 */
	private Main main;

	public void setMain(Main main) {
		this.main = main;
	}

	/**
	 * Leaves main unset, so setMain must be called before a business row's share button is tapped
	 * if shareShow needs a Main.
	 */
	public NewsAdapter(List<NewsEntity> datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public NewsAdapter(List<NewsEntity> datas, Context context, Main main) {
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.main = main;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when refreshData or the owner reorders
	 * or replaces entries.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each branch reuses convertView only if it carries a ViewHolder tagged under that branch's
	 * layout id; a recycled row of another kind has no such tag and is inflated afresh. An
	 * unparseable sourcetype makes Integer.parseInt throw NumberFormatException, and any number
	 * outside 0 to 4 skips every branch and returns convertView exactly as passed in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below can capture the row's own entity.
		final NewsEntity entity = datas.get(position);
		List<String> imgs = entity.getImages();
		//根据sourcetype 来判断是新闻 还是视频 还是广告
		int sourcetype = 0;
		// An empty or null sourcetype is treated as 0, a plain news row.
		if (!TextUtils.isEmpty(entity.getSourcetype())) {
			sourcetype = Integer.parseInt(entity.getSourcetype());
		}

		if (4 == sourcetype) {
			ViewHolder viewHolder;
			// setTag(int, Object) keys the holder by the layout resource id, which Android accepts
			// as a tag key; the check on this key is what tells a live row apart from other
			// recycled rows.
			if (convertView != null && convertView.getTag(R.layout.live_item_layout) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.live_item_layout);
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_item_layout, null);
				viewHolder.live_title_view = (TextView) convertView.findViewById(R.id.live_title_view);
				viewHolder.live_status_view = (TextView) convertView.findViewById(R.id.live_status_view);
				viewHolder.live_read_num_view = (TextView) convertView.findViewById(R.id.live_read_num_view);
				viewHolder.live_refer_name_tv = (TextView) convertView.findViewById(R.id.live_refer_name_tv);
				viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
				viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				viewHolder.live_def_img = (FrescoImageView) convertView.findViewById(R.id.live_def_img);
				convertView.setTag(R.layout.live_item_layout, viewHolder);
			}

			// Title comes from the NewsEntity, while cover, host and viewer count come from this
			// nested live object.
			LiveEntity tLiveEntity = entity.getLive();

			//是否是最后一个，如果是就隐藏头部分割线
			if (position + 1 == datas.size()) {
				// Hides the divider only on the final row, e.g. with 5 items position 4 hides it;
				// the else branch must restore it because a recycled row may have been last
				// before.
				viewHolder.divider_view.setVisibility(View.GONE);
			} else {
				viewHolder.divider_view.setVisibility(View.VISIBLE);
			}
			//没有封面时显示默认图
			if (TextUtils.isEmpty(tLiveEntity.getCover())) {
				// An empty cover falls back to a fixed bundled resource URI shown through the
				// Fresco view.
				Uri uri = Uri.parse("res:///2130837615");
				viewHolder.live_def_img.setImageURI(uri);
			} else {
				viewHolder.live_def_img.setImageURI(Uri.parse(tLiveEntity.getCover()));
			}

			LiveEntity.HostBean tHostBean = tLiveEntity.getHost();
			if (tHostBean != null) {
				// The host avatar goes into img_1 with def_img as both placeholder and error
				// image; with no host no Glide request is made for this row.
				Glide.with(context).load(tHostBean.getAvatar()).placeholder(R.drawable.def_img).error(R.drawable.def_img).into(viewHolder.img_1);
			}

			// Live rows sit in a RelativeLayout, so the one-column relative variant is used,
			// giving a width of the screen minus 20dp and a height at 0.52 of that width.
			android.view.ViewGroup.LayoutParams params_1 = initImageHeightOfRe(viewHolder.img_1, 1, false);
			viewHolder.img_1.setLayoutParams(params_1);

			viewHolder.live_title_view.setText(entity.getTitle());
			viewHolder.live_refer_name_tv.setText(tHostBean != null ? tHostBean.getNickname() : "");

			Drawable live_drawable = context.getResources().getDrawable(R.drawable.live_corner_green_shape);
			// setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
			// intrinsic minimum size first or the icon would not appear.
			live_drawable.setBounds(0, 0, live_drawable.getMinimumWidth(), live_drawable.getMinimumHeight());
			viewHolder.live_status_view.setCompoundDrawables(live_drawable, null, null, null);
			viewHolder.live_status_view.setText("直播");

			// Appends a fixed suffix to the viewer count, so a value of 120 reads as 120 followed
			// by the watcher label.
			viewHolder.live_read_num_view.setText(tLiveEntity.getViewed()+"人观看");

		} else if (3 == sourcetype) {
			ViewHolder viewHolder;
			// Ad rows keep their own holder under the ad layout id, separate from the live and
			// news holders.
			if (convertView != null && convertView.getTag(R.layout.home_item_ad_layout) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.home_item_ad_layout);
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_item_ad_layout, null);
				viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
				viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
				viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				viewHolder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
				viewHolder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
				convertView.setTag(R.layout.home_item_ad_layout, viewHolder);
			}

			//是否是最后一个，如果是就隐藏头部分割线
			if (position + 1 == datas.size()) {
				viewHolder.divider_view.setVisibility(View.GONE);
			} else {
				viewHolder.divider_view.setVisibility(View.VISIBLE);
			}

			if (imgs != null) {
				// Ad rows show either one full-width image or a strip of three; any other count,
				// such as 2 or 4, hides all three image views.
				if (imgs.size() == 1) {
					viewHolder.img_1.setVisibility(View.VISIBLE);
					viewHolder.img_2.setVisibility(View.GONE);
					viewHolder.img_3.setVisibility(View.GONE);

					Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_img).error(R.drawable.def_img).into(viewHolder.img_1);

					// Full width at ratio 0.52; the LinearLayout variant is used because the ad
					// images sit in a LinearLayout.
					android.view.ViewGroup.LayoutParams params_1 = initImageHeight(viewHolder.img_1, 1, false);
					viewHolder.img_1.setLayoutParams(params_1);
				} else if (imgs.size() == 3) {
					viewHolder.img_1.setVisibility(View.VISIBLE);
					viewHolder.img_2.setVisibility(View.VISIBLE);
					viewHolder.img_3.setVisibility(View.VISIBLE);

					Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_1);
					Glide.with(context).load(imgs.get(1)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_2);
					Glide.with(context).load(imgs.get(2)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_3);

					android.view.ViewGroup.LayoutParams params_1 = initImageHeight(viewHolder.img_1, 3, false);
					viewHolder.img_1.setLayoutParams(params_1);
					// isLast adds a 10px left margin so the second and third tiles are spaced from
					// the one before them.
					android.view.ViewGroup.LayoutParams params_2 = initImageHeight(viewHolder.img_2, 3, true);
					viewHolder.img_2.setLayoutParams(params_2);
					android.view.ViewGroup.LayoutParams params_3 = initImageHeight(viewHolder.img_3, 3, true);
					viewHolder.img_3.setLayoutParams(params_3);
				} else {
					// Covers image counts other than 1 or 3, leaving a text-only ad row.
					viewHolder.img_1.setVisibility(View.GONE);
					viewHolder.img_2.setVisibility(View.GONE);
					viewHolder.img_3.setVisibility(View.GONE);
				}
			} else {
				// A null image list also gives a text-only ad row.
				viewHolder.img_1.setVisibility(View.GONE);
				viewHolder.img_2.setVisibility(View.GONE);
				viewHolder.img_3.setVisibility(View.GONE);
			}

			// Ad rows always show the fixed ad label instead of the entity's gname.
			viewHolder.type_tv.setText("广告");
			viewHolder.new_title_tv.setText(entity.getTitle());

		} else if (2 == sourcetype) {
			ViewHolder viewHolder;
			// Video rows reuse only holders created from the video layout.
			if (convertView != null && convertView.getTag(R.layout.home_item_shipin_layout) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.home_item_shipin_layout);
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.home_item_shipin_layout, null);
				viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
				viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				viewHolder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
				viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
				viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
				viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				viewHolder.share_tv = (TextView) convertView.findViewById(R.id.share_tv);
				convertView.setTag(R.layout.home_item_shipin_layout, viewHolder);
			}

			viewHolder.new_title_tv.setText(entity.getTitle());
			viewHolder.type_tv.setText(entity.getGname());
			// time_tv is null-checked here, unlike the news branches, so a video layout without
			// that view still binds.
			if (viewHolder.time_tv != null) {
				viewHolder.time_tv.setText(entity.getCreate_time());
			}
			// Counts are joined to fixed suffixes, e.g. 12 comments and 340 reads become two
			// labels with those numbers.
			viewHolder.num_discuss_tv.setText(entity.getComments() + "评论");
			viewHolder.num_read_tv.setText(entity.getViews() + "阅读");

			//是否是最后一个，如果是就隐藏头部分割线
			if (position + 1 == datas.size()) {
				viewHolder.divider_view.setVisibility(View.GONE);
			} else {
				viewHolder.divider_view.setVisibility(View.VISIBLE);
			}

				// With images, only the first one is shown as the video poster.
				if (imgs != null && !imgs.isEmpty()) {
					Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_img).error(R.drawable.def_img).into(viewHolder.img_1);
				} else {
					// Clearing cancels any pending Glide load still aimed at this recycled view,
					// so a late image from an earlier row cannot replace the default picture.
					Glide.clear(viewHolder.img_1);
					viewHolder.img_1.setImageResource(R.drawable.def_img);
				}

				// Single-column relative sizing, the same as the live row: width of the screen
				// minus 20dp, height at 0.52 of that width.
				android.view.ViewGroup.LayoutParams params_1 = initImageHeightOfRe(viewHolder.img_1, 1, false);
				viewHolder.img_1.setLayoutParams(params_1);

			//0对外开放，1是转发查看，2是付费查看，3是密码查看
			if ("0".equals(entity.getView_mode())) {
				// View mode 0 hides the badge; 1, 2 and 3 show it with share, paid and password
				// text; any other value leaves the badge as the recycled row had it.
				viewHolder.share_tv.setVisibility(View.GONE);
			} else if ("1".equals(entity.getView_mode())) {
				viewHolder.share_tv.setVisibility(View.VISIBLE);
				viewHolder.share_tv.setText("分享");
			} else if ("2".equals(entity.getView_mode())) {
				viewHolder.share_tv.setVisibility(View.VISIBLE);
				viewHolder.share_tv.setText("收费");
			} else if ("3".equals(entity.getView_mode())) {
				viewHolder.share_tv.setVisibility(View.VISIBLE);
				viewHolder.share_tv.setText("密码");
			}

		} else if (sourcetype == 0) {
			// Plain news rows pick among three layouts: no images, one image, or a multi-image
			// strip.
			if (imgs != null && imgs.size() > 0) {//有图片处理
				if (imgs.size() == 1) {//一张图处理

					ViewHolder viewHolder;
					// Holder keyed by the one-image layout id, so it is never confused with the
					// multi-image holder.
					if (convertView != null && convertView.getTag(R.layout.home_item_news_one_img_layout) != null) {
						viewHolder = (ViewHolder) convertView.getTag(R.layout.home_item_news_one_img_layout);
					} else {
						viewHolder = new ViewHolder();
						convertView = inflater.inflate(R.layout.home_item_news_one_img_layout, null);
						viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
						viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
						viewHolder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
						viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
						viewHolder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
						viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
						viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
						convertView.setTag(R.layout.home_item_news_one_img_layout, viewHolder);
					}

					viewHolder.new_title_tv.setText(entity.getTitle());
					viewHolder.type_tv.setText(entity.getGname());
					viewHolder.time_tv.setText(entity.getCreate_time());
					viewHolder.num_discuss_tv.setText(entity.getComments() + "评论");
					viewHolder.num_read_tv.setText(entity.getViews() + "阅读");

					// The single image keeps the size from its layout XML; no initImageHeight call
					// is made in this branch.
					Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_img).error(R.drawable.def_img).into(viewHolder.img_1);

					//是否是最后一个，如果是就隐藏头部分割线
					if (position + 1 == datas.size()) {
						viewHolder.divider_view.setVisibility(View.GONE);
					} else {
						viewHolder.divider_view.setVisibility(View.VISIBLE);
					}
				} else {//多张图处理
					ViewHolder viewHolder;
					// Rows with two or more images share the multi-image layout.
					if (convertView != null && convertView.getTag(R.layout.home_item_news_layout) != null) {
						viewHolder = (ViewHolder) convertView.getTag(R.layout.home_item_news_layout);
					} else {
						viewHolder = new ViewHolder();
						convertView = inflater.inflate(R.layout.home_item_news_layout, null);
						viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
						viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
						viewHolder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
						viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
						viewHolder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
						viewHolder.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);
						// Set once at inflation so the three tiles lie side by side.
						viewHolder.lin_img.setOrientation(LinearLayout.HORIZONTAL);
						viewHolder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
						viewHolder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
						viewHolder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
						viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
						convertView.setTag(R.layout.home_item_news_layout, viewHolder);
					}

					viewHolder.new_title_tv.setText(entity.getTitle());
					viewHolder.type_tv.setText(entity.getGname());
					viewHolder.time_tv.setText(entity.getCreate_time());
					viewHolder.num_discuss_tv.setText(entity.getComments() + "评论");
					viewHolder.num_read_tv.setText(entity.getViews() + "阅读");

					// Two images fill two half-width tiles at ratio 0.67 and hide the third view
					// left over from a recycled row.
					if (imgs.size() == 2) {
						viewHolder.img_1.setVisibility(View.VISIBLE);
						viewHolder.img_2.setVisibility(View.VISIBLE);
						viewHolder.img_3.setVisibility(View.GONE);

						Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_1);
						Glide.with(context).load(imgs.get(1)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_2);

						android.view.ViewGroup.LayoutParams params_1 = initImageHeight(viewHolder.img_1, 2, false);
						viewHolder.img_1.setLayoutParams(params_1);

						android.view.ViewGroup.LayoutParams params_2 = initImageHeight(viewHolder.img_2, 2, true);
						viewHolder.img_2.setLayoutParams(params_2);
					} else if (imgs.size() >= 3) {
						// Three or more images show only the first three, each a third of the
						// width at ratio 0.75.
						viewHolder.img_1.setVisibility(View.VISIBLE);
						viewHolder.img_2.setVisibility(View.VISIBLE);
						viewHolder.img_3.setVisibility(View.VISIBLE);

						Glide.with(context).load(imgs.get(0)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_1);
						Glide.with(context).load(imgs.get(1)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_2);
						Glide.with(context).load(imgs.get(2)).placeholder(R.drawable.def_min_img).error(R.drawable.def_min_img).into(viewHolder.img_3);

						android.view.ViewGroup.LayoutParams params_1 = initImageHeight(viewHolder.img_1, 3, false);
						viewHolder.img_1.setLayoutParams(params_1);

						android.view.ViewGroup.LayoutParams params_2 = initImageHeight(viewHolder.img_2, 3, true);
						viewHolder.img_2.setLayoutParams(params_2);

						android.view.ViewGroup.LayoutParams params_3 = initImageHeight(viewHolder.img_3, 3, true);
						viewHolder.img_3.setLayoutParams(params_3);
					}

					//是否是最后一个，如果是就隐藏头部分割线
					if (position + 1 == datas.size()) {
						viewHolder.divider_view.setVisibility(View.GONE);
					} else {
						viewHolder.divider_view.setVisibility(View.VISIBLE);
					}
				}

			} else {//没有图片的情况
				ViewHolder viewHolder;
				// Null or empty image lists land here with a text-only layout.
				if (convertView != null && convertView.getTag(R.layout.home_item_news_no_img_layout) != null) {
					viewHolder = (ViewHolder) convertView.getTag(R.layout.home_item_news_no_img_layout);
				} else {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.home_item_news_no_img_layout, null);
					viewHolder.new_title_tv = (TextView) convertView.findViewById(R.id.new_title_tv);
					viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
					viewHolder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
					viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
					viewHolder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
					viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
					convertView.setTag(R.layout.home_item_news_no_img_layout, viewHolder);
				}

				viewHolder.new_title_tv.setText(entity.getTitle());
				viewHolder.type_tv.setText(entity.getGname());
				viewHolder.time_tv.setText(entity.getCreate_time());
				viewHolder.num_discuss_tv.setText(entity.getComments() + "评论");
				viewHolder.num_read_tv.setText(entity.getViews() + "阅读");

				//是否是最后一个，如果是就隐藏头部分割线
				if (position + 1 == datas.size()) {
					viewHolder.divider_view.setVisibility(View.GONE);
				} else {
					viewHolder.divider_view.setVisibility(View.VISIBLE);
				}

			}
		} else if (1 == sourcetype) {
			ViewHolder viewHolder;
			// Business rows carry extra user, grid, follow, like and share views, so they keep
			// their own holder.
			if (convertView != null && convertView.getTag(R.layout.business__item_layout) != null) {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.business__item_layout);
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.business__item_layout, null);
				viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
				viewHolder.num_discuss_tv = (TextView) convertView.findViewById(R.id.num_discuss_tv);
				viewHolder.user_name_view = (TextView) convertView.findViewById(R.id.user_name_view);
				viewHolder.user_time_view = (TextView) convertView.findViewById(R.id.user_time_view);
				viewHolder.num_read_tv = (TextView) convertView.findViewById(R.id.num_read_tv);
				viewHolder.divider_view = convertView.findViewById(R.id.divider_view);
				viewHolder.user_img = (FrescoImageView) convertView.findViewById(R.id.user_img);
				viewHolder.re_discuss_view = (RelativeLayout) convertView.findViewById(R.id.re_discuss_view);
				viewHolder.re_favor_view = (RelativeLayout) convertView.findViewById(R.id.re_favor_view);
				viewHolder.re_share_view = (RelativeLayout) convertView.findViewById(R.id.re_share_view);
				viewHolder.favor_view = (TextView) convertView.findViewById(R.id.favor_view);
				viewHolder.grid_view = (NoScrollGridView) convertView.findViewById(R.id.grid_view);
				viewHolder.user_follow_view = (TextView) convertView.findViewById(R.id.user_follow_view);
				convertView.setTag(R.layout.business__item_layout, viewHolder);
			}

			// The profile text, not the title, fills the row's title view; the title is used only
			// for sharing.
			viewHolder.title_tv.setText(entity.getProfile());
			viewHolder.type_tv.setText(entity.getGname());
			viewHolder.user_name_view.setText(entity.getUser_name());
			viewHolder.user_time_view.setText(entity.getCreate_time());
			viewHolder.num_discuss_tv.setText(entity.getComments() + "评论");
			viewHolder.num_read_tv.setText(entity.getViews() + "阅读");

			//是否是最后一个，如果是就隐藏头部分割线
			if (position + 1 == datas.size()) {
				viewHolder.divider_view.setVisibility(View.GONE);
			} else {
				viewHolder.divider_view.setVisibility(View.VISIBLE);
			}
			if (imgs != null && imgs.size() > 0) {
				// The images are copied into a fresh list and a new GridViewAdapter is built on
				// every bind, so the grid never shares the entity's list object.
				List<String> images = new ArrayList<String>();
				images.addAll(imgs);
				viewHolder.grid_view.setVisibility(View.VISIBLE);
				GridViewAdapter gridViewAdapter = new GridViewAdapter(images, context);
				viewHolder.grid_view.setAdapter(gridViewAdapter);

			} else {

				viewHolder.grid_view.setVisibility(View.GONE);
			}

			// Same fallback as the live cover: an empty avatar shows the fixed bundled resource
			// URI.
			if (TextUtils.isEmpty(entity.getAvatar())) {
				Uri uri = Uri.parse("res:///2130837615");
				viewHolder.user_img.setImageURI(uri);
			} else {
				viewHolder.user_img.setImageURI(Uri.parse(entity.getAvatar()));
			}

			// Only relationship 0 shows the follow prompt; null, empty or any other value shows
			// the already-followed text, which matches the branch changeFollow takes.
			if (!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())) {
				viewHolder.user_follow_view.setText("+关注");
			} else {
				viewHolder.user_follow_view.setText("已关注");
			}

			// Listeners are set again on every bind, so a recycled row's buttons always act on the
			// entity now shown.
			viewHolder.user_follow_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeFollow(entity, position);
				}
			});

			viewHolder.re_share_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A new ShareContent is built per tap from the entity the listener captured.
					ShareContent tShareContent = new ShareContent(context);
					tShareContent.setTitle(entity.getTitle());
					tShareContent.setSummary(entity.getProfile());

					// The first image becomes the share thumbnail; with no images an empty string
					// is passed.
					if (entity.getImages() != null && entity.getImages().size() > 0) {
						tShareContent.setImageUrl(entity.getImages().get(0));
					} else {
						tShareContent.setImageUrl("");
					}

					// The share link ends with the entity's pid, so items with the same pid share
					// the same link.
					tShareContent.setTargetUrl("http://api.newsfeed.example/?svc=share&cmd=news&id=" + entity.getPid());
					L.e("entity toString " + entity.toString());
					Main.shareShow(main, tShareContent);
				}
			});

			// Only isfavor equal to 1 shows the selected icon; null, empty or anything else shows
			// the plain one, matching the isadd choice in changeFavor3.
			if (!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())) {
				Drawable collect_drawable = context.getResources().getDrawable(R.drawable.hb_icon_favor_sel);
				collect_drawable.setBounds(0, 0, collect_drawable.getMinimumWidth(), collect_drawable.getMinimumHeight());
				viewHolder.favor_view.setCompoundDrawables(collect_drawable, null, null, null);
			} else {
				Drawable collect_drawable = context.getResources().getDrawable(R.drawable.hb_icon_favor);
				collect_drawable.setBounds(0, 0, collect_drawable.getMinimumWidth(), collect_drawable.getMinimumHeight());
				viewHolder.favor_view.setCompoundDrawables(collect_drawable, null, null, null);
			}
			// The like tap toggles based on the flag at bind time; the icon changes only after the
			// server call succeeds and refreshData runs.
			viewHolder.re_favor_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					changeFavor3(entity, position);//点赞
				}
			});

		}

		// Null only when sourcetype is outside 0 to 4 and no row was passed in for reuse.
		return convertView;
	}

	/**
	 * Width is the screen width minus 30dp divided by type, and height scales by type. For
	 * example, with a 1080px screen and 90px padding and type 3, width is (1080 - 90) / 3 = 330
	 * and height is 330 * 0.75 = 247.
	 */
	private LinearLayout.LayoutParams initImageHeight(ImageView img, int type, boolean isLast) {
		float screenWidth = KKYApp.screenWidth;
		float padding;
		float width;
		float height;

		// The cast to int drops the fraction before the division below.
		padding = (int) KKYUtil.dp2px(context.getResources(), 30);
		width = (int) ((screenWidth - padding) / type);

		// Starts from the view's current layout params so any size or margin already set carries
		// over into the new object.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
		if (isLast) {
			// Margins are given in raw pixels, not dp, so the gap looks narrower on denser
			// screens.
			margin.setMargins(10, 0, 0, 0);
		}

		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(margin);
		// Type 3 uses 0.75, type 2 uses 0.67, and any other type, 1 included, uses 0.52.
		if (type == 3) {
			height = (int) (width * 0.75);
		} else if (type == 2) {
			height = (int) (width * 0.67);
		} else {
			height = (int) (width * 0.52);
		}
		layoutParams.height = (int) height;
		layoutParams.width = (int) width;

		return layoutParams;
	}

	//RelativeLayout 比较特殊
	private RelativeLayout.LayoutParams initImageHeightOfRe(ImageView img, int type, boolean isLast) {
		// Same arithmetic as initImageHeight, but padding depends on type (30dp for 3, 25dp for 2,
		// 20dp otherwise) and RelativeLayout params are returned. For example, with a 1080px
		// screen and 20dp equal to 60px, type 1 gives width 1020 and height 1020 * 0.52 = 530.
		float screenWidth = KKYApp.screenWidth;
		float padding;
		float width;
		float height;
		if (type == 3) {
			padding = (int) KKYUtil.dp2px(context.getResources(), 30);
		} else if (type == 2) {
			padding = (int) KKYUtil.dp2px(context.getResources(), 25);
		} else {
			padding = (int) KKYUtil.dp2px(context.getResources(), 20);
		}

		width = (int) ((screenWidth - padding) / type);

		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
		if (isLast) {
			margin.setMargins(10, 0, 0, 0);
		}

		// Returning RelativeLayout params matters because the image's parent is a RelativeLayout;
		// params of another kind would not match that parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		if (type == 3) {
			height = (int) (width * 0.75);
		} else if (type == 2) {
			height = (int) (width * 0.67);
		} else {
			height = (int) (width * 0.52);
		}
		layoutParams.height = (int) height;
		layoutParams.width = (int) width;

		return layoutParams;
	}

	/**
	 * A single holder class serves every layout, and each branch fills only the fields its own
	 * layout has, so others stay null.
	 */
	public class ViewHolder {
		protected TextView new_title_tv, type_tv, num_discuss_tv, time_tv;
		protected TextView num_read_tv, share_tv,live_status_view;
		protected TextView live_read_num_view,live_refer_name_tv;
		protected TextView live_title_view;

		protected LinearLayout lin_img;
		/**
		 * Package-private, unlike the other fields, but still only read and written by this
		 * adapter.
		 */
		ImageView img_1, img_2, img_3;
		protected View divider_view;

		private TextView title_tv, user_name_view, user_time_view, user_follow_view,favor_view;
		private FrescoImageView user_img;
		protected FrescoImageView live_def_img;
		private RelativeLayout re_discuss_view, re_favor_view, re_share_view;
		private NoScrollGridView grid_view;

	}


	/**
	 * Loads the image with its source cached on disk, then in onResourceReady sets the view's
	 * height to keep the image's aspect ratio at the view's current inner width.
	 */
	public static void loadIntoUseFitWidth(Context context, String imageUrl,
			final int errorImageId, final ImageView imageView) {
		Glide.with(context).load(imageUrl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target,
							boolean isFirstResource) {
						// Returning false lets Glide go on to show the error drawable.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
							String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						// Forces FIT_XY so the image fills the box computed below without cropping
						// or letterboxing.
						if (imageView != null) {
							if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							ViewGroup.LayoutParams params = imageView
									.getLayoutParams();
							// Inner width is the laid-out width minus horizontal padding; if the
							// view has not been measured yet this is 0 and the computed height
							// becomes just the padding.
							int vw = imageView.getWidth()
									- imageView.getPaddingLeft()
									- imageView.getPaddingRight();
							float scale = (float) vw
									/ (float) resource.getIntrinsicWidth();
							// For example, an inner width of 300 and a 600x400 image give scale
							// 0.5 and vh 200.
							int vh = (int) (resource.getIntrinsicHeight() * scale);
							// Width is reset to a fixed 115dp rather than the width used for
							// scale, so height and width come from different bases.
							params.width = DensityUtil.dip2px(115); // 原始默认宽度
							params.height = imageView.getPaddingTop() + vh
									+ imageView.getPaddingBottom();
							imageView.setLayoutParams(params);
						}
						// Returning false lets Glide put the resource into the view itself after
						// the size change.
						return false;
					}
				}).placeholder(errorImageId).error(errorImageId)
				.into(imageView);
	}

	/**
	 * 用户关注和取消关注
	 * @param entity 数据
	 * @param n 位置
	 */
	private final void changeFollow(final NewsEntity entity, final int n) {
		// Relationship 0 means not followed, so the follow endpoint is called; any other value
		// calls the unfollow endpoint.
		String url;
		if (!TextUtils.isEmpty(entity.getRelationship()) && "0".equals(entity.getRelationship())) {
			url = "http://api.newsfeed.example/?svc=user&cmd=add_follow";
		} else {
			url = "http://api.newsfeed.example/?svc=user&cmd=cancel_follow";
		}

		// Only the target user's id is sent; the server decides the rest.
		OKHttpParam params = OKHttpParam.builder();
		params.put("uid", entity.getUser_id());
		// The anonymous handler runs its callbacks from OKHttpUIHandler, where onSuccess touches
		// the adapter's list and views.
		OKHttp.post(url, params.jsonParam(), "GifHeaderParser", new

				OKHttpUIHandler(OKHttpResponseModel.class) {
					@Override
					public void onSuccess(Object okHttpResponseModel) {
						// Mode 2 makes refreshData flip the relationship flag, so the button text
						// changes on the next redraw.
						refreshData(entity, n, 2);
					}

					@Override
					public void onErr(String msg) {
						// A failure is only logged; the follow label keeps its old text because
						// the entity is left unchanged.
						KKYUtil.log("favor errMsg >> " + msg);
					}
				});
	}

	/**
	 *@info 刷新数据
	 *@param entity1 数据
	 *@param n 位置标识
	 *@param isFollow 1是点赞，2是关注
	 */
	private void refreshData(NewsEntity entity1, int n, int isFollow) {
		// Looks up the entity by List.indexOf, which uses NewsEntity.equals, rather than by the
		// tapped position, so the correct row is found even if the list moved meanwhile.
		int index = datas.indexOf(entity1);
		// If the entity is gone from the list, such as after the owner reloaded it, the reply is
		// dropped.
		if (index < 0) {
			return;
		}
		// The old object is removed and a new copy inserted at the same index so the list order
		// stays the same.
		datas.remove(index);//删除数据
		NewsEntity entity = new NewsEntity();
		//重新赋值，保持数据一致
		entity.setTitle(entity1.getTitle());
		entity.setAccount(entity1.getAccount());
		entity.setAvatar(entity1.getAvatar());
		entity.setCreate_time(entity1.getCreate_time());
		entity.setComments(entity1.getComments());
		entity.setFavors(entity1.getFavors());
		entity.setGid(entity1.getGid());
		entity.setGname(entity1.getGname());
		entity.setImages(entity1.getImages());
		// Mode 1 flips isfavor: 1 becomes 0, and anything else, null included, becomes 1.
		if (isFollow == 1) {
			if (!TextUtils.isEmpty(entity1.getIsfavor()) && "1".equals(entity1.getIsfavor())) {
				entity.setIsfavor("0");
			} else {
				entity.setIsfavor("1");
			}
		} else {
			entity.setIsfavor(entity1.getIsfavor());
		}
		entity.setLive(entity1.getLive());
		entity.setNickname(entity1.getNickname());
		entity.setPid(entity1.getPid());
		entity.setProfile(entity1.getProfile());
		// Mode 2 flips relationship: 0 becomes 1, and anything else becomes 0; any other mode
		// keeps both flags as they were.
		if (isFollow == 2) {
			if (!TextUtils.isEmpty(entity1.getRelationship()) && "0".equals(entity1.getRelationship())) {
				entity.setRelationship("1");
			} else {
				entity.setRelationship("0");
			}
		} else {
			entity.setRelationship(entity1.getRelationship());
		}

		entity.setSourcetype(entity1.getSourcetype());
		entity.setUrl(entity1.getUrl());
		entity.setUser_id(entity1.getUser_id());
		entity.setUser_name(entity1.getUser_name());
		entity.setView_mode(entity1.getView_mode());
		entity.setViews(entity1.getViews());
		datas.add(index, entity);
		// Makes the ListView call getView again, which redraws the follow label and favor icon
		// from the new copy.
		notifyDataSetChanged();
	}

	/**
	 *@info 点赞
	 *@param entity 数据
	 *@param n 位置标识
	 */
	private final void changeFavor3(final NewsEntity entity, final int n) {

		String isadd;//1 点赞，0 取消点赞
		// isadd is the inverse of the current flag: a liked entity sends 0 to remove the like, and
		// any other state sends 1.
		if (!TextUtils.isEmpty(entity.getIsfavor()) && "1".equals(entity.getIsfavor())) {
			isadd = "0";
		} else {
			isadd = "1";
		}

		String url = "http://api.newsfeed.example/?svc=post_topic&cmd=favor";
		OKHttpParam params = OKHttpParam.builder();
		// Both the toggle and the post id go as JSON parameters.
		params.put("isadd", isadd);
		params.put("id", entity.getPid());

		OKHttp.post(url,params.jsonParam(),"GifHeaderParser", new OKHttpUIHandler(OKHttpResponseModel.class) {

					@Override
					public void onSuccess(Object responseModel) {
						// Mode 1 makes refreshData flip isfavor, so the like icon changes only
						// after the server accepts the call.
						refreshData(entity, n, 1);
					}

					@Override
					public void onErr(String msg) {
						KKYUtil.log("favor errMsg >> " + msg);
					}
				});
	}

}

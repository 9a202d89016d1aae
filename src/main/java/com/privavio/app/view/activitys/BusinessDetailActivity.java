/*
 * Shows one post's detail, with its rich content, the first five comments and a box for publishing
 * a new comment. onCreate reads the post id and group id, binds the views and attaches the comment
 * adapter. It then fires the detail request and the comment request one after the other, without
 * waiting for either. The detail reply fills detailEntity, the share content and the text views.
 * The comment reply refills the shared news list in place. Publishing needs detailEntity, so it
 * only works once the detail reply has arrived, and a successful publish reloads the comments.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huobao.zhangying.R;
import com.privavio.app.base.view.NoScrollListView;
import com.privavio.app.kkylive.KKYApp;
import com.privavio.app.model.CommentModel;
import com.privavio.app.model.NewsDetailModel;
import com.privavio.app.model.ShareContent;
import com.privavio.app.model.UnavailModel;
import com.privavio.app.model.entity.CommentEntity;
import com.privavio.app.model.entity.NewsDetailEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.utils.KeyBoardUtils;
import com.privavio.app.utils.StringUtils;
import com.privavio.app.view.BaseShare;
import com.privavio.app.view.dialog.NewsShareMenus;
import com.privavio.app.view.fragment.fragment.adapter.CommentAdapter;
import com.brinoria.xrichtext.RichTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * name : BusinessDetailActivity
 */
public class BusinessDetailActivity extends BaseShare implements View.OnClickListener {
	private ImageView imageView;
	private TextView top_view;
	private RichTextView news_content_tv;
	private TextView news_reader_num_tv;
	private TextView news_time_tv;
	private TextView news_type_tv;
	private TextView news_title;
	/**
	 * Also passed as the request tag in every OKHttp.post call in this class.
	 */
	public static final String TAG="BusinessDetailActivity";
	private RelativeLayout re_back;
	private NewsShareMenus shareMenus;
	/**
	 * Created on first use by whichever request runs first, then reused by request,
	 * requestComments and submitData. None of them builds a new one.
	 */
	private OKHttpParam param;
	private LinearLayout lin_bottom,lin_1;
	private TextView id_more_tv;
	private NoScrollListView list_view;
	private List<CommentEntity> news;
	private CommentAdapter adapter;
	private TextInputEditText id_pl_ed;
	private TextView id_dis;
	private String dissStr;
	/**
	 * Total comment count from the latest comment reply. A value above 5 shows the link to the
	 * full comment list.
	 */
	private int totalItems;

	public static void startActivity(Context context ,String id,String gid){
		Intent intent=new Intent(context,BusinessDetailActivity.class);
		intent.putExtra("id",id);
		intent.putExtra("gid",gid);
		context.startActivity(intent);
	}
	private NewsDetailEntity detailEntity;
	private String id,gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooment_news_detail);
		id=getIntent().getStringExtra("id");
		gid=getIntent().getStringExtra("gid");
		initView();
		// Created after initView so that list_view already exists. The adapter keeps this same
		// list, which requestComments clears and refills rather than replacing.
		news = new ArrayList<>();
		adapter=new CommentAdapter(news,this);
		list_view.setAdapter(adapter);
		request();
		requestComments();
	}

	private void initView() {
		lin_1= (LinearLayout) findViewById(R.id.lin_1);
		lin_1.setOnClickListener(this);
		imageView= (ImageView) findViewById(R.id.imageView);
		imageView.setImageResource(R.drawable.share);
		imageView.setOnClickListener(this);
		re_back= (RelativeLayout) findViewById(R.id.re_back);
		re_back.setOnClickListener(this);
		top_view= (TextView) findViewById(R.id.top_view);
		news_content_tv= (RichTextView) findViewById(R.id.news_content_tv);
		news_reader_num_tv= (TextView) findViewById(R.id.news_reader_num_tv);
		news_time_tv= (TextView) findViewById(R.id.news_time_tv);
		news_type_tv= (TextView) findViewById(R.id.news_type_tv);
		news_title= (TextView) findViewById(R.id.news_title);
		lin_bottom= (LinearLayout) findViewById(R.id.lin_bottom_news_layout);
		list_view= (NoScrollListView) findViewById(R.id.list_view);
		id_pl_ed= (TextInputEditText) findViewById(R.id.id_pl_ed);
		id_dis= (TextView) findViewById(R.id.id_dis);
		id_dis.setOnClickListener(this);
		id_more_tv= (TextView) findViewById(R.id.id_more_tv);
		id_more_tv.setOnClickListener(this);
	}


	/**
	 * Stays null until the detail reply arrives. The share menu gets whatever value this holds at
	 * the moment it is opened.
	 */
	public ShareContent newsShareContent = null;
	/**
	 * 数据
	 */
	private void convertView() {
		//分享
		//处理分享内容
		newsShareContent = new ShareContent(this);
		// Builds the share data from the loaded detail. It uses the first image when there is one,
		// otherwise an empty image URL, and a target URL that ends with the post's pid.
		newsShareContent.setTitle(detailEntity.getTitle());
		newsShareContent.setSummary(detailEntity.getProfile());
		if(detailEntity.getImages()!=null && detailEntity.getImages().size() > 0){
			newsShareContent.setImageUrl(detailEntity.getImages().get(0));
		}else{
			newsShareContent.setImageUrl("");
		}
		newsShareContent.setTargetUrl("http://api.shop.example/?svc=share&cmd=news&id="+detailEntity.getPid());
		final String content = detailEntity.getContent();
		news_title.setText(detailEntity.getTitle());
		news_type_tv.setText(detailEntity.getGname());
		news_time_tv.setText(detailEntity.getCreate_time());
		news_reader_num_tv.setText(detailEntity.getViews()+"阅读");
		// post defers showEditData to a later pass on the UI thread, after the view has been
		// attached.
		news_content_tv.post(new Runnable() {
			@Override
			public void run() {
				showEditData(content);
			}
		});
	}

	/**
	 * Clears the view first, so a repeated call replaces the content instead of appending to it.
	 * The HTML is cut at img tags. A piece containing an img tag becomes an image view loaded from
	 * its src, and any other piece becomes a text view. Each new view goes after the current last
	 * child, so a body of text, image, text gives three views in that order.
	 */
	protected void showEditData(String html) {
		news_content_tv.clearAllLayout();
		List<String> textList = StringUtils.cutStringByImgTag(html);
		for (int i = 0; i < textList.size(); i++) {
			String text = textList.get(i);
			if (text.contains("<img")) {
				String imagePath = StringUtils.getImgSrc(text);
				news_content_tv.measure(0,0);
				news_content_tv.addImageViewAtIndex(news_content_tv.getLastIndex(), imagePath);

			} else {
				news_content_tv.addTextViewAtIndex(news_content_tv.getLastIndex(), text);
			}
		}
	}


	/**
	 * 业务代码
	 */
	private void request() {
		if (param == null) {
			param = OKHttpParam.builder();
		}
		param.put("id", id);
		param.put("isandroid","1");
		OKHttp.post("http://api.shop.example/?svc=post_topic&cmd=index",param.jsonParam(),TAG,new OKHttpUIHandler(NewsDetailModel.class) {
			@Override
			public void onSuccess(Object model) {
				Log.e("OKHttpUIHandler","onSuccess");
				try{
					NewsDetailModel newsModel = (NewsDetailModel) model;
					KKYUtil.log("OKHttpUIHandler","新闻详情数据：" + newsModel.getData());
					detailEntity = newsModel.getData();
					convertView();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onErr(String errMsg) {
				Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
			}
		});
	}

	private void requestComments() {
		if (param == null) {
			param = OKHttpParam.builder();
		}
		// Always asks for page 1 with 5 items, so only the first five comments are shown. The same
		// 5 is the threshold for the more link below.
		param.put("pageIndex", "1");
		param.put("pageSize", "5");
		param.put("id", id);
		OKHttp.post("http://api.shop.example/?svc=post_comment&cmd=index",param.jsonParam(),TAG,new OKHttpUIHandler(CommentModel.class) {
			@Override
			public void onSuccess(Object model) {
				Log.e("OKHttpUIHandler","onSuccess");
				try{
					CommentModel commentModel = (CommentModel) model;
					KKYUtil.log("OKHttpUIHandler","详情-评论列表：" + commentModel.getData());
					// A missing data field counts as no comments. getTotalItem must hold
					// integer text, since only NullPointerException is caught here.
					totalItems=commentModel.getData()!=null?Integer.parseInt(commentModel.getData().getTotalItem()):0;
					// An empty or missing list hides the whole comment area but does not clear
					// news. Items from an earlier reply stay in the adapter while hidden.
					if(commentModel.getData()!=null&&commentModel.getData().getRecordList().size()>0){
						news.clear();
						lin_bottom.setVisibility(View.VISIBLE);
						List<CommentEntity> listNewsEntity= commentModel.getData().getRecordList();
						news.addAll(listNewsEntity);
						adapter.notifyDataSetChanged();
					}else{
						lin_bottom.setVisibility(View.GONE);
					}
					// For example, a totalItem of "7" gives 7, which is more than the 5 shown, so
					// the more link appears. A totalItem of "5" keeps it hidden.
					if(totalItems>5){
						id_more_tv.setVisibility(View.VISIBLE);
					}else{
						id_more_tv.setVisibility(View.GONE);
					}
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onErr(String errMsg) {
				Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.lin_1:
				KeyBoardUtils.hideSoftInput(this);
				break;
			case R.id.id_dis:
				// Empty input is refused with a toast before any request is made.
				// TextUtils.isEmpty only checks length, so text made only of spaces is still sent.
				dissStr=id_pl_ed.getText().toString();
				if(!TextUtils.isEmpty(dissStr)){
					submitData();
				}else{
					Toast.makeText(this,"请输入要评论的内容",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.re_back:
				finish();
				break;
			case R.id.imageView:
				showShareMenus();
				break;
			case R.id.id_more_tv:
				// Passes on the same id and gid this screen was launched with.
				CommentDetailActivity.startActivity(this,id,gid);
				break;
		}
	}

	private void submitData(){
		if (param == null) {
			param = OKHttpParam.builder();
		}
		// Returns quietly until the detail reply has set detailEntity. The pid and gid sent here
		// come from that entity, not from the launch extras.
		if (detailEntity == null) {
			return;
		}
		param.put("pid", detailEntity.getPid());
		param.put("gid", detailEntity.getGid());
		param.put("comment",dissStr);
		OKHttp.post("http://api.shop.example/?svc=post_comment&cmd=publish",param.jsonParam(),TAG,new OKHttpUIHandler(UnavailModel.class) {
			@Override
			public void onSuccess(Object model) {
				Log.e("OKHttpUIHandler","onSuccess");
				try{
					KeyBoardUtils.hideSoftInput(BusinessDetailActivity.this);
					Toast.makeText(BusinessDetailActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
					// Clears the input and reloads page 1, so the new comment can appear among the
					// first five.
					id_pl_ed.setText("");
					dissStr="";
					requestComments();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onErr(String errMsg) {
				Log.e("OKHttpUIHandler", "onErr item  " + errMsg);
			}
		});
	}


	/**
	 * 分享
	 */
	private void showShareMenus() {
		// The dialog is built once, with its width set to the screen width, and later taps reuse
		// it.
		if (shareMenus == null) {
			shareMenus = new NewsShareMenus(this);
			shareMenus.getWindow().getAttributes().width = (int) KKYApp.screenWidth;
		}
		shareMenus.show(this, newsShareContent);
	}
	@Override
	public void onBackPressed() {
		// The keyboard is hidden after the default back handling has run.
		super.onBackPressed();
		KeyBoardUtils.hideSoftInput(this);//隐藏键盘
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch-down anywhere hides the keyboard. The event is still passed on, so the
		// touched view handles it as usual.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			KeyBoardUtils.hideSoftInput(this);
		}
		return super.dispatchTouchEvent(ev);
	}
}

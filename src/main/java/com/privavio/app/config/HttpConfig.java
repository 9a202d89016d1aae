/*
 * Holds the app's fixed HTTP endpoint strings and three request operation codes as public static
 * final fields that callers read directly. Most endpoints are SERVER followed by a query of the
 * form ?svc=service&cmd=command, where svc and cmd select the server action and the host stays
 * shared. Several constants spell out that same host as a full literal instead: KKY_HEART_BEAT,
 * MY_POST, DELETE_POST, POST_LIVE_INFO, DELETE_COMMENT, MY_COMMENT_LIST, STORE_COLLECT and the two
 * collect list URLs. HOME and API_GET_PINPAI_TYPE name other hosts. Editing SERVER therefore moves
 * only the concatenated constants.
 */
package com.privavio.app.config;

public class HttpConfig {
	/**主页地址*/
	public static final String HOME = "http://www.liveserver.example/";
	/**服务器地址*/
	public static final String SERVER = "http://hb.liveserver.example/";
	/**主播直播心跳*/
	public static final String KKY_HEART_BEAT =  "http://hb.liveserver.example/?svc=live&cmd=host_heartbeat";
	/**获取品牌类型*/
	public static final String API_GET_PINPAI_TYPE = "http://app.liveserver.example/index.php?app=dlp";
	
	/**分享地址*/
	public static final String SHARE_URL = SERVER+"?svc=share&cmd=index&uid=";
	/**谷歌地理位置信息地址*/
	public static final String GOOGLE_GEOCODING = "https://maps.googleapis.com/maps/api/geocode/json?result_type=country|administrative_area_level_1|administrative_area_level_2|administrative_area_level_3&key=YOUR_GOOGLE_API_KEY&latlng=";
	
	/**用户注册*/
	public static final String API_REGISTER_WITH_PASSWORD = SERVER + "?svc=account&cmd=register";
	/**密码登陆*/
	public static final String API_LOGIN_WITH_PASSWORD = SERVER + "?svc=account&cmd=login_with_password";
	
	/**手机登陆*/
	public static final String API_LOGIN = SERVER + "?svc=account&cmd=fastlogin";
	/**发送手机验证码*/
	public static final String API_CHECK_PHONE = SERVER+ "?svc=account&cmd=phonesms";
	/**获取直播类型*/
	public static final String API_GET_LIVE_TYPE = SERVER+ "?svc=convert&cmd=live_type";
	/**首页热门数据*/
	public static final String API_HOME_HOT_LIST = SERVER+ "?svc=list&cmd=hot";
	/**获取最新列表*/
	public static final String API_HOME_LATEST_LIST = SERVER+ "?svc=list&cmd=new";
	/**获取关注列表*/
	public static final String API_HOME_ATTENTION_LIST = SERVER+ "?svc=list&cmd=follow";
	/**获取用户中心信息*/
	public static final String API_GET_USER_CENTER_INFO = SERVER+ "?svc=user&cmd=get_my_info";
	/**用户关注*/
	public static final String API_ATTENTION_USER = SERVER + "?svc=user&cmd=add_follow";
	/**用户取消关注*/
	public static final String API_CANCEL_ATTENTION_USER = SERVER + "?svc=user&cmd=cancel_follow";
	/**获取关注视频*/
	public static final String API_HOME_FOLLOW_HISTORY_LIST = SERVER + "?svc=list&cmd=follow_video";
	/**获取直播间观览用户卡片*/
	public static final String API_GET_ROOM_USER_CARD = SERVER + "?svc=user&cmd=get_info_by_id_inroom";
	/**直播间获取主播属性*/
	public static final String API_GET_ROOM_HOST_CARD = SERVER + "?svc=user&cmd=get_host_info";
	/**用户视频列表*/
	public static final String API_USER_HISTORY_LIST = SERVER + "?svc=user&cmd=get_video_list";
	/**用户修改*/
	public static final String API_UPDATE_USER_FIELD = SERVER + "?svc=user&cmd=update";
	/**获取用户主页信息*/
	public static final String API_USER_HOME = SERVER+ "?svc=user&cmd=get_info_by_id";
	/**获取视频列表*/
	public static final String API_GET_VIDEO_LIST = SERVER+ "?svc=list&cmd=industry_vod";
	/**用户经验*/
	public static final String API_USER_GRAD = SERVER+ "?svc=user&cmd=exp";
	/**检查账户余额*/
	public static final String API_GET_EXCHANGE_INF = SERVER+ "?svc=user&cmd=get_money_info";
	/**金币兑换*/
	public static final String API_VOTE_EXCHANGE = SERVER+ "?svc=exchange&cmd=coin";
	/**获取虚拟币列表*/
	public static final String API_ACCOUNT_GOODS = SERVER+ "?svc=pay&cmd=get_goods_list";
	/**获取微信支付订单信息*/
	public static final String API_GET_WX_ORDER = SERVER+ "?svc=wechat_pay&cmd=send";
	/**取得支付订单信息*/
	public static final String API_GET_PAY_ORDER = SERVER+ "?svc=pay&cmd=send";
	/**取得礼物列表*/
	public static final String API_GET_GIFT_LIST = SERVER+ "?svc=gift&cmd=list";
	/**发送礼物校验*/
	public static final String API_CHECK_GIFT_SEND = SERVER+ "?svc=gift&cmd=send";
	/**获取粉丝排行榜*/
	public static final String API_GET_FANS_RANK_LIST = SERVER+ "?svc=rank&cmd=list";
	/**获取用户关注*/
	public static final String API_GET_USER_ATTENTION = SERVER+ "?svc=user&cmd=follow";
	/**获取用户粉丝*/
	public static final String API_GET_USER_FANS = SERVER+ "?svc=user&cmd=fans";
	/**获取用户黑名单*/
	public static final String API_GET_BLOCK_LIST = SERVER+ "?svc=user&cmd=block_info";
	/**获取新闻详情*/
	public static final String API_GET_NEWS_DETAIL = SERVER+ "?svc=post_topic&cmd=index";
	/**获取新闻头条*/
	public static final String API_GET_TOUTIAO_LIST = SERVER+ "?svc=post_bar&cmd=recommend_post";
	/**获取热门新闻列表*/
	public static final String API_GET_HOME_LIST = SERVER+ "?svc=post_bar&cmd=group_post";
	/**获取圈子列表*/
	public static final String API_GET_YEQIAN_LIST = SERVER+ "?svc=post_bar&cmd=group_list";
	/**获取管理员列表*/
	public static final String API_GET_ADMIN_LIST = SERVER+ "?svc=user&cmd=admin_list";
	/**获取新闻列表*/
	public static final String API_GET_BUSINESS_LIST = SERVER+ "?svc=post_bar&cmd=short_post";
	/**搜索用户*/
	public static final String API_USER_SEARCH = SERVER+ "?svc=user&cmd=search";
	/**获取新闻类型*/
	public static final String API_GET_BUSINESS_TYPE = SERVER+ "?svc=post_bar&cmd=post_type";
	/**我的发表列表*/
	public static final String MY_POST = "http://hb.liveserver.example/?svc=post_bar&cmd=my_post";
	/**删除帖子*/
	public static final String DELETE_POST = "http://hb.liveserver.example/?svc=post_topic&cmd=drop";
	/**搜索资讯列表*/
	public static final String API_GET_SERACH_NEWS_LIST = SERVER+ "?svc=post_bar&cmd=search_post";
	/**获取视频直播列表*/
	public static final String API_GET_VIDEO_LIVE_LIST = SERVER+ "?svc=list&cmd=industry_live";
	/**获取热门直播列表*/
	public static final String API_GET_HOT_LIVE_LIST = SERVER+ "?svc=list&cmd=hot";
	/**热门视频列表*/
	public static final String API_GET_HOT_VIDEO_LIST = SERVER+ "?svc=list&cmd=hot_video";
	/**发现视频列表*/
	public static final String API_GET_FIND_VIDEO_LIST = SERVER+ "?svc=list&cmd=all_video";
	/**获取直播信息*/
	public static final String API_GET_LIVE_INFO = SERVER+ "?svc=live&cmd=get_room_info";
	/**创建直播*/
	public static final String POST_LIVE_INFO = "http://hb.liveserver.example/?svc=live&cmd=start";
	/**结束直播*/
	public static final String API_LIVE_END = SERVER+ "?svc=live&cmd=end";
	/**获取直播结束信息*/
	public static final String API_LIVE_END_INFO = SERVER+ "?svc=live&cmd=get_live_totalize";
	/**发送飞屏弹幕*/
	public static final String API_SEND_FLY_WORD = SERVER+ "?svc=gift&cmd=send_fly_word";
	/**获取评论列表*/
	public static final String API_GET_COMMENT_LIST = SERVER+ "?svc=post_comment&cmd=index";
	/**提交评论*/
	public static final String API_SUBMIT_DISCUSS = SERVER+ "?svc=post_comment&cmd=publish";
	/**用户认证申请*/
	public static final String API_USER_VERIFY = SERVER+ "?svc=user&cmd=application";
	/**获取互相关注好友*/
	public static final String API_GET_SPECIAL_FRIENDS = SERVER+ "?svc=user&cmd=both_follow";
	/**获取机器人列表*/
	public static final String API_GET_ROBOT_LIST = SERVER+ "?svc=robot&cmd=get_all";
	/***提交用户反馈*/
	public static final String API_USER_FEED_BACK = SERVER+ "?svc=user&cmd=feedback";
	/**C2C批量获取用户信息*/
	public static final String API_GET_C2C_INFO = SERVER+ "?svc=user&cmd=get_info_by_ids";
	/**开启收费直播*/
	public static final String API_PAY_ROOM_BY_PERIOD = SERVER+ "?svc=gift&cmd=send_ticket";
	/**获取相关帖子*/
	public static final String API_GET_NEWS_DETAIL_ABOUT = SERVER+ "?svc=post_bar&cmd=related_post";
	/**第三方登录绑定手机号*/
	public static final String API_BIND_PHONE = SERVER+ "?svc=account&cmd=bindphone";
	/**兑换列表*/
	public static final String API_EXCHANGE_LIST = SERVER+ "?svc=exchange&cmd=get_coin_list";
	/**广告列表*/
	public static final String API_HOME_BANNER_LIST = SERVER+ "?svc=list&cmd=slide";
	/***获取系统默认消息*/
	public static final String API_GET_SYSTEM_DEFAULT_MSG = SERVER + "?svc=message&cmd=index";
	/**绑定微信*/
	public static final String API_BIND_WX = SERVER + "?svc=wechat_redpack&cmd=bind";
	/***设置管理员*/
	public static final String API_SET_ADMIN = SERVER + "?svc=user&cmd=add_admin";
	/***取消管理员*/
	public static final String API_CANCEL_ADMIN = SERVER + "?svc=user&cmd=cancel_admin";
	/****************************黑名单操作*****************************/
	/***加黑*/
	public static final String API_ADD_BLOCK_BY_UID = SERVER + "?svc=user&cmd=add_block";
	/***取消黑名单*/
	public static final String API_ADD_CANCEL_BLOCK_BY_UID = SERVER + "?svc=user&cmd=cancel_block";
	/**抢红包*/
	public static final String API_DRAW_RED_PACKAGE = SERVER + "?svc=wechat_redpack&cmd=send";
	/**举报用户*/
	public static final String API_REPORT_USER = SERVER + "?svc=user&cmd=report";
	/**禁言用户*/
	public static final String API_MUTE_USER = SERVER + "?svc=user&cmd=add_mute";
	/**重置密码*/
	public static final String API_RESET_PASSWORD = SERVER + "?svc=account&cmd=reset_password";
	/**获取金额记录列表*/
	public static final String API_GET_DRAW_RECORD_LIST = SERVER + "?svc=exchange&cmd=get_money_log";
	/**手机号登陆*/
	@Deprecated
	public static final String API_LOGIN_BY_PHONE = SERVER + "?svc=account&cmd=phonelogin";
	/**退出登录*/
	public static final String API_LOGIN_OUT = SERVER + "?svc=account&cmd=logout";
	/**认证用户状态校验*/
	public static final String API_USER_CHECK_VERIFY = SERVER + "?svc=user&cmd=get_status";
	/**删除评论*/
	public static final String DELETE_COMMENT = "http://hb.liveserver.example/?svc=post_comment&cmd=drop";
	/**我的评论列表*/
	public static final String MY_COMMENT_LIST = "http://hb.liveserver.example/?svc=post_comment&cmd=my_comment";
	/**收藏店铺*/
	public static final String STORE_COLLECT= "http://hb.liveserver.example/?svc=post_topic&cmd=collect_store";
	/**店铺--我收藏的列表*/
	public static final String MY_COLLECT_STORE_LIST = "http://hb.liveserver.example/?svc=post_topic&cmd=collect_store_list";
	/**产品--我收藏的列表*/
	public static final String MY_COLLECT_GOODS_LIST = "http://hb.liveserver.example/?svc=post_topic&cmd=collect_goods_list";
	/**操作代码*/
	public static final int REQUEST_OPERA_INIT = 0;
	/**
	 * The three REQUEST_OPERA codes are distinct ints: 0 for INIT, 1 here for REFRESH and 2 for
	 * LOAD. As compile-time constants they can serve directly as case labels in a switch. Any new
	 * code needs a value not already taken, or two operations would compare equal.
	 */
	public static final int REQUEST_OPERA_REFRESH = 1;
	/**
	 * LOAD is the largest code, 2, so a new code added after it would take 3.
	 */
	public static final int REQUEST_OPERA_LOAD = 2;//上拉加载
}

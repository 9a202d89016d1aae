/*
 * Holds app-wide constants: the permissions needed to start a broadcast, and the city array
 * resource for each province.
 */
package com.privavio.app.config;

import android.Manifest;

import com.huobao.zhangying.R;

/**
 * ARRAY_CITY has 34 entries, and index i belongs to province i, so 0 gives beijing_city_item and
 * 33 gives aomen_city_item; inserting or reordering in either array shifts every later pairing.
 */
public class Config {
	/**开播所需权限：摄像头、麦克风*/
	public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	/**各省份的城市列表，与 R.array.province_item 的省份一一对应、顺序相同*/
	public static final int[] ARRAY_CITY = {
			R.array.beijing_city_item, R.array.tianjin_city_item, R.array.hebei_city_item,
			R.array.shanxi_city_item, R.array.neimenggu_city_item, R.array.liaoning_city_item,
			R.array.jilin_city_item, R.array.heilongjiang_city_item, R.array.shanghai_city_item,
			R.array.jiangsu_city_item, R.array.zhejiang_city_item, R.array.anhui_city_item,
			R.array.fujian_city_item, R.array.jiangxi_city_item, R.array.shandong_city_item,
			R.array.henan_city_item, R.array.hubei_city_item, R.array.hunan_city_item,
			R.array.guangdong_city_item, R.array.guangxi_city_item, R.array.hainan_city_item,
			R.array.chongqing_city_item, R.array.sichuan_city_item, R.array.guizhou_city_item,
			R.array.yunnan_city_item, R.array.xizang_city_item, R.array.shaanxi_city_item,
			R.array.gansu_city_item, R.array.qinghai_city_item, R.array.ningxia_city_item,
			R.array.xinjiang_city_item, R.array.taiwan_city_item, R.array.xianggang_city_item,
			R.array.aomen_city_item};
}

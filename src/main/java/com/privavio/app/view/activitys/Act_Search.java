/*
 * Search landing screen: it hides the title bar, loads hot keywords from the server into a grid,
 * and sends the keyword typed in the search box to one of two result screens. The first button and
 * grid taps open the search list through SkipUtils and close this screen. The second button opens
 * the store list with the keyword as the "key" extra and keeps this screen on the back stack.
 */
package com.privavio.app.view.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huobao.zhangying.R;
import com.privavio.app.adapter.Adapter_SearchKey;
import com.privavio.app.okhttp.https.Http;
import com.privavio.app.okhttp.https.HttpListener;
import com.privavio.app.okhttp.https.HttpUtil;
import com.privavio.app.utils.SkipUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

//搜索首页
public class Act_Search extends HuobaoBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	@ViewInject(R.id.gridview)
	private GridView gridview;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.btn_1)
	private TextView btn_shang;
	@ViewInject(R.id.btn_2)
	private TextView btn_dian;
	private Adapter_SearchKey adapter;

	@Override
	protected int getContentView() {
		return R.layout.layout_search;
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected void init() {
		btn_shang.setOnClickListener(this);
		btn_dian.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		
		mAbTitleBar.setVisibility(View.GONE);

		adapter = new Adapter_SearchKey(context);
		gridview.setAdapter(adapter);
		getData();
	}
	
	public void onBackClick(View view){
		finish();
	}

	private void getData() {
		// Asks the search endpoint for hot keywords; the reply's "retval" field is a JSON array of
		// strings.
		Map<String, String> map = HttpUtil.getParams("app","search","act","hotkeywords");
		Http.getInstant().sendRequest(context, map, new HttpListener() {
					@Override
					public void onHttpSuccess(String result) {
						JSONObject object = JSON.parseObject(result);
						String retval = object.getString("retval");
						List<String> list = JSON.parseArray(retval, String.class);
						// The strings are appended to the adapter in server order; an error leaves
						// the grid unchanged.
						adapter.addAll(list);
					}

					@Override
					public void onHttpError(String error) {
					}
				});
	}
	
	private void onDianClick(){
		// The input is trimmed, so a box holding only spaces counts as empty and shows the prompt
		// instead of searching.
		String key = edt_search.getText().toString().trim();
		if(TextUtils.isEmpty(key)){
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, Act_StoreList.class);
			intent.putExtra("key", key);
			startActivity(intent);
		}
	}
	
	private void onShangClick(){
		String key = edt_search.getText().toString().trim();
		if(TextUtils.isEmpty(key)){
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}else{
			// Only the keyword argument is filled; the other filters are passed as null.
			SkipUtils.skipToSearchList(context, null,  key, null, null, null, null);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The tapped hot keyword is used as it is, without touching the search box.
		String str = adapter.getItem(position);
		SkipUtils.skipToSearchList(context, null,  str, null, null, null, null);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			onShangClick();
			break;
		case R.id.btn_2:
			onDianClick();
			break;
		default:
			break;
		}
	}
}

/*
 * Searches users by the typed text, lists the matches in pages, and opens a user's home screen
 * when one is tapped. Each non-empty text change and each press of the search button starts a
 * fresh query through doSearch, and pull-up uses the same method to append the next page. The
 * isRequest flag is shared by every call: while a query is in flight, further calls are dropped,
 * not queued, and either callback clears the flag. The callback replaces or appends to results,
 * which the adapter reads directly, and then sets the pull mode through listEmpty.
 */
package com.privavio.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.UserSearchListAdapter;
import com.privavio.app.adapter.holder.SearchResultViewHolder;
import com.privavio.app.model.list.SearchResultContent;
import com.privavio.app.model.response.SearchModel;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.utils.KKYUtil;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.MEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播搜索界面
 */
public class UserSearch extends UIBase
implements View.OnClickListener, PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, TextWatcher {
	public static final String TAG = UserSearch.class.getSimpleName();
	private static final int HANDLE_REFRESH_COMPLETE = 1;
	private List<SearchResultContent> results = new ArrayList<SearchResultContent>();
	private UserSearchListAdapter mAdapter;
	private PullToRefreshListView ptrRefreshView;
	private int mOpera = 0;
	private ListView mListView;
	private ListEmptyView emptyView;
	private OKHttpParam param;
	/**
	 * Sent once, when the param object is first built.
	 */
	private int pageSize = 20;
	private int currentAllRecords = 0;
	private int pageIndex = 1;
	private EditText mInput;
	private ImageButton clearInputBtn;
	private Button searchBtn;
	
	/**
	 * True from the moment a query is sent until one of its callbacks runs.
	 */
	private boolean isRequest = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_search);
		
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		
		init();
	}
	
	private void init() {
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mInput = (MEditText) findViewById(R.id.search_input_view);
		mInput.addTextChangedListener(this);
		clearInputBtn = (ImageButton) findViewById(R.id.clear_search_input_btn);
		clearInputBtn.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		
		ptrRefreshView = (PullToRefreshListView) findViewById(R.id.user_search_pull_refresh_list);
		ptrRefreshView.setOnRefreshListener(this);
		mListView = ptrRefreshView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		emptyView = new ListEmptyView(this);
		// No query runs when the screen opens, so the empty view is marked loaded right away.
		emptyView.loaded();
		emptyView.setMsg(getString(R.string.list_empty_title));
		mListView.setEmptyView(emptyView);
		mListView.setDivider(null);
		mAdapter = new UserSearchListAdapter(this, results);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text made only of spaces hides the clear button, yet afterTextChanged still searches for
		// it, because TextUtils.isEmpty("  ") is false.
		if (TextUtils.getTrimmedLength(s) > 0) {
			if (clearInputBtn.getVisibility()!=View.VISIBLE) {
				clearInputBtn.setVisibility(View.VISIBLE);
			}
		} else {
			if (clearInputBtn.getVisibility()==View.VISIBLE) {
				clearInputBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so typing "ab" can start two queries. The second is dropped if the
		// first is still pending.
		if (!TextUtils.isEmpty(s)) {
			doSearch(0, false);
		}
	}
	
	private void doSearch(int opera, boolean hideSoft) {
		if (hideSoft) {
			// The keyboard is hidden before the in-flight check, so pressing search hides it even
			// when the query itself is dropped.
			hideSoftInput(mInput);
		}
		if (!isRequest) {
			if (TextUtils.isEmpty(mInput.getText())) {
				
			}
			mOpera = opera;
			if (param == null) {
				param = OKHttpParam.builder(false);
				param.put("pageSize", pageSize);
			}
			// pageIndex and skey are rewritten on each call; pageSize stays from the first build.
			param.put("pageIndex", 1);
			if (mOpera == 2) {
				// pageIndex holds the last loaded page, so ask for the next one
				param.put("pageIndex", pageIndex + 1);
			}
			// The raw text is sent, spaces included.
			param.put("skey", mInput.getText().toString());
			isRequest = true;
			
			OKHttp.post("http://api.example/?svc=user&cmd=search", param.jsonParam(), TAG, new OKHttpUIHandler(SearchModel.class) {
				
				@Override
				public void onSuccess(Object model) {
					SearchModel response = (SearchModel) model;
					// Cleared before any parsing, so a NullPointerException caught below still
					// leaves later searches possible.
					isRequest = false;
					if (ptrRefreshView!=null) {
						ptrRefreshView.onRefreshComplete();
					}
					KKYUtil.log("查询列表数据：" + response.getResponseStr());
					try {
						// A new search (0) replaces the results, takes the new total, and restarts
						// paging at 1.
						if (mOpera==1 || mOpera == 0) {
							currentAllRecords = response.getData().getTotalItem();
							results.clear();
							pageIndex = 1;
						} else {
							// Uses the size before this page is added. With 50 matches, 20 are
							// loaded; a pull-up asks for page 2, and since 20 < 50, pageIndex
							// becomes 2.
							if (currentAllRecords > 0 && results.size() > 0 && results.size() < currentAllRecords) {
								pageIndex++;
							}
						}
						results.addAll(response.getData().getUserlist());
						mAdapter.notifyDataSetChanged();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					listEmpty(results.size()==0);
					emptyView.setMsg(UserSearch.this.getString(R.string.list_empty_title));
				}
				
				@Override
				public void onErr(String errMsg) {
					// A failed query leaves the old results on screen.
					listEmpty(results.size()==0);
					isRequest = false;
					if (ptrRefreshView!=null) {
						ptrRefreshView.onRefreshComplete();
					}
					emptyView.setMsg(UserSearch.this.getString(R.string.list_empty_title));
				}
			});
		}
	}
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case HANDLE_REFRESH_COMPLETE:
			if (ptrRefreshView!=null) {
				ptrRefreshView.onRefreshComplete();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			onBackPressed();
			break;
		case R.id.search_btn:
			doSearch(0, true);
			break;
		case R.id.clear_search_input_btn:
			// Setting empty text fires the watcher, but afterTextChanged skips empty input, so the
			// old results stay listed.
			mInput.setText("");
			clearInputBtn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped user comes from the row's holder tag, not from position.
		if (view.getTag() != null && view.getTag() instanceof SearchResultViewHolder) {
			SearchResultViewHolder holder = (SearchResultViewHolder) view.getTag();
			SearchResultContent content = holder.getContent();
			KKYUtil.log(TAG, "点击了：" + content.getUid()+"@"+content.getNickname());
			Intent intent = new Intent(this, UserHome.class);
			intent.putExtra("extra_param_key_uid", content.getUid());
			startActivity(intent);
		}
	}
	/**
	 * Pull-down does nothing here, and listEmpty only ever sets DISABLED or PULL_FROM_END.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
		// With 20 of 50 loaded, this asks for the next page. With none loaded, or all loaded, it
		// sends 1, the value HANDLE_REFRESH_COMPLETE, so the spinner stops.
		if (results.size()!=0 && results.size() < currentAllRecords) {
			doSearch(2, false);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
	
	protected void hideSoftInput(View input) {
		if (input != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(input.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Empty results turn pulling off entirely; otherwise only pull-up is offered.
	 */
	public void listEmpty(boolean isEmpty) {
		if (ptrRefreshView != null) {
			if (isEmpty) {
				ptrRefreshView.setMode(PullToRefreshView.Mode.DISABLED);
			} else {
				ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_END);
			}
		}
	}
}

/*
 * Searches companies by keyword as the user types and returns the tapped company to the caller.
 * Each edit that leaves text, the search button and a pull-down all call doSearch, which clears
 * results and posts the keyword. The isRequest flag keeps a single request in flight; when it
 * ends, the handler compares its keyword with the current input and searches again if they differ.
 * Responses fill results, which the adapter shows, and listEmpty switches the pull mode by whether
 * anything was found. Tapping a row returns its CompanyEntity under "data" in the result intent
 * and closes the screen.
 */
package com.privavio.app.view.activitys;

import android.app.Activity;
import android.content.Context;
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
import com.privavio.app.adapter.CompanySearchListAdapter;
import com.privavio.app.adapter.holder.SearchCompanyViewHolder;
import com.privavio.app.model.CompanyModel;
import com.privavio.app.model.entity.CompanyEntity;
import com.privavio.app.okhttp.OKHttp;
import com.privavio.app.okhttp.handler.OKHttpUIHandler;
import com.privavio.app.okhttp.param.OKHttpParam;
import com.privavio.app.pulltorefresh.PullToRefreshListView;
import com.privavio.app.pulltorefresh.PullToRefreshView;
import com.privavio.app.view.UIBase;
import com.privavio.app.view.custom.ListEmptyView;
import com.privavio.app.view.custom.MEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司信息搜索
 */

public class CompanySearch extends UIBase implements View.OnClickListener,
        PullToRefreshView.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, TextWatcher {
    public static final String TAG = "CompanySearch";
    private static final int HANDLE_REFRESH_COMPLETE = 1;

    private PullToRefreshListView ptrRefreshView;
    private ListView mListView;
    private ListEmptyView emptyView;
    private CompanySearchListAdapter mAdapter;
    private Button searchBtn;
    private ImageButton clearInputBtn;
    /**
     * Backing list of the adapter; doSearch clears it and notifies the adapter on each call, and
     * the response refills it.
     */
    private List<CompanyEntity> results = new ArrayList<>();
    private EditText mInput;
    /**
     * True while a search request is pending; doSearch sets it, and both response handlers clear
     * it before doing anything else.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_search);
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
        emptyView.loaded();
        emptyView.setMsg(getString(R.string.list_empty_title));
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mAdapter = new CompanySearchListAdapter(this, results);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while the input holds non-blank text, so spaces alone
        // hide it.
        if (TextUtils.getTrimmedLength(s) > 0) {
            if (clearInputBtn.getVisibility() != View.VISIBLE) {
                clearInputBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearInputBtn.getVisibility() == View.VISIBLE) {
                clearInputBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit that leaves text runs a search. Emptying the field does not, so the results
        // from the last search stay on screen.
        if (!TextUtils.isEmpty(s)) {
            doSearch(false);
        }
    }

    private void doSearch(boolean hideSoft) {
        // results is cleared even when the call then returns early on isRequest, and the adapter
        // is notified here. The pending response refills the list.
        results.clear();
        mAdapter.notifyDataSetChanged();
        if (hideSoft)
            hideSoftInput(mInput);

        // Only one request runs at a time. An edit made while one is pending is searched when
        // that request completes.
        if (isRequest) return;
        if (TextUtils.isEmpty(mInput.getText())) {
        }
        isRequest = true;
        // The keyword is captured so the handlers can tell whether the input changed while the
        // request was out. An empty input is still posted, with an empty keyword.
        final String keyword = mInput.getText().toString();
        OKHttpParam param = OKHttpParam.builder();
        param.put("k", keyword);
        param.put("hy", "hb10001");
        String url = "http://api.example/?svc=convert&cmd=company_list";
        OKHttp.post(url, param.jsonParam(), "search ", new OKHttpUIHandler(CompanyModel.class) {
            @Override
            public void onSuccess(Object arg0) {
                isRequest = false;
                // A stale response: if the input now differs from the keyword and is not empty,
                // the result is dropped and the current text is searched. For example, a reply for
                // "ab" that arrives after the user typed "abc" starts a search for "abc". If the
                // input was emptied, the old keyword's results are still shown.
                if (!keyword.equals(mInput.getText().toString()) && !TextUtils.isEmpty(mInput.getText())) {
                    doSearch(false);
                    return;
                }
                CompanyModel company = (CompanyModel) arg0;
                if (ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
                List<CompanyEntity> models = company.getData();
                if (models != null && models.size() > 0) {
                    results.addAll(models);
                    mAdapter.notifyDataSetChanged();
                }
                // An empty result turns pulling off; any result allows a pull from the end.
                listEmpty(results.size() == 0 ? true : false);
                emptyView.setMsg(getString(R.string.list_empty_title));
            }

            @Override
            public void onErr(String arg0) {
                isRequest = false;
                // Same stale-keyword check as in onSuccess. On a failure for the current keyword,
                // results is still empty from the doSearch call, so the empty view is shown and
                // pulling is turned off.
                if (!keyword.equals(mInput.getText().toString()) && !TextUtils.isEmpty(mInput.getText())) {
                    doSearch(false);
                    return;
                }
                listEmpty(results.size() == 0 ? true : false);
                if (ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
                emptyView.setMsg(getString(R.string.list_empty_title));
            }
        });
    }

    @Override
    public void handleMsg(Message message) {
        super.handleMsg(message);
        switch (message.what) {
            case HANDLE_REFRESH_COMPLETE:
                // Stops the refresh indicator when this message code arrives.
                if (ptrRefreshView != null) ptrRefreshView.onRefreshComplete();
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_back_btn:
                onBackPressed();
                break;
            case R.id.search_btn:
                // isRequest is passed as hideSoft, so the keyboard is hidden only while a request
                // is pending. That call then clears results and stops at the isRequest check.
                doSearch(isRequest);
                break;
            case R.id.clear_search_input_btn:
                // Setting empty text fires the watcher, which hides the button and skips the
                // search because the text is empty; the explicit GONE sets the same state.
                mInput.setText("");
                clearInputBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a SearchCompanyViewHolder are ignored.
        if (view.getTag() != null && view.getTag() instanceof SearchCompanyViewHolder) {
            SearchCompanyViewHolder viewHolder = (SearchCompanyViewHolder) view.getTag();
            CompanyEntity content = viewHolder.getContent();
            Intent intent = new Intent();
            // The caller receives the chosen entity under the "data" extra, with RESULT_OK.
            intent.putExtra("data", content);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
        // Reruns the search for the current input; if a request is pending, this only clears the
        // list.
        doSearch(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {

    }

    /**
     * Hides the keyboard for the window of the given view; a null view is ignored.
     */
    protected void hideSoftInput(View input) {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called after each response with whether results is empty. A list with results allows only a
     * pull from the end, and an empty list allows no pull.
     */
    public void listEmpty(boolean empty) {
        if (ptrRefreshView != null) {
            if (empty) ptrRefreshView.setMode(PullToRefreshView.Mode.DISABLED);
            else ptrRefreshView.setMode(PullToRefreshView.Mode.PULL_FROM_END);
        }
    }
}

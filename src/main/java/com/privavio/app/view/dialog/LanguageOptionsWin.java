/*
 * Shows the owning settings screen's language list in a dialog and applies the user's choice when
 * the dialog is left. A tap records the language's code and marks that row as the only selected
 * one. The switch happens in save, which both the top-bar back button and the hardware back key
 * call, and save always dismisses.
 */
package com.privavio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.LanguageListAdapter;
import com.privavio.app.model.list.Language;
import com.privavio.app.view.UserSetting;

/*
 * 语言选项列表对话框
 */
public class LanguageOptionsWin extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private UserSetting userSetting;
    private ListView mListView;
    private LanguageListAdapter mAdapter;
    /**
     * The settings screen is both the dialog's context and the target of the switch; languageID is
     * the language in effect when the dialog opens.
     */
    public LanguageOptionsWin(UserSetting context, int languageID) {
        super(context, R.style.dialog);
        mCurrentLanguage = languageID;
        userSetting = context;
        init(context);
    }

    private int mCurrentLanguage;
	/**
	 * Code of the tapped language, or -1 until a row is tapped.
	 */
	private int selected = -1;
    private void init(Context context) {
        setContentView(R.layout.user_setting_language_win);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.language_options_list_view);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        // The adapter wraps the same LANGUAGES list that onItemClick edits, so changing the flags
        // and then notifying the adapter redraws the marks.
        mAdapter = new LanguageListAdapter(context,userSetting.LANGUAGES);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null && view.getTag() instanceof Language) {
            Language language = (Language) view.getTag();
			selected = language.getCode();
            // 更新列表选中状态
            for (Language language1 :userSetting.LANGUAGES){
                language1.setSelected(false);
            }
            // The code comes from the row's tag, but the flag is set by position, so this relies
            // on the adapter listing LANGUAGES in their own order.
            userSetting.LANGUAGES.get(position).setSelected(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                save();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean toParent = true;
        if (paramInt == KeyEvent.KEYCODE_BACK) {
			save();
            toParent = false;
        } else {
			toParent = super.onKeyDown(paramInt, paramKeyEvent);
        }
        return toParent;
    }

	public void save(){
		// With no pick, or a pick equal to the current language (code 2 while mCurrentLanguage is
		// 2), the dialog closes without switching.
		if(selected == -1 || selected == this.mCurrentLanguage){
			dismiss();
			return;
		}
        // 切换到所选语言
		if (userSetting != null) {
     		userSetting.switchLanguage(selected);
		}
	    dismiss();
	}
}

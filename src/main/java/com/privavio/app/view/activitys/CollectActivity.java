/*
 * Shows the user's collected items on two CollectFragment pages, switched by a two-button radio
 * group. Only the first page is added at start. The second is created then, but only added when
 * its button is first checked. Each switch hides every added page, then shows or adds the chosen
 * one in a new transaction. It also recolours the buttons so the checked one is white.
 */
package com.privavio.app.view.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.BaseActivity;
import com.huobao.zhangying.R;
import com.privavio.app.view.fragment.fragment.CollectFragment;

/**
 * name : CollectActivity
 * des :  收藏
 */
public class CollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private RelativeLayout re_back;
	private TextView top_view;
	private RadioGroup rgroup_mine;
	private RadioButton rbtn_mx, rbtn_zj;
	private FrameLayout fra_main;
	private FragmentManager fm;
	/**
	 * Holds the transaction in progress. onCheckedChanged replaces it with a new one before
	 * hideFragment adds hide steps to it, so hideFragment must only run after beginTransaction.
	 */
	private FragmentTransaction fragmentTransaction;
	private CollectFragment zxFragment1;
	private CollectFragment zxFragment2;

	public static void startAction(Context context){
		Intent intent=new Intent(context,CollectActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_layout);
		re_back = (RelativeLayout) findViewById(R.id.re_back);
		top_view = (TextView) findViewById(R.id.top_view);
		top_view.setText("我的收藏");
		re_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rgroup_mine = (RadioGroup) findViewById(R.id.rgroup_mine);
		rbtn_mx = (RadioButton) findViewById(R.id.rbtn_mx);
		rbtn_zj = (RadioButton) findViewById(R.id.rbtn_zj);
		fra_main = (FrameLayout) findViewById(R.id.zj_fra);
		rbtn_mx.setTextColor(getResources().getColor(R.color.white));
		rbtn_zj.setTextColor(getResources().getColor(R.color.text_dark));
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		// Looking fragments up by tag reuses any that the manager restored after recreation,
		// instead of creating and adding duplicates. The same tags are used when the fragments are
		// added.
		zxFragment1 = (CollectFragment) fm.findFragmentByTag("collect_0");
		if (zxFragment1 == null) {
			zxFragment1 = CollectFragment.builder(0,true);
		}
		zxFragment2 = (CollectFragment) fm.findFragmentByTag("collect_1");
		if (zxFragment2 == null) {
			zxFragment2 = CollectFragment.builder(1,false);
		}
		// Only the first page is added now. The second waits until it is first selected.
		if (!zxFragment1.isAdded()) {
			fragmentTransaction.add(R.id.zj_fra, zxFragment1, "collect_0");
		}
		fragmentTransaction.commit();
		rgroup_mine.setOnCheckedChangeListener(this);
	}

	private void hideFragment() {
		if (zxFragment1 != null && zxFragment1.isAdded()) {
			fragmentTransaction.hide(zxFragment1);
		}
		if (zxFragment2 != null && zxFragment2.isAdded()) {
			fragmentTransaction.hide(zxFragment2);

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// A transaction can only be committed once, so each switch starts a new one.
		fragmentTransaction = fm.beginTransaction();
		switch (checkedId) {
			case R.id.rbtn_mx:
				rbtn_mx.setTextColor(getResources().getColor(R.color.white));
				rbtn_zj.setTextColor(getResources().getColor(R.color.text_dark));
				// Hides both pages first. The chosen page is then shown if it is already added, or
				// added under its tag on first use.
				hideFragment();
				if (zxFragment1.isAdded()) {
					fragmentTransaction.show(zxFragment1);
				} else {
					fragmentTransaction.add(R.id.zj_fra, zxFragment1, "collect_0");
				}
				break;
			case R.id.rbtn_zj:

				rbtn_zj.setTextColor(getResources().getColor(R.color.white));
				rbtn_mx.setTextColor(getResources().getColor(R.color.text_dark));
				hideFragment();
				if (zxFragment2.isAdded()) {
					fragmentTransaction.show(zxFragment2);
				} else {
					fragmentTransaction.add(R.id.zj_fra, zxFragment2, "collect_1");
				}
				break;
		}
		fragmentTransaction.commit();
	}
}

/*
 * Shows one product's specs as rows, each with a size, a price, a stock count and a quantity
 * counter, and posts every quantity change on EventBus as a Changed event. The event carries the
 * price delta, the count delta and the spec id. Data arrives as a Serializable Guige in the
 * fragment arguments through getInstant, and onCreateContentView unpacks it before it builds the
 * adapter. A row's count comes first from the counts map edited in this fragment, and otherwise
 * from the cart specs matched by spec id. Each row list is read by index: 0 is size, 1 is price, 2
 * is stock and 3 is spec id.
 */
package com.privavio.app.view.fragment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.huobao.zhangying.R;
import com.privavio.app.base.dialog.BaseDialog;
import com.privavio.app.view.activitys.store.entity.Changed;
import com.privavio.app.view.activitys.store.entity.Gouwuche_spec;
import com.privavio.app.view.activitys.store.entity.Guige;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class Fragment_Guige_ListView extends AbFragment {
    /**
     * Cart specs holding the starting quantity for each spec id; when null, every row that has not
     * been edited starts at zero.
     */
    private List<Gouwuche_spec> _specs;
    private List<List<String>> list;
    private String goodsid;
    /**
     * checkNum skips the cart lookup only when this equals -123; it starts at 0.
     */
    private int num = 0;
    private Adapter adapter;
    /**
     * Quantity per spec id as set by taps or the dialog here; it overrides the cart value, so a
     * recycled row view shows the edited number and not the starting cart number.
     */
    private Map<String, Integer> counts = new HashMap<String, Integer>();

    /**
     * Stores the Guige under the key "data", which getIntent reads back, so both keys must match.
     */
    public static Fragment_Guige_ListView getInstant(Guige guige) {
        Fragment_Guige_ListView fragment = new Fragment_Guige_ListView();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", guige);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_guige_listview, null);
        // Must run before the adapter is built, because it fills list, goodsid and _specs from the
        // arguments.
        getIntent();

        ListView listview = (ListView) view.findViewById(R.id.listview);

        adapter = new Adapter(getActivity(), list);
        listview.setAdapter(adapter);


        // Posting defers showContentView until the current message has finished, after this view
        // has been returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        });


        return view;
    }

    private void getIntent() {
        // Assumes the fragment was built through getInstant, so that a Guige is present under
        // "data".
        Guige guige = (Guige) getArguments().getSerializable("data");
        list = guige.list;
        goodsid = guige.goodsid;
        _specs = guige._specs;
    }


    /**
     * @param change    差值  点击加减的值
     * @param numChange 数量的差值  点击加减的值
     */
    private void sendChange(float change, int numChange, String type) {
        // Subscribers receive per-tap deltas rather than totals: a minus tap on a row priced 12.5
        // posts -12.5 and -1 with that row's spec id.
        Changed ch = new Changed();
        ch.setChange(change);
        ch.setNumChange(numChange);
        ch.setType(type);
        EventBus.getDefault().post(ch);
    }

    /**
     * 检测 购物车数量
     * 显示 购物车中该规格的数量
     */

    private void checkNum(TextView tv_number, String id) {
        // A count set in this list wins. Without cart specs, the row shows zero. Only the first
        // spec whose id matches is shown.
        Integer changed = counts.get(id);
        if (changed != null) {
            tv_number.setText(changed + "");
            return;
        }
        tv_number.setText("0");
        if (_specs == null || num == -123) {
            return;
        }
        for (Gouwuche_spec _spec : _specs) {
            if (_spec.spec_id.equals(id)) {
                tv_number.setText(_spec.num + "");
                return;

            }

        }
    }


    private class Adapter extends QuickAdapter<List<String>> {
        public Adapter(Context context, List<List<String>> data) {
            super(context, R.layout.item_guige_listview, data);
        }


        @Override
        protected void convert(BaseAdapterHelper helper, final List<String> item) {
            final int position = helper.getPosition();
            // Even positions get the first selector and odd positions get the second, which
            // alternates row backgrounds.
            if (position % 2 == 0) {
                helper.getView().setBackgroundResource(R.drawable.selector_listview_1);
            } else {
                helper.getView().setBackgroundResource(R.drawable.selector_listview_2);
            }

            TextView tv_chicun = helper.getView(R.id.tv_chicun);//尺寸
            TextView tv_jiage = helper.getView(R.id.tv_jiage);//价格
            TextView tv_jianshu = helper.getView(R.id.tv_jianshu);//件数

            tv_chicun.setText(item.get(0));
            tv_jiage.setText("￥" + item.get(1));
            tv_jianshu.setText(item.get(2) + "件");

            final TextView tv_jian = helper.getView(R.id.tv_jian);
            final TextView tv_jia = helper.getView(R.id.tv_jia);
            final TextView tv_number = helper.getView(R.id.tv_number);
            // Column 3 is the spec id; it is the key for counts, the cart lookup and every posted
            // event.
            checkNum(tv_number, item.get(3));

            tv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The displayed text is the working count, so each tap parses it back before
                    // changing it.
                    int num = Integer.parseInt(tv_number.getText().toString().trim());
                    // The count never drops below zero, and a tap at zero posts no event.
                    if (num != 0) {
                        num--;
                        tv_number.setText(String.valueOf(num));
                        counts.put(item.get(3), num);
                        sendChange(-Float.parseFloat(item.get(1)), -1, item.get(3));
                    }
                }
            });

            tv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.parseInt(tv_number.getText().toString().trim());
                    // For goodsid "2" the count is capped at one: tapping plus at 1 shows a toast
                    // and posts nothing.
                    if (goodsid != null && goodsid.equals("2") && num >= 1) {
                        Toast.makeText(getActivity(), "此商品只能进货一册", Toast.LENGTH_SHORT).show();
                    } else {
                        num++;
                        tv_number.setText(String.valueOf(num));
                        counts.put(item.get(3), num);
                        sendChange(Float.parseFloat(item.get(1)), 1, item.get(3));
                    }

                }
            });

            tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty stock column counts as out of stock, and the dialog is not opened.
                    if (TextUtils.isEmpty(item.get(2))) {
                        Toast.makeText(context, "此商品没有库存", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final int oldNum = Integer.parseInt(tv_number.getText().toString().trim());
                    // The dialog is capped by the stock count in column 2, and by 1 for goodsid "2".
                    // oldNum is captured before it opens so the posted count is a delta: going
                    // from 3 to 5 posts +2.
                    int max = Integer.parseInt(item.get(2));
                    if (goodsid != null && goodsid.equals("2")) {
                        max = Math.min(max, 1);
                    }
                    BaseDialog.showEditTextDialog(context, oldNum, max, new BaseDialog.OnDialogSelectListener() {
                        @Override
                        public void onSelect(String s) {
                            // With a price of 10, going from 5 to 3 posts -20 and -2, and going
                            // from 3 to 5 posts 20 and 2.
                            int num = Integer.parseInt(s);
                            tv_number.setText(num + "");
                            counts.put(item.get(3), num);
                            sendChange(Float.parseFloat(item.get(1)) * (num - oldNum), num - oldNum, item.get(3));
                        }
                    });
                }
            });
        }
    }
}

/*
 * Lists purchasable coin products for the UserAccount screen. Each row shows the coin amount, the
 * tips and a buy button priced in dollars or yuan depending on isUSD. A buy tap carries the
 * product in the button tag and hands it to the screen's onOrder, reached through a weak
 * reference, so the order is skipped once that reference has been cleared.
 */
package com.privavio.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.list.UserAccountProductContent;
import com.privavio.app.view.UserAccount;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserAccountProductListAdapter extends BaseAdapter<UserAccountProductContent> implements View.OnClickListener{

    private boolean isUSD = false;
    private WeakReference<UserAccount> accountWeak;

    public UserAccountProductListAdapter(UserAccount account, List<UserAccountProductContent> data) {
        super(account, data);
        accountWeak = new WeakReference<UserAccount>(account);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserAccountProductContent content = data.get(position);

        // No holder is used, so each bind looks up the child views by id again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.user_account_product_list_item_view, null);
        }

        TextView valueView = (TextView) convertView.findViewById(R.id.value_view);
        valueView.setText(content.getCoin());

        TextView extraView = (TextView) convertView.findViewById(R.id.extra_msg_view);
        extraView.setText(content.getTips());

        Button buy = (Button) convertView.findViewById(R.id.buy_btn);
        // isUSD is read only at bind time, so after setUSD the list has to be redrawn for prices
        // to change; for example, money 6 shows as $6 or ￥6.
        if(isUSD) {
            buy.setText("$" + content.getMoney());
        } else {
            buy.setText("￥" + content.getMoney());
        }
        buy.setTag(content);
        buy.setOnClickListener(this);

        // Set visible first so a recycled former last row gets its divider back; only the final
        // position hides it.
        convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        if(data.size() > 0 && position == data.size() - 1) {
            convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    public boolean isUSD() {
        return isUSD;
    }

    public void setUSD(boolean isUSD) {
        this.isUSD = isUSD;
    }

    @Override
    public void onClick(View v) {
        // The tag check ignores views not bound by getView, and a cleared weak reference drops the
        // order without any message.
        if(v.getTag() != null && v.getTag() instanceof UserAccountProductContent && accountWeak != null && accountWeak.get() != null) {
            accountWeak.get().onOrder((UserAccountProductContent) v.getTag());
        }
    }
}

/*
 * Lists company search results by name, reusing row views through SearchCompanyViewHolder and
 * hiding the divider under the last row. getView stamps each entity with its row position, which
 * onClick reads back from a CompanyBean tag before refreshing the list.
 */
package com.privavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.holder.SearchCompanyViewHolder;
import com.privavio.app.model.entity.CompanyBean;
import com.privavio.app.model.entity.CompanyEntity;

import java.util.List;

public class CompanySearchListAdapter extends BaseCommonAdapter<CompanyEntity> implements
        View.OnClickListener {
    public static final String TAG = "UserSearchListAdapter";

    public CompanySearchListAdapter(Context context, List<CompanyEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CompanyEntity content = data.get(position);
        // Stores the index so a click handler can find this entity in data again.
        content.setPosition(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.company_search_result_list_item_view, null);
            SearchCompanyViewHolder holder = new SearchCompanyViewHolder(convertView);
            convertView.setTag(holder);
        }
        SearchCompanyViewHolder holder = (SearchCompanyViewHolder) convertView.getTag();
        // Shown again first because a recycled view may come from the last row; only the final
        // position hides it.
        holder.showDivider();
        if (data.size() > 0 && position == data.size() - 1) {
            holder.hideDivider();
        }
        holder.setContent(content);

        holder.companyNmaeView.setText(content.getCompname());

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only views tagged with a CompanyBean react, and the stored position must still be in
        // range for data or get throws.
        if (v.getTag() != null && v.getTag() instanceof CompanyBean) {
            CompanyBean contenttemp = (CompanyBean) v.getTag();
            int position = contenttemp.getPosition();
            CompanyEntity content = data.get(position);
            notifyDataSetChanged();
        }
    }
}

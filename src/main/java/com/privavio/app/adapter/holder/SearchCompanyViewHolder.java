/*
 * Finds the company-name and divider views of one company search row once. It keeps the
 * CompanyEntity bound to that row, and the divider helpers toggle visibility only on change.
 */
package com.privavio.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.huobao.zhangying.R;
import com.privavio.app.model.entity.CompanyEntity;

public class SearchCompanyViewHolder {

    /**
     * Bound entity; null until setContent is called.
     */
    private CompanyEntity content;

    public TextView companyNmaeView;
    public View divider;

    public SearchCompanyViewHolder(View itemView) {
        companyNmaeView = (TextView) itemView.findViewById(R.id.company_tv);
        divider = itemView.findViewById(R.id.item_divider);
    }

    public CompanyEntity getContent() {
        return content;
    }

    public void setContent(CompanyEntity content) {
        this.content = content;
    }

    /**
     * Uses INVISIBLE, not GONE, so the row height stays the same when the divider is hidden.
     */
    public void hideDivider() {
        if (divider.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.INVISIBLE);
        }
    }

    public void showDivider() {
        if (divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}

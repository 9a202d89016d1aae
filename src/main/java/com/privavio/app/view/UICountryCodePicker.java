/*
 * Builds a sectioned list from a string-array resource, adding a header item wherever the group
 * letter changes. The picked entry is returned to the caller. Headers are type 1 and entries are
 * type 2, and only a tap on type 2 gives a result.
 */
package com.privavio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huobao.zhangying.R;
import com.privavio.app.adapter.CountryPickListAdapter;
import com.privavio.app.model.list.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家/地区区号：按首字母分组列出，选中后以 selected_code（不带“+”的区号）和
 * selected_country（名称）返回 RESULT_OK。
 */
public class UICountryCodePicker extends UIBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CountryPickListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_country_code_picker);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

        // 每项为“分组字母,名称,区号”，已按分组排好；分组变化处插入分组标题
        List<Country> countries = new ArrayList<>();
        // Starts as null so the first item always opens a group.
        String group = null;
        for (String item : getResources().getStringArray(R.array.country_code_list)) {
            // Each item needs at least three comma-separated fields, or f[1] or f[2] throws; a
            // comma inside a name would shift the code into the wrong field.
            String[] f = item.split(",");
            // Grouping relies on the array being sorted: groups in the order A, B, A would produce
            // two A headers.
            if (!f[0].equals(group)) {
                group = f[0];
                countries.add(new Country(1, group, null, null));
            }
            // Each entry keeps its group letter with name f[1] and code f[2].
            countries.add(new Country(2, group, f[1], f[2]));
        }
        adapter = new CountryPickListAdapter(this, countries);
        ListView listView = (ListView) findViewById(R.id.country_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Country country = adapter.getItem(position);
        // Header taps are ignored and the screen stays open.
        if (country.getListViewType() == 2) {
            Intent data = new Intent();
            data.putExtra("selected_code", country.getCode());
            data.putExtra("selected_country", country.getName());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back_btn) {
            // Leaving by back sets no result, so the caller gets RESULT_CANCELED.
            onBackPressed();
        }
    }
}

/*
 * Shows the questions and answers from the bundled faq.json asset as a plain list, one row per
 * entry with the answer below its question.
 */
package com.ellaria.vpn.main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ellaria.vpn.base.BaseActivity;
import com.ellaria.vpn.bean.Faq;
import com.ellaria.vpn.bean.FaqBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> items = new ArrayList<>();
        // If the asset is missing or cannot be parsed, the trace is printed and the list shows
        // only the rows added before the failure, possibly none.
        try (InputStream is = getAssets().open("faq.json")) {
            FaqBean faqBean = JSON.parseObject(is, FaqBean.class);
            for (Faq faq : faqBean.getGeneral()) {
                items.add(faq.getQ() + "\n" + faq.getA());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
    }
}

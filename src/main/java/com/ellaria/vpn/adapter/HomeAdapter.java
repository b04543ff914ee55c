/*
 * Renders each HomeInfoBean as an item_layout row showing its icon resource and title, and holds
 * no state beyond the list passed to the constructor.
 */
package com.ellaria.vpn.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ellaria.vpn.R;
import com.ellaria.vpn.bean.HomeInfoBean;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {

    public HomeAdapter(List<HomeInfoBean> data) {
        super(R.layout.item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean item) {
        helper.setImageResource(R.id.iv_icon, item.getIconResId());
        helper.setText(R.id.tv_title, item.getTitle());
    }
}

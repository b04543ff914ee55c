/*
 * Binds each AppInfo to a row showing its icon, its name and a proxy switch, and writes switch
 * changes back into the item's proxy flag. A primary item cannot be switched on: the change is
 * dropped and the list is redrawn, so the switch shows the stored value again.
 */
package com.ellaria.vpn.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ellaria.vpn.R;
import com.ellaria.vpn.bean.AppInfo;

import java.util.List;

public class AllowedAppAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    public AllowedAppAdapter(List<AppInfo> data) {
        super(R.layout.item_app_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppInfo appInfo) {

        helper.setImageDrawable(R.id.iv_app_icon, appInfo.getIcon());
        helper.setText(R.id.tv_app_name, appInfo.getName());
        // Clears the old listener before setChecked, because a recycled row still holds the
        // listener of its previous item, and setChecked would fire it and overwrite that item's
        // proxy flag.
        helper.setOnCheckedChangeListener(R.id.switch_proxy, null);
        helper.setChecked(R.id.switch_proxy, appInfo.isProxy());
        helper.setOnCheckedChangeListener(R.id.switch_proxy, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (appInfo.isPrimaryItem()) {
                        notifyDataSetChanged();
                        return;
                    }
                }
                appInfo.setProxy(isChecked);
            }
        });
    }
}

/*
 * Builds each row of the vehicle team list. A row is created and its views are looked up once,
 * then reused through a ViewHolder stored in the row's tag. The team name fills the title. A
 * summary line is built from the optional manager name, the driver count and the vehicle count,
 * joined by "｜". The icon is set from the team's relation type.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleTeamInfo;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;

/**
 * 车队信息列表的帮助类
 * ****/
public class VehicleTeamAdapter extends NiuListBaseAdapter<VehicleTeamInfo> {


    /**
     * Overwritten on every getRealView call with the parent's context, so it is only reliable
     * during a bind.
     */
    private Context context;

    @Override
    protected View getRealView(int position, View view, ViewGroup viewGroup) {
        context = viewGroup.getContext();
        ViewHolder holder = null;
        // A recycled view without a tag is treated like a fresh one, so every row that is bound
        // has a ViewHolder to cast.
        if (view == null || view.getTag() == null) {
            // Inflated with a null root, so the item layout's own layout params are not applied
            // against the list.
            view = getLayoutInflater(context).inflate(
                    R.layout.listview_vehicletem_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        VehicleTeamInfo vehicleTeamInfo = mDatas.get(position);
        UserSimpleInfo manangerInfo = vehicleTeamInfo.getManager();
        // Collects the summary shown in tv_vehicleTeam_info. With a manager name, 3 drivers and 2
        // vehicles it reads "负责人 <name>｜司机 3｜载具 2".
        StringBuffer transportInfos = new StringBuffer();
        if (manangerInfo != null) {
            String manangerName = manangerInfo.getUserName();
            // The manager segment and its separator are added only for a non-empty name. Otherwise
            // the text starts at the driver count.
            if (!TextUtils.isEmpty(manangerName)) {
                transportInfos.append("负责人 " + manangerName);
                transportInfos.append("｜");
            }
        }
        String teamName = vehicleTeamInfo.getTeamName();
        holder.tv_companyName.setText(StringUtils.getString(teamName));

        int driverCount = vehicleTeamInfo.getDrivercount();
        // Driver and vehicle counts are always appended, so the line is never empty even when both
        // are 0.
        transportInfos.append("司机 " + driverCount);
        transportInfos.append("｜");


        int vehicleCount = vehicleTeamInfo.getVehicleCount();
        transportInfos.append("载具 " + vehicleCount);


        // Only relation types 1 and 2 set an image. Any other value leaves whatever drawable the
        // reused row already showed.
        int relationType = vehicleTeamInfo.getRelationType();
        switch (relationType) {
            case 1:
                holder.iv_icon.setImageResource(R.drawable.logo);
                break;
            case 2:
                holder.iv_icon.setImageResource(R.drawable.logo);
                break;

        }
        holder.tv_vehicleTeam_info.setText(StringUtils.getString(transportInfos.toString()));
        return view;
    }


    /**
     * Caches the three child views so a recycled row skips repeated findViewById calls.
     */
    static class ViewHolder {

        ImageView iv_icon;
        TextView tv_companyName;
        TextView tv_vehicleTeam_info;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
            tv_vehicleTeam_info = (TextView) view.findViewById(R.id.tv_vehicleTeam_info);
        }
    }

}

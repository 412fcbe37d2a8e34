/*
 * Lists vehicles granted to the user, reusing the public vehicle row layout and its inflater,
 * including the phone link and distance label. Only the mapping from the granted vehicle's fields
 * to the row views differs.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.utils.AndroidUtils;

import java.text.DecimalFormat;

/**
 * 授权车辆列表适配器
 */
public class CarIngrantedListAdapter extends AbstractPathLikeListAdapter<GrantedVehicleListBean.GrantedVehicle> {
    /**
     * The "#" pattern prints no fraction digits and no grouping, so 12.6 prints as 13.
     */
    protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");

    public CarIngrantedListAdapter(Context context, int ownerId) {
        super(context, ownerId, R.layout.public_car_list_item);
    }

    @Override
    ItemInflater initItemInflater(Context context) {

        return new CarIngrantedListItemInflater(context);
    }

    /**
     * 授权车辆列表项填充器
     */
    public static class CarIngrantedListItemInflater extends CarForPublicListAdapter.CarForPublicListItemInflater {

        public CarIngrantedListItemInflater(Context context) {
            super(context);

        }

        @Override
        void fillData(int position, Object obj, ListItem holder1) {
            GrantedVehicleListBean.GrantedVehicle item = (GrantedVehicleListBean.GrantedVehicle) obj;

            CarForPublicListAdapter.CarListItem holder = (CarForPublicListAdapter.CarListItem) holder1;
            holder.iconView.setImageResource(R.drawable.cxz_location_icon_overt_vehicles);

            holder.ownerView.setText(item.curUser);
            holder.lpnoView.setText(item.lpno);
            holder.phoneView.setText(item.curUserPhone);
            holder.descView.setText(item.serviceTypeDesc);
            // An empty distance shows as "0m". Any other value must parse as a decimal number, and
            // the cast then drops its fraction: "1500.8" becomes 1500 and takes the kilometre
            // branch.
            if (AndroidUtils.isStringEmpty(item.distance)) {
                holder.markView.setText(getDistanceRepresentation(0));
            } else {
                double d = Double.parseDouble(item.distance);
                holder.markView.setText(getDistanceRepresentation((int) d));
            }

            changePhoneView(holder.phoneView);

            displayRemoteImage(item.picture, holder.brandView);

        }

    }

}

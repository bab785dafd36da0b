/*
 * Fills a list of vehicles, each row showing brand, model and licence plate with a checkbox, and
 * lets at most one vehicle be chosen at a time. The public isVehicleSet flag records whether a
 * choice is held. Choosing stores the vehicle's id and type image in SessionManager and hides the
 * soft keyboard, and unticking clears the stored id. Tapping anywhere on the row toggles its
 * checkbox, so both paths go through the same checked-change listener.
 */
package com.ixrivo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivo.pojo.Workpalce;
import com.ixrivo.utility.SessionManager;

import java.util.ArrayList;

/**
 * <h>AdapterVehicleList</h>
 */
public class AdapterVehicleList extends ArrayAdapter<Workpalce> {

    /**
     * True while a vehicle is chosen. Each bind ticks a row only when this is set and the row's
     * vehicle id equals the stored one.
     */
    public boolean isVehicleSet;
    private ArrayList<Workpalce> workpalces;
    private SessionManager sessionManager;
    private Context context;

    /**
     * The list is kept by reference; getCount and getItem read it directly.
     */
    public AdapterVehicleList(Context context, ArrayList<Workpalce> workpalce) {
        super(context, R.layout.vehicle_list_layout, workpalce);
        this.context =context;
        this.workpalces = workpalce;
        sessionManager = new SessionManager(context);
    }

    public int getCount() {
        return workpalces.size();
    }

    public Workpalce getItem(int position) {
        return workpalces.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // A view without a holder tag is not reused; a fresh row is inflated and its holder is
        // stored in the tag.
        if (convertView == null || convertView.getTag() == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.vehicle_list_layout, parent, false);
            holder.tvBrand = (TextView) convertView.findViewById(R.id.tv_brand);
            holder.vehicleModel = (TextView) convertView.findViewById(R.id.tv_model);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tvVehcleLicense = (TextView) convertView.findViewById(R.id.tv_vehicle_no);
            holder.ll_vehicle = (LinearLayout) convertView.findViewById(R.id.ll_vehicle);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        holder.tvBrand.setText(workpalces.get(position).getBrand());
        holder.vehicleModel.setText(workpalces.get(position).getVehModle());
        holder.tvVehcleLicense.setText(workpalces.get(position).getLicPlateNum());

        // The tag holds the position, which the listener reads back to find the vehicle.
        holder.checkBox.setTag(position);



        final View finalConvertView = convertView;
        final ViewHolder finalHolder = holder;
        holder.ll_vehicle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggling the box fires the checked-change listener set below, just as a
                        // direct tap on it would.
                        if (finalHolder.checkBox.isChecked()){
                            finalHolder.checkBox.setChecked(false);
                        }else {
                            finalHolder.checkBox.setChecked(true);
                        }

                    }


                });

        // A recycled row shows the tick of the vehicle it now holds (none after a search cleared it).
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isVehicleSet && sessionManager.getVehicleID().equals(workpalces.get(position).getVehileId()));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A tick while a vehicle is already chosen is undone at once, so a second vehicle
                // can't be picked until the first is unticked.
                if ((b && isVehicleSet)) {

                    compoundButton.setChecked(false);

                } else if (!isVehicleSet && b) {

                    isVehicleSet = true;

                    Log.v("PK selected item",compoundButton.getTag()+" "+workpalces.get((int) compoundButton.getTag()).getVehileId());

                    // Saved as text; unticking later replaces it with an empty string.
                    sessionManager.setVehicleID("" + workpalces.get((int) compoundButton.getTag()).getVehileId());
                    sessionManager.setTypeImage(workpalces.get((int) compoundButton.getTag()).getTypeImage());
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is closed using the row's window token, captured in
                    // finalConvertView.
                    imm.hideSoftInputFromWindow(finalConvertView.getWindowToken(), 0);

                }


                else if (!b) {
                    // enabling vehicle function of clicking again on the selected vehicle

                    sessionManager.setVehicleID("");
                    // Clearing the flag lets the next tick on any row be accepted.
                    isVehicleSet = false;

                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvBrand;
        TextView vehicleModel;
        TextView tvVehcleLicense;
        CheckBox checkBox;
        LinearLayout ll_vehicle;

    }
}

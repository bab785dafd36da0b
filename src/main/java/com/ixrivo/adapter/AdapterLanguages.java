/*
 * Shows a list of languages, each row a name and a checkbox, and keeps the ticked one stored as
 * the language setting in SessionManager. Every bound checkbox is collected, so ticking one row
 * can untick the others through resetAll before the new id is saved. Unticking a row saves 1
 * instead. A row whose id matches the saved language is ticked again when it is bound, so the list
 * opens showing the current choice.
 */
package com.ixrivo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixrivo.pojo.GetLanguagelist;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

/**
 * <h>AdapterLanguages</h>
 */
public class AdapterLanguages extends RecyclerView.Adapter<AdapterLanguages.MyViewHolder> {
    Context context;
    private SessionManager sessionManager;
    ArrayList<GetLanguagelist> mData;

    private boolean isLanguageSet = false;
    /**
     * Gets one entry per bind call, so a reused row's box may be in it more than once.
     */
    private ArrayList<CheckBox> checkboxes = new ArrayList<>();

    /**
     * The list is held by reference, not copied, and its items' selected flags are changed in
     * place.
     */
    public AdapterLanguages(ArrayList<GetLanguagelist> mData, Activity context) {
        this.mData = mData;
        this.context = context;
        sessionManager = new SessionManager(context);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLanguage;
        public CheckBox checkboxlayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvLanguage = (TextView) itemView.findViewById(R.id.tv_language);
            checkboxlayout = (CheckBox) itemView.findViewById(R.id.checkbox);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.languages_list_layout, parent, false);
        // here we use custom holder named MyViewHolder...
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.tvLanguage.setText(mData.get(position).getName());

        holder.checkboxlayout.setTag(position);
        // A reused row starts unticked, without running the listener of the row it showed.
        holder.checkboxlayout.setOnCheckedChangeListener(null);
        holder.checkboxlayout.setChecked(false);

        holder.checkboxlayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // resetAll comes first because it unticks any previously ticked box, whose
                // listener then saves 1; the id saved next overwrites that.
                if (b) {
                    resetAll();

                    try {
                        // A non-numeric or null id makes parseInt throw, and 0 is saved instead.
                        sessionManager.setLang(Integer.parseInt(mData.get(position).getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        sessionManager.setLang(0);
                    }

                    // resetAll also unticked this box, so it is ticked again here.
                    compoundButton.setChecked(true);
                    mData.get(position).setSelected(true);

                } else if (!b) {
                    compoundButton.setChecked(false);
                    mData.get(position).setSelected(false);
                    sessionManager.setLang(1);
                }
            }
        });

        // adding all checkboxes to arraylist for resetting the rest when one checbox is checked.
        checkboxes.add(holder.checkboxlayout);

        Utility.printLog("LANGUAGE id " + mData.get(position).getId() + " pos " + position);
        Utility.printLog("LANGUAGE session " + sessionManager.getLang() + " pos " + position);
        // prefilling the default  selected language when getting into activity.

            if (mData.get(position).getId().equals(String.valueOf(sessionManager.getLang()))){
                // Ticking here runs the listener above, which unticks every collected box and
                // saves this same id again.
                holder.checkboxlayout.setChecked(true);

            }
    }

    @Override
    public int getItemCount() {
        return mData.size();

    }

     /**
      * Unticks every collected box, which runs the listener of any box that was ticked and so
      * saves 1, then clears the selected flag of every item.
      */
     public void resetAll() {

        for (int i = 0; i < checkboxes.size(); i++) {
            checkboxes.get(i).setChecked(false);

        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
        }
    }
}

/*
 * Lists the languages passed in the intent extra LANGUAGE in a vertical RecyclerView through
 * AdapterLanguages. Both the back icon and the done text only close the screen, and this activity
 * neither reads nor saves a choice itself.
 */
package com.ixrivo.driver;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivo.adapter.AdapterLanguages;
import com.ixrivo.pojo.GetLanguagelist;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

public class SelectLanguage extends AppCompatActivity {

    private AdapterLanguages adapter;
    private RecyclerView listview;
    private SessionManager sessionManager;
    private  ProgressDialog mdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // The extra is read as a Serializable and cast to the list type; if the caller passed
        // none, this is null.
        ArrayList<GetLanguagelist> mData = (ArrayList<GetLanguagelist>)getIntent().getSerializableExtra("LANGUAGE");
        sessionManager = new SessionManager(this);
        mdialog = Utility.GetProcessDialog(this);
        ImageView ivBackbtn = (ImageView) findViewById(R.id.iv_back);
        TextView tv_done = (TextView) findViewById(R.id.tv_done);
        ivBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview = (RecyclerView) findViewById(R.id.rv_language_list);
        // A missing extra becomes an empty list, so the adapter is always built with a non-null
        // list and the screen simply shows no rows.
        if(mData == null){mData = new ArrayList<>();}
        adapter = new AdapterLanguages(mData,this);
        // A vertical LinearLayoutManager gives a single scrolling column; the RecyclerView needs a
        // layout manager to place any rows.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(llm);
        listview.setAdapter(adapter);


    }


}

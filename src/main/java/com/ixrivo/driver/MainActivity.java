/*
 * Inflates the home layout and wires two text views as links: tv_profile starts ProfileActivity
 * and tv_terms starts TermandCondtion. Neither click finishes this screen, so Back from either one
 * returns here.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The home screen: opens the driver's profile and the terms.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView tv_profile = (TextView) findViewById(R.id.tv_profile);
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                // Started without flags or extras, so the profile screen gets no data from here.
                startActivity(intent);
            }
        });

        TextView tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TermandCondtion.class);
                startActivity(intent);
            }
        });
    }
}

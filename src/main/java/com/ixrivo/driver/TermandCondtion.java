/*
 * Screen with two buttons that open the driver terms of use or the privacy policy in
 * WebViewActivity, each only after a network check, plus a back area that closes the screen. Both
 * buttons go through one onClick that switches on the view id.
 */
package com.ixrivo.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivo.utility.Utility;
import com.ixrivo.utility.WebViewActivity;

public class TermandCondtion extends FragmentActivity implements View.OnClickListener {

	private TextView termbutton,policybutton;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_and_condition_screen);
		// The action bar is hidden, and the ll_back_btn layout below serves as the back control.
		getActionBar().hide();
		// Called during onCreate, it sets the animation for the transition into this screen.
		overridePendingTransition(R.anim.go_in, R.anim.go_out);
		initLayout();
	}

	private void initLayout() {
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
		Typeface oswaldLight = Typeface.createFromAsset(getAssets(),"fonts/Oswald-Light.ttf");
		TextView tv_id_text=(TextView)findViewById(R.id.tv_id_text);
		tv_id_text.setTypeface(type);

		TextView tvBackBtn = (TextView) findViewById(R.id.tv_back_button);
		tvBackBtn.setTypeface(oswaldLight);
		LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_back_btn);
		// Tapping the back area only finishes this activity, which returns to whichever screen
		// started it.
		llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		termbutton = (TextView) findViewById(R.id.terms_of_use_btn);
		termbutton.setTypeface(type);
		termbutton.setOnClickListener(this);

		policybutton = (TextView) findViewById(R.id.policy_btn);
		policybutton.setTypeface(type);
		policybutton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
			// Each case opens its page only when a network connection is available. Offline, an
			// alert with the no-internet text is shown and no screen is opened.
			switch (v.getId()) {
			case R.id.terms_of_use_btn:

				if (Utility.isNetworkAvailable(TermandCondtion.this)) {
					startWebActivity("http://superadmin.driverapp.example/drv_terms_of_use.php",getResources().getString(R.string.terms_of_use));
				} else {
					Utility.showAlertDialog(getResources().getString(R.string.app_name),
							getResources().getString(R.string.alert_no_internet), TermandCondtion.this);
				}
				break;
			case R.id.policy_btn:

				if (Utility.isNetworkAvailable(TermandCondtion.this)) {
					startWebActivity("http://superadmin.driverapp.example/drv_privacy_policy.php",getResources().getString(R.string.privacy_policy_btn));
				} else {
					Utility.showAlertDialog(getResources().getString(R.string.app_name),
							getResources().getString(R.string.alert_no_internet), TermandCondtion.this);
				}
				break;

			default:
				break;
			}
	}
	/**
	 * Puts the url under the "web_url" extra key and the title under "TITLE", then starts
	 * WebViewActivity with the same animations used elsewhere in this screen.
	 */
	private void startWebActivity(String url,String title) {
		Bundle parameters = new Bundle();
		Intent i = new Intent(TermandCondtion.this, WebViewActivity.class);
		parameters.putString("web_url", url);
		parameters.putString("TITLE", title);
		i.putExtras(parameters);
		startActivity(i);
		overridePendingTransition(R.anim.go_in, R.anim.go_out);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}

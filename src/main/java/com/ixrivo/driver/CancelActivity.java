/*
 * Shows a list of cancellation reasons for a job and reports the server's answer to a cancel
 * request. On creation it reads the job ids from the intent, builds a callback, and starts
 * fetching the reasons. When the reasons arrive, the list adapter is built and handed that
 * callback. The submit button then asks the adapter to send the cancel with the stored ids. A
 * successful cancel comes back through the callback to mAbortJourneyHandler, which publishes a
 * status update and shows a dialog.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivo.adapter.Cancel_Adapter;
import com.ixrivo.pojo.AppointmentDetailData;
import com.ixrivo.pojo.CancelResponsePojo;
import com.ixrivo.pojo.CancellationReasons;
import com.ixrivo.utility.AppConstants;
import com.ixrivo.utility.CancellationCallback;
import com.ixrivo.utility.MyAlertDialogs;
import com.ixrivo.utility.MyPubnub;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class CancelActivity extends Activity{
	private AppointmentDetailData appointmentDetailData;

	private RecyclerView reasons_list;
	private Cancel_Adapter cancel_adapter;
	/**
	 * Ids taken from the intent extras "sid" and "bid". They are passed unchanged to the adapter
	 * on submit.
	 */
	private  String sid="",bid="";
	/**
	 * Handed to the adapter so that the adapter's cancel result reaches mAbortJourneyHandler.
	 * Errors reported through it are ignored.
	 */
	private CancellationCallback callback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_view);

		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// supply at least one extra.
		appointmentDetailData = (AppointmentDetailData) getIntent().getExtras().getSerializable("APPOINTMENT");
		try
		{
			getActionBar().hide();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		sid = getIntent().getStringExtra("sid");
		bid = getIntent().getStringExtra("bid");
		callback =new CancellationCallback() {
			@Override
			public void onSuccessResult(String result, String reason) {
				mAbortJourneyHandler(result, reason);
			}

			@Override
			public void onErrorResult(String error) {

			}
		};
		initLayoutId();
	}

	private void initLayoutId() {
		RelativeLayout transperant_layout = (RelativeLayout) findViewById(R.id.transperant_layout);
		reasons_list = (RecyclerView) findViewById(R.id.cancel_reasons);
		Button submit = (Button) findViewById(R.id.submit);

		LinearLayoutManager mLayoutManager=new LinearLayoutManager(this);
		reasons_list.setLayoutManager(mLayoutManager);
		reasons_list.setItemAnimator(new DefaultItemAnimator());
		// The request is asynchronous, so cancel_adapter stays null until its success callback
		// runs. This is why the submit listener below checks it.
		getCancelationReasons();
		transperant_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The switch matches only this view, so any touch on the transparent area closes
				// the screen without cancelling.
				switch (view.getId()) {
					case R.id.transperant_layout:
						finish();
						break;
				}
				return false;
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reasons may not have loaded yet
				if (cancel_adapter != null) {
					cancel_adapter.submitOnClick(bid, sid);
				}
			}
		});
	}

	/**
	 * Posts the language and user type, and fills the list only if the reply parses with errFlag
	 * "0". With any other flag, or on a network error, only the progress dialog is dismissed.
	 */
	private void getCancelationReasons() {
		String url = "https://services.driverapp.example/services.php/getCancellationReson";

		final ProgressDialog mdialog = Utility.GetProcessDialog(CancelActivity.this);
		mdialog.setMessage(getResources().getString(R.string.please_wait));
		mdialog.show();
		// The dialog cannot be dismissed by the user while the reasons load; only the two
		// callbacks below close it.
		mdialog.setCancelable(false);
		SessionManager sessionManager=new SessionManager(CancelActivity.this);

		JSONObject jsonObject = new JSONObject();
		try

		{
			jsonObject.put("ent_lan", sessionManager.getLang());
			jsonObject.put("ent_user_type", AppConstants.getUserType.value);
			Utility.printLog("JobDetailActivity Cancel request =  " + jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttp3Connection.doOkHttp3Connection(url, OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
			@Override
			public void onSuccess(String result) {
				if (mdialog != null) {
					mdialog.dismiss();
					mdialog.cancel();
				}
				Utility.printLog("JobDetailActivity Cancel response =  "+result);
				Gson gson=new Gson();
				CancellationReasons cancel_pojo=gson.fromJson(result,CancellationReasons.class);
				if (cancel_pojo.getErrFlag().equals("0"))
				{
					// The reasons are copied into a fresh list that the adapter owns.
					ArrayList<String> cancel_reasonsList = new ArrayList<>();
					cancel_reasonsList.addAll(cancel_pojo.getGetdata());
					cancel_adapter=new Cancel_Adapter(CancelActivity.this,cancel_reasonsList,callback);
					reasons_list.setAdapter(cancel_adapter);
				}
			}

			@Override
			public void onError(String error) {
				if (mdialog != null) {
					mdialog.dismiss();
					mdialog.cancel();
				}
				Utility.printLog("JobDetailActivity Cancel Error"+error);
			}
		});

	}
	/**
	 * Parses the cancel reply and picks one of three outcomes by errFlag: 0 succeeds, 1 goes to
	 * the shared API error handler, and any other value shows errMsg as a toast.
	 */
	private void mAbortJourneyHandler(String result, String reason) {
		Gson gson=new Gson();

		Utility.printLog("JobDetailActivity Cancel Response = "+result);

		try
		{
			CancelResponsePojo cancelResponse = gson.fromJson(result, CancelResponsePojo.class);

			// Integer.parseInt throws on a missing or non-numeric flag or number. The catch below
			// then only prints the trace, and the user sees nothing.
			int errFlag = Integer.parseInt(cancelResponse.getErrFlag());
			int errNum = Integer.parseInt(cancelResponse.getErrNum());
			String errMsg = cancelResponse.getErrMsg();

			if (errFlag == 0) {
				SessionManager sessionManager = new SessionManager(getApplicationContext());
				Utility.printLog("publishOnPubnub cancel parms getdt :  " + sessionManager.getDt());
				// Publishes the status "5" with the bid, channel and dt stored in the session, not
				// the bid from this screen's intent.
				MyPubnub. getInstance(getApplicationContext()).publishOrderStatus(sessionManager.getBid1(), sessionManager.getChn(), sessionManager.getDt(), "5");
				MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
				myAlertDialogs.adMoveToMainActivity(CancelActivity.this, getString(R.string.order_cancelled), cancelResponse.getErrMsg(), 0);
			}
			else if (errFlag == 1)
			{
				Utility.apiErrorResponseHandler(CancelActivity.this, errNum, errMsg);
			}
			else
			{
				Toast.makeText(CancelActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}

/*
 * Shows the registration page, whose address comes from the session, inside a WebView, with a
 * blocking progress dialog until the page finishes loading; the back row closes the screen.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

public class RegisterActWithWebView extends Activity {
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_act_with_webview_layout);

        // The dialog is shown before the page starts loading and cannot be cancelled, so it covers
        // the screen until onPageFinished closes it.
        mDialog = Utility.GetProcessDialog(RegisterActWithWebView.this);
        mDialog.setMessage(getResources().getString(R.string.please_wait_dialog_txt));
        mDialog.setCancelable(false);
        mDialog.show();

        if(getActionBar()!=null) {
            getActionBar().hide();
        }
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtn);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RegisterActWithWebView.this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
                RegisterActWithWebView.this.finish();
            }
        });

        WebView webView =(WebView)findViewById(R.id.webview);
        // onPageFinished runs each time a page in this WebView finishes, so later pages also call
        // dismiss on the same dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
            }
        });
        SessionManager sessionManager = new SessionManager(RegisterActWithWebView.this);
        // The address is read from the session at this point; the page shown depends entirely on
        // what was stored there earlier.
        webView.loadUrl(sessionManager.getRegURL());

        // Enables JavaScript and file access for content shown in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
    }
}

package com.my.online.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.my.online.ads.R;

/**
 * Shows a web page in a dialog whose layout and buttons depend on CURRENT_DIALOG: welcome, open or
 * close. Button presses go back to the host through NoticeDialogListener.
 */
public class AdDialogFragment extends DialogFragment {
	public static int DIALOG_WELCOME = 0;
	public static int DIALOG_OPEN =1;
	public static int DIALOG_CLOSE =2;
	
	/**
	 * Set by CustomAdsUtils.showAdd before show(). The fields below are read in onCreateDialog, so
	 * changing them after the dialog is built has no effect.
	 */
	public int CURRENT_DIALOG = DIALOG_WELCOME;
	public String uri = "";
	public String appName = "";
	public String title;
	
	
	NoticeDialogListener mListener;
	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface NoticeDialogListener {
	    public void onDialogPositiveClick(DialogFragment dialog);
	    public void onDialogNegativeClick(DialogFragment dialog);
	    public void onDialogNeutralClick(DialogFragment dialog);
	}

	
	private Handler mHandler = new Handler();

	// Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Verify that the host activity implements the callback interface
	    try {
	        // Instantiate the NoticeDialogListener so we can send events to the host
	        mListener = (NoticeDialogListener) activity;
	    } catch (ClassCastException e) {
	        // The activity doesn't implement the interface, throw exception
	        throw new ClassCastException(activity.toString()
	                + " must implement NoticeDialogListener");
	    }
	}
	
	

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A recreated dialog takes back the type, page and title that onSaveInstanceState kept
		if (savedInstanceState != null) {
			CURRENT_DIALOG = savedInstanceState.getInt("CURRENT_DIALOG");
			uri = savedInstanceState.getString("uri");
			title = savedInstanceState.getString("title");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout

    	View mainView;
    	if(CURRENT_DIALOG == DIALOG_OPEN){
			mainView = inflater.inflate(R.layout.online_add_dialog_generic, null);
			//A text view for the title
   		 	TextView titleView = (TextView) mainView.findViewById(R.id.online_add_title);
			CheckBox disableCheck = (CheckBox) mainView.findViewById(R.id.online_add_disable);
			disableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox can fire after the fragment is detached, and the preferences
					// need a Context. When there is no activity the change is not stored.
					if(getActivity()!= null){
						final SharedPreferences prefs;
						prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
						prefs.edit().putBoolean("disable_open", isChecked).commit();	
					}				
				}
			});	//set click listener
			titleView.setText(title);
			//Close button
			Button close = (Button) mainView.findViewById(R.id.online_add_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// commitAllowingStateLoss lets the close button work after the host has
						// saved its state. Any exception from the removal also skips the neutral
						// callback.
						getFragmentManager().beginTransaction().remove(AdDialogFragment.this).commitAllowingStateLoss();
					    // Send the neutral button event back to the host activity
					    if (mListener != null)
					        mListener.onDialogNeutralClick(AdDialogFragment.this);
					    }catch(Exception e){}
				}
			});
		} else if (CURRENT_DIALOG ==DIALOG_CLOSE) {
			mainView = inflater.inflate(R.layout.online_add_dialog_close, null);
			//A text view for the title
    	 	TextView titleView = (TextView) mainView.findViewById(R.id.online_add_title);
		 	CheckBox disableCheck = (CheckBox) mainView.findViewById(R.id.online_add_disable);
		 	disableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final SharedPreferences prefs;
					prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					prefs.edit().putBoolean("disable_close", isChecked).commit();					
				}
			});	//set click listener
		 	// The close dialog ignores the title field and always shows this fixed question.
		 	titleView.setText(" Are you sure you want to quit?");
			//Yes button
			Button close = (Button) mainView.findViewById(R.id.online_add_yes);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Send the positive button event back to the host activity
				    if (mListener != null) 
				        mListener.onDialogPositiveClick(AdDialogFragment.this);
				}
			});
			Button no = (Button) mainView.findViewById(R.id.online_add_no);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Send the negative button event back to the host activity
				    if (mListener != null) 
				        mListener.onDialogNegativeClick(AdDialogFragment.this);
					
				}
			});
		}else{
			// Any type other than open or close uses this branch. The disable checkbox is hidden,
			// so this dialog cannot be turned off by the user.
			mainView = inflater.inflate(R.layout.online_add_dialog_generic, null);
			//A text view for the title
			TextView titleView = (TextView) mainView.findViewById(R.id.online_add_title);
			titleView.setText(title);
			CheckBox disableCheck = (CheckBox) mainView.findViewById(R.id.online_add_disable);
			disableCheck.setVisibility(View.GONE);
	
			//Close button
			Button close = (Button) mainView.findViewById(R.id.online_add_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    dismiss();
				    // Send the neutral button event back to the host activity
				    if (mListener != null)
				        mListener.onDialogNeutralClick(AdDialogFragment.this);
				}
					
			});
		}
       

        WebView webView = (WebView) mainView.findViewById(R.id.online_add_webview);
        webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String Url){
				// Links with the same scheme and host as uri stay in this WebView. Other links go
				// to whatever app handles them, and a failure to find one is ignored.
				if (isSameOrigin(Url, uri)) {
					view.loadUrl(Url);
				} else if (isAdded()) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
					} catch (Exception e) {}
				}
				// Always true, so the WebView never navigates on its own. In-page navigation
				// happens only through the loadUrl call above.
				return true;
			}
		});
        
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pages reach launchMarket as window.WebViewInterface. JavaScript must stay enabled for
        // that to work.
        webView.addJavascriptInterface(new CustomJavaScriptInterface(), "WebViewInterface");
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(uri);
        builder.setView(mainView);
				
		return builder.create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreateDialog reads back. appName is not saved, so it is
		// lost when the dialog is recreated.
		outState.putInt("CURRENT_DIALOG", CURRENT_DIALOG);
		outState.putString("uri", uri);
		outState.putString("title", title);
	}
	
	/**
	 * Compares only scheme and host, ignoring case, port and path. A null on either side gives
	 * false. An http link under an https base also gives false. Two URIs that both lack a host
	 * match on scheme alone.
	 */
	private static boolean isSameOrigin(String url, String base) {
		if (url == null || base == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri origin = Uri.parse(base);
		String scheme = target.getScheme();
		String host = target.getHost();
		return scheme != null && scheme.equalsIgnoreCase(origin.getScheme())
				&& (host == null ? origin.getHost() == null : host.equalsIgnoreCase(origin.getHost()));
	}
	
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
		  {
		     // Alerts are confirmed at once without being shown, so page scripts never block on
		     // them.
		     result.confirm();
		     return true;
		   }
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.v("+++++++++++++++++++++", consoleMessage.message());
			return super.onConsoleMessage(consoleMessage);
		 }
	}
	
	final class CustomJavaScriptInterface {
	    public void clickOnAndroid() {
	        mHandler.post(new Runnable() {
	            public void run() {
	            }
	        });
	    }
	    @JavascriptInterface
	    public void launchMarket(String appId) {
	        if (isAdded()) {
	        	 Intent intent = new Intent(Intent.ACTION_VIEW);
	             intent.setData(Uri.parse("market://details?id="+appId));
	             startActivity(intent);
	        }
	    }
	}

}

package com.torrazo.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.low.BrowserHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class MgWebBrowser extends WebView{
	myclient webclient =  new myclient();
	private String url;
	private boolean urlLoaded = false;
	
	// Constructor	
	public MgWebBrowser(Context context){	
		super(context);				
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setWebViewClient(new myclient());
		setWebChromeClient(new WebChromeClient());
		addJavascriptInterface(new MyJavaScriptInterface(), "external");
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Hand downloads over to an external viewer activity
		setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(url), mimetype);
			CoreApplication.getInstance().currentActivity.startActivity(i);
			}
			
		});
		
	}
	
	/**
	 * Let the HTML get a string and run it as javascript
	 * @param FunctionName
	 */
	public void PreformJavascript(String FunctionName){
		String StringToRun = String.format("javascript:%s", FunctionName);
		super.loadUrl(StringToRun);		
	}
	/**
	 * The Html method MGExternalEvent will be intercepted here.
	 * Create On callback of an external event (fired by Html)
	 * @param param
	 */
	private class MyJavaScriptInterface
	{
	    @JavascriptInterface
	    public void MGExternalEvent(String param)
	    {
	    	ExternalEventArgs e = new ExternalEventArgs();
	    	e.Param = param;
	        OnExternalEvent( e);
	    }
	}
	/**
	 * External Event Arguments. Has only one variable now "Param"
	 */
	public class ExternalEventArgs {	
		// Param passed from the javascript.
		public String Param;
		public ExternalEventArgs() {}	
	}
	
	/**
	 * On external event method. The method is called by the Javascript
	 * @param e
	 */
	protected void OnExternalEvent(ExternalEventArgs e) {
		try {
			BrowserHandler.getInstance().handleEvent(HandlerBase.EventType.EXTERNAL_EVENT, this,
					e );
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	
	public void SetUrl(String url){
	this.url = url;
	}
	
	public String GetUrl(){
		return (url == null ? "" : url);
	}
	
	public boolean urlLoaded(){
		return this.urlLoaded;
	}
	/**
	 * Load the url variable that been set "lazy"
	 */
	public void loadUrl(){		
		this.loadUrl(GetUrl());
	}
	// Overridden loads remember the url and mark it as loaded
	@Override
	public void loadUrl(String url){		
		super.loadUrl(url);		
		this.url = url;
		urlLoaded = true;
	}
	
	@Override
	public void loadUrl(String url,Map<String, String> extraHeaders){		
		super.loadUrl(url,extraHeaders);		
		this.url = url;
		urlLoaded = true;
	}
	
	/*
	 * Defer load until layout time.
	 * Call the loadUrl() if we need new information and we are a visible object
	 * in the screen - meaning we at the @onLayout method being called.
	 * (At Least once. Propbaly more)
	 */
	 @Override
	 protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        super.onLayout(changed, l, t, r, b);
	        if (!urlLoaded()) {
	            loadUrl();
	        }
	 }
	 
	 /*
	  * Tell our parent not to intercept, and steal our events
	  * 
	  */
	 @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	      getParent().requestDisallowInterceptTouchEvent(true);
	      return super.onInterceptTouchEvent(ev);
	    };
	  
	   /*
	    * When Focusing on the @MgWebBrowser, force lower
	    * keyboard
	    */
	    @Override
	    protected void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect){
	    	if(focused)
	    		GuiUtils.forceLowerKeyboard(this);
	    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
	    }

	private class myclient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, 
			String url)
		{
			// the bridge serves the application's pages alone: a page of another host opens in an external viewer
			String host = Uri.parse(GetUrl()).getHost();
			if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost()))
				view.loadUrl(url);
			else
				CoreApplication.getInstance().currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

	}

}

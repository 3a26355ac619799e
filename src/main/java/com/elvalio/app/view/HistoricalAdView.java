package com.elvalio.app.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvalio.app.R;
import com.elvalio.app.widgets.TickerTextView;
import com.elvalio.kit.ads.AdSettings;
import com.elvalio.kit.app.AppAnalyticsManager;
import com.elvalio.kit.app.AppBuild;
import com.elvalio.kit.commerce.BillingFactory;
import com.elvalio.kit.commerce.DigifitBillingItem;
import com.elvalio.kit.commerce.DigifitBillingListener;
import com.elvalio.kit.commerce.DigifitBillingManager;
import com.elvalio.kit.commerce.StoreProducts;
import com.elvalio.kit.development.DebugLog;
import com.elvalio.kit.development.DeviceConfig;
import com.elvalio.kit.network.HttpConnectionManager;
import com.elvalio.kit.profile.Profile;
import com.elvalio.kit.util.DateUtil;
import com.elvalio.kit.util.StringUtil;
import com.elvalio.kit.util.UnitsUtil;
import com.elvalio.kit.weblocker.SyncManager;
import com.elvalio.kit.weblocker.SyncStatusObject;
import com.elvalio.kit.workout.WSnapshot;
import com.elvalio.kit.workout.WorkoutHistory;
import com.elvalio.kit.workout.WorkoutSummary;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HistoricalAdView extends WorkoutViewItem implements DigifitBillingListener{
	private static final String TAG = "WorkoutAdView";
    
    AdView 			adView;
    TickerTextView 	tickerTextView;
    private int     currentPrivilegeId;
    private DigifitBillingManager mBilling;
    
    /**
     * SyncTask reads syncType to decide whether to show a progress dialog. It is set before the
     * task starts and reset to -1 when syncing completes.
     */
    private SyncTask 	task = null;
	private int 		syncType = -1;

	private SyncManager syncManager;
	private String analyticsAppend = "";
	
	public HistoricalAdView(Context context) {
		super(context);
	}

	private String generateTickerText() {
		String result = "";
		ArrayList<WorkoutSummary> workouts;
		WorkoutSummary workout;
		int i, workoutsThisWeek=0;
		float calE=0, milE=0;
		Date now = new Date();
		// This is 604800 seconds. Workouts whose interval from start to now, as DateUtil computes
		// it, is below this count toward the week.
		int secondsInWeek = 60*60*24*7;
		
		workouts = WorkoutHistory.getInstance(getContext()).getAllWorkouts();
		
		for (i=0; i<workouts.size(); i++) {
			workout = workouts.get(i);
			
			//Add up this weeks workout data
			int seconds = DateUtil.timeIntervalSinceDate(now, workout.startTime);
			if (seconds < secondsInWeek) {
				workoutsThisWeek++;
				calE += workout.calories;
				milE += workout.distance;
			}
		}
		//Summarize weekly data
		result += " Your weekly stats:  ";
		// The word is singular only for exactly one, so 1 gives "1 workout     " and 0 gives "0
		// workouts     ".
		result += String.format("%d %s     ", workoutsThisWeek, (workoutsThisWeek==1)?"workout":"workouts");
		result += String.format("%.0f calories     ", calE);
		boolean standardUnits = Profile.getInstance(getContext()).isUnitOfMeasureStandard();
		// Distance is summed in miles and omitted when zero; metric profiles see it converted to
		// kilometers.
		if (milE > 0) {
			if (standardUnits)
				result += String.format("%.2f miles     ", milE);
			else
				result += String.format("%.2f km     ", UnitsUtil.milesToKilometers(milE));
		}

		//add target weight
		float weightInPounds = StringUtil.stringToFloat(Profile.getInstance(getContext()).getWeightGoal());
		// The weight goal string is parsed and taken as pounds, then converted for metric
		// profiles.
		if (standardUnits)
			result += String.format("Target weight: %.1f lbs     ", weightInPounds);
		else
			result += String.format("Target weight: %.1f kg     ", UnitsUtil.poundsToKilograms(weightInPounds));
		
		
		return result;
	}
	
	
	private void checkAdSettingsExpirationDate() {
		Calendar calendar = Calendar.getInstance();
		DecimalFormat FORMATTER = new DecimalFormat("#00");
		String nowString = "";
        nowString += calendar.get(Calendar.YEAR) + "-";
        // Calendar.MONTH is zero-based, hence the +1. The "#00" pattern pads to two digits so the
        // string can match a yyyy-MM-dd check-back date; month 0 becomes "01".
        nowString += FORMATTER.format(calendar.get(Calendar.MONTH)+1) + "-";
        nowString += FORMATTER.format(calendar.get(Calendar.DATE));
        
        String checkBackDate = AdSettings.getInstance(getContext()).getCheckBackDate();
        // Sync runs only on the exact check-back day and only when a network is available;
        // otherwise nothing happens.
        if (nowString.equals(checkBackDate)) {
        	if (HttpConnectionManager.isNetworkAvailable(getContext())) {
        		// Type 3 shows no progress dialog, since SyncTask only shows one for type 2.
        		syncType = 3;
		    	//Now make the call to sync
		        syncManager = new SyncManager(getContext());

		        syncManager.configure(syncType);

		    	task = (SyncTask) new SyncTask().execute();
		  
		        	
	        }
        }
	}
	
	private void onStartPurchaseForType(String url) {
		DebugLog.i(TAG, "onStartPurchaseForType: " + url);
		if (url.startsWith("local://")) {
        	String[] comps = url.split("\\?");
			if (comps.length >= 2) {
				this.analyticsAppend = comps[1];
			} else {
				this.analyticsAppend = "";
			}
        	
        	String pageName = "";
        	String purchaseType = "inapp";
            if (url.startsWith("local://UPGRADE_ASSESSMENTS")) {
            	pageName = String.format("Ad_%s_Upgrade_%s_Fitness_Assessments_Start.html", this.analyticsAppend, AppBuild.getAppName());
                this.currentPrivilegeId = 10001;
            } else if (url.startsWith("local://UPGRADE_SENSORS")) {
            	pageName = String.format("Ad_%s_Upgrade_%s_Sensor_Support_Start.html", this.analyticsAppend, AppBuild.getAppName());
                this.currentPrivilegeId = 10002;
            } else if (url.startsWith("local://UPGRADE_PRO")) {
            	pageName = String.format("Ad_%s_Upgrade_%s_Pro_Start.html", this.analyticsAppend, AppBuild.getAppName());
                this.currentPrivilegeId = 10004;
            } else if (url.startsWith("local://UPGRADE_WEB_PREMIUM")) {
            	pageName = String.format("Ad_%s_Upgrade_%s_Web_Premium_Start.html", this.analyticsAppend, AppBuild.getAppName());
                this.currentPrivilegeId = 10006;
                // Only this upgrade is bought as a subscription; the others use "inapp".
                purchaseType = "subs";
            }
            String retailProductId = StoreProducts.getPrivilegeProductId(this.currentPrivilegeId);
			
            boolean isTesting = DeviceConfig.getInstance(getContext()).isTestingMode();
            // In testing mode the privilege is recorded locally with a fake token built from the
            // link, and no billing request is made.
            if (isTesting) {
            	StoreProducts.saveProductForPrivilege(getContext(), currentPrivilegeId, "fakegoogleplaytoken" + url);
            } else {
				mBilling.makePurchase(retailProductId, purchaseType, "0");
            }
			AppAnalyticsManager.getInstance().trackPageView(pageName);
        } else if (url.startsWith("safari://")) {
        	// Only the scheme prefix is replaced, and the link is then handed to whatever app
        	// handles ACTION_VIEW.
        	String dest = url.replace("safari://", "http://");
        	if (dest.equals("https://www.appmaker.example/compatibility.html")) {
    			dest = "https://www.appmaker.example/compatibility.html";
        	}
        	Intent i = new Intent(Intent.ACTION_VIEW);
        	i.setData(Uri.parse(dest));
        	getContext().startActivity(i);
        }
	}
	
	@Override
	public void inflateFromXML() {
		View.inflate(getContext(), R.layout.workout_historical_ad, this);
	}

	@Override
	public void initialize() {
		// Billing is bound to the hosting activity, so this view's context must be an Activity or
		// the cast throws.
		mBilling = BillingFactory.getBillingManager();
		
		mBilling.setBillingActivity((Activity) getContext());
		mBilling.setBillingListener(this);
		mBilling.setup();

		checkAdSettingsExpirationDate();
		
		//*****TTV*********
		String text = generateTickerText();
		this.tickerTextView = (TickerTextView) this.findViewById(R.id.historical_tickertextview);
		// The ticker text is computed once here and not rebuilt later.
		this.tickerTextView.setText(text);
		this.tickerTextView.startScroll();
		this.adView = (AdView) this.findViewById(R.id.historical_adview);
		this.adView.initialize();
		this.adView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation in the ad is routed to the purchase/link handler, and the page
				// load is stopped: true keeps the web view from loading the link itself.
				HistoricalAdView.this.onStartPurchaseForType(url);
				view.stopLoading();
				return true;
			}
		});
		this.adView.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE keeps drags from reaching the ad web view, so it does not
				// scroll. Taps still get through and follow links.
				return (event.getAction() == MotionEvent.ACTION_MOVE) ? true : false;
			}
		});
	}

	@Override
	public void refreshWidgets() {
		//Ad's don't have to refresh anything on the display.
	}

	@Override
	public void onActiveWorkoutSnapshot(WSnapshot snap, boolean isCurrent, boolean isUserScrolling) {
	}
	
	@Override
	public void onSelected(boolean isSelected) {
		if(isSelected){
			String adTitle = "";
			if (this.adView != null && this.adView.getTitle() != null) {
				// Spaces are stripped for the page name, so the title "Go Pro" tracks
				// "/historicalAdView_GoPro". With no view or title it tracks "/historicalAdView_".
				adTitle = this.adView.getTitle().replace(" ", "");
			}
			DebugLog.i(TAG, "Analytics Title: " + adTitle);
			AppAnalyticsManager.getInstance().trackPageView(String.format("/historicalAdView_%s", adTitle));
		}
	}

	@Override
	public void setDaylightMode(boolean isDaylightEnabled) {
		
	}

	@Override
	public void close() {
		
	}
	
	//the AsyncTask
	private class SyncTask extends AsyncTask<Void, Void, Void> implements SyncManager.SyncStepListener {

		ProgressDialog alert;

		/**
		 * The dialog is created only for type 2, and syncCompleted dismisses it under the same
		 * check, so alert is not touched otherwise.
		 */
		@Override
		protected void onPreExecute() {
			//display progress dialog
			if(syncType == 2){
				alert = ProgressDialog.show(
						getContext(),
						"Syncing Purchases",
						"Thank you! Your purchases are being synced with our servers."
				);
			}
			//no dialog for background sync
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the worker thread, passing this task as the listener for step and completion
			// callbacks.
			syncManager.beginSyncing(SyncTask.this);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... params) {
			DebugLog.i(TAG, "onProgressUpdate()");
		}

		@Override
		protected void onCancelled() {
			DebugLog.i(TAG, "Cancelled");
		}


		@Override
		public void syncCompleted(boolean expired) {
			//dismiss dialog
			if(syncType == 2){
				alert.dismiss();
				
			}
			// Back to -1, the value held when no sync has been started.
			syncType = -1;
			
			if(expired){
				// An expired session is only logged.
				DebugLog.e(TAG, "IS SESSION EXPIRED WAS NOT HANDLED HERE");
			}
		}
		/**
		*  Required overrides
		*/
		@Override
		public void onPostExecute(Void nothing) {
		}
	
		@Override
		public void syncStepComplete(SyncManager.SyncStep step, JSONObject response) {
			
		}
	
		@Override
		public void syncStepFailed(SyncManager.SyncStep step, String error) {
			
		}
		
		@Override
		public void onSyncStatus(SyncStatusObject statusObject) {
		
		}
	}
	
	
	
	/**
	 * Purchase, inventory and setup results are not acted on by this view.
	 */
	@Override
	public void onPurchaseComplete(String productId, String purchaseToken) {
    }

	@Override
	public void onPurchaseFailed(String failureReason) {
	}

	@Override
	public void onPurchaseCancelled(String productId) {
	}

	@Override
	public void onQueryInventoryComplete(ArrayList<DigifitBillingItem> items) {
	}

	@Override
	public void onSetupBillingComplete(boolean supported, String purchaseType) {
	}
	
}

/*
 * Bridges the OpenGL surface's render thread and the native game engine, and relays the engine's
 * requests to the hosting activity. The renderer callbacks start, size and draw native frames. The
 * static On* methods are entry points that mostly either call back into native code or store
 * arguments on the activity and post a message code to its AppProcHandler. The same handler queue
 * also takes requests for the web, market and app pages, ads, banners, purchases, sign-in,
 * achievements, leaderboards and exiting. Analytics events go straight to GameAnalytics, and text
 * entry opens a dialog on the UI thread. All of these rely on the shared static activity
 * reference.
 */
package com.evvolia.idleknights;

import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridalio.android.analytics.GameAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renderer that drives the native game loop and forwards native callbacks to the activity
class GameRenderer implements GLSurfaceView.Renderer{

	/**
	 * Shared by every static callback and set only by the constructor, so a GameRenderer must
	 * exist before any callback arrives, or the dereference throws.
	 */
	static idleknights mContext;
	
	static int stop_view;
	/**
	 * Implemented in native code; each call throws UnsatisfiedLinkError if the native library has
	 * not been loaded yet.
	 */
	private static native void nativeGLInit();
	private static native void nativeInit();
	private static native void nativeResize( int w, int h );
	private static native void nativeRender();
	private static native void nativePause( int mPause, int mFocusPause);
	
	private static native void nativeMoreGameCall();
	private static native void nativeRewardResult(int result);
	private static native void nativeItemResult(int result, int buySuccess);
	
	
	public GameRenderer(Context context) {
		super();
		// The cast throws ClassCastException unless the view is hosted by the idleknights
		// activity.
		mContext = (idleknights) context;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on every surface creation, because the GL context and its resources can be
        // recreated, for example after the app returns from the background.
        nativeGLInit();
		// The activity's flag keeps engine setup to one run per activity, while GL setup above
		// repeats with each new context.
		if(mContext.m_InitFirstFlag == 0){
			mContext.m_InitFirstFlag = 1;
			nativeInit();
		}
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeResize( width, height );
    }

    int count=0;
    public void onDrawFrame(GL10 gl) {
    	try {
    		// Any RuntimeException is swallowed so it cannot end the GL thread, and the next frame
    		// simply calls nativeRender again.
    		nativeRender();
    	} catch ( RuntimeException e ) {
    		// render errors are ignored
    	}
    }
	
    public static void OnInAppInit() {
		// Message.obtain sets the handler as target and the code as what, and sendMessage queues
		// it on the handler's looper instead of running it on the calling thread.
		Message msgcode = Message.obtain(mContext.AppProcHandler, 500);
		mContext.AppProcHandler.sendMessage(msgcode);		
    }
    
    public static void OnItemBuy(int m_PayCode, int m_MyCoin) {
    	// The coin value is stored before SelectItemBuy posts its message, so it is already in
    	// place when that message is handled.
    	mContext.m_MyCoinValue = m_MyCoin;
    	SelectItemBuy(m_PayCode);
    }

    public static void OnExitMenu() {
    	Message msgcode = 	Message.obtain(mContext.AppProcHandler, 9999);
		mContext.AppProcHandler.sendMessage(msgcode);
    }
    
    public static void OnCallWebPage(String UrlStr) {
		Log.i("OnCallWebPage", "OnCallWebPage data = " + UrlStr);
		// The field is written before the message is posted, so the handler's turn comes after the
		// URL is stored; a second call before then overwrites it.
		mContext.HttpsStr = UrlStr;
		Message msgcode = Message.obtain(mContext.AppProcHandler, 4010);
		mContext.AppProcHandler.sendMessage(msgcode);
    }

	public static void OnCallMarketPage(String PackStr) {
		Log.i("OnCallMarketPage", "OnCallMarketPage data = " + PackStr);
		mContext.PackageNameStr = PackStr;
		Message msgcode = Message.obtain(mContext.AppProcHandler, 4020);
		mContext.AppProcHandler.sendMessage(msgcode);
	}

	public static void OnCallRunApp(String RunPackStr) {
		Log.i("OnCallRunApp", "OnCallRunApp data = " + RunPackStr);
		mContext.RunPackageNameStr = RunPackStr;
		Message msgcode = Message.obtain(mContext.AppProcHandler, 4030);
		mContext.AppProcHandler.sendMessage(msgcode);
	}

	public static void OnGamePause(int m_Pause, int m_FocusPause) {
    	nativePause(m_Pause, m_FocusPause);
    }
    
    public static void OnMoreGames() {
    	nativeMoreGameCall();
    }

    public static void OnClearGC() {
	}
    
    public static void OnSetSoundVol(int typeset, int volume) {
	}

    public static void OnItemResult(int PayCode, int Buyresult) {
    	nativeItemResult(PayCode, Buyresult);
    }

    // Banner Start ***************************************
    public static void OnShowBanner()
    {
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 6000);
		mContext.AppProcHandler.sendMessage(msgcode);    	
    }
    
    public static void OnRemoveBanner()
    {
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 6001);
		mContext.AppProcHandler.sendMessage(msgcode);    	
    }

    public static void OnBannerVisible(int mVisible) {
    	// Only 1 shows the banner, and any other value, including 2, removes it.
    	if(mVisible == 1) {
    		OnShowBanner();
    	} else {
    		OnRemoveBanner();
    	}
    }
	// Banner End *****************************************
    
    public static void OnShowAD(int m_ADRunType) {
    	// Stored before posting for the same reason as the other field-then-message callbacks.
    	mContext.mADRunType = m_ADRunType;
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 5000);
		mContext.AppProcHandler.sendMessage(msgcode);      	
    }
    
    public static void OnShowFrogFreeShop() {
	}

    public static void OnGetFreeCoin() {
	}

    public static void OnShowTnkFreeShop() { 
	}

    public static void OnStartSound(int a, int b, int c) {
	}

    public static void OnStopSound(int a, int b) {
	}
    
    public static void OnStageVoiceSet(int a) {
	}
    
    public static void OnStageVoiceDelete(int a) {
	}
    
    public static void OnRewardResult(int result) {
    	nativeRewardResult(result);
	}

    public static void OnReviewPage()
	{
		
	}
    
	public static void OnEventPage(int mEventPageNum) {
		mContext.m_EventPageNum = mEventPageNum;
		Message msgcode = Message.obtain(mContext.AppProcHandler, 4000);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
    public static void SelectItemBuy(int m_PayCode) {
		// Shared by direct native calls and by OnItemBuy, which has already stored the coin value.
		mContext.m_PayCodeNum = m_PayCode;
		Message msgcode = Message.obtain(mContext.AppProcHandler, 106);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
    // Google Play Service Start !*****************************************
    public static void OnGoogleLoginSet(int m_LoginType) {
    	// Only 0 and 1 are handled; any other login type posts nothing.
    	switch(m_LoginType) {

		case 0: {
			Message msgcode = Message.obtain(mContext.AppProcHandler, 9910);
			mContext.AppProcHandler.sendMessage(msgcode);
			break;
			}
		case 1: {
			Message msgcode = Message.obtain(mContext.AppProcHandler, 9900);
			mContext.AppProcHandler.sendMessage(msgcode);
			break;
			}
		}
	}
    
    public static void OnGooglePlayOpenAchievements() {
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 9000);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
    public static void OnGooglePlayUnLockAchievements(int mCode) {
    	mContext.m_AchievementsCodeNum = mCode;
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 9010);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
    public static void OnGooglePlayOpenLeaderBoard() {
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 8000);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
    public static void OnGooglePlaySubmitLeaderBoard(int mCode, int mScore, int LeaderStageLevel) {
    	// All three values are stored before the single post, so the message sees a consistent
    	// set.
    	mContext.m_LeaderBoardCodeNum = mCode;
    	mContext.m_LeaderBoardScore = mScore;
    	mContext.m_LeaderSubmitView = LeaderStageLevel;
    	
    	Message msgcode = Message.obtain(mContext.AppProcHandler, 8010);
		mContext.AppProcHandler.sendMessage(msgcode);
	}
    
   // Google Play Service END ! *******************************************
    
    // Toast Event Tracker Start ! ******************************************
    public static void OnToastEventLog(String category, String action, String label, String key, int count, int value) {
    	GameAnalytics.traceEvent(category, action, label, key, count, value);
    }
    
    public static void OnToastItemGetLog(String item, int goldType, int itemCount, int cash) {
    	// Any non-zero goldType is logged as "1"; for example, goldType 2 gives "1", the same as
    	// goldType 1.
    	if(goldType == 0) {
    		GameAnalytics.traceMoneyAcquisition(item, "0", itemCount, cash);
    	} else {
    		GameAnalytics.traceMoneyAcquisition(item, "1", itemCount, cash);
    	}
    }
    
    public static void OnToastItemUseLog(String item, int goldType, int itemCount, int cash) {
    	if(goldType == 0) {
    		GameAnalytics.traceMoneyConsumption(item, "0", itemCount, cash);   
    	} else {
    		GameAnalytics.traceMoneyConsumption(item, "1", itemCount, cash);
    	}
    }
    
    public static void OnToastPurchaseLog(String iSocial, float amount, int payCodeNum) {
    	// The amount is passed in both amount positions, with the currency fixed to the KRW code.
    	GameAnalytics.tracePurchase(iSocial, amount, amount, "KRW", payCodeNum);
    }
    
    public static void OnToastLevelUpLog(int viewStage) {
    	GameAnalytics.traceLevelUp(viewStage);
    }
    
    //Toast Tracker END ! ***************************************************
    
    //Callback Input Dialog START ! *******************************************
	public static void OnCallInputType(final int type, final int maxLength, final int hideKeyBoard) {
	    // Dialogs must be built and shown on the UI thread, while this is usually called from
	    // native code on another thread.
	    mContext.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	DFInputDialog dialog = new DFInputDialog(mContext,
	                           new DFInputDialog.OnEditorActionListener() {
	                               @Override
	                               public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
	                                   // Only the done and next actions end input; other actions
	                                   // fall through without sending text or leaving edit mode.
	                                   if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
	                                       // When hideKeyBoard is 0, the text goes to native code
	                                       // once, trimmed, as UTF-16LE bytes; otherwise it has
	                                       // already been streamed by the watcher below.
	                                       if (hideKeyBoard == 0) {
	                                           byte[] utf = idleknights.getBytesUTF16LE(textView.getText().toString().trim());
	                                           idleknights.nativeString(type, utf);
	                                       }
	                                        // Runs for both hideKeyBoard modes, so native code
	                                        // always leaves edit mode after confirming.
	                                        idleknights.nativeBackEdit(0);
	                                   }
	                                   
	                                   // Returning false leaves the event unconsumed, so the
	                                   // view's default action handling still runs.
	                                   return false;
	                               }
	                               
	                           });
	           dialog.setTextWatcher(new TextWatcher() {
	               @Override
	               public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	               }

	               @Override
	               public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	                   // Only the nonzero hideKeyBoard mode streams text, untrimmed, on every
	                   // change; for example, typing "ab" sends "a" and then "ab".
	                   if (hideKeyBoard == 0)
	                       return;
	                   byte[] utf = idleknights.getBytesUTF16LE(charSequence.toString());
	                   idleknights.nativeString(type, utf);
	               }

	               @Override
	               public void afterTextChanged(Editable editable) {
	                   
	               }
	           });

	           dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	               @Override
	               public void onCancel(DialogInterface dialogInterface) {
	                   // Cancelling ends edit mode without sending any text.
	                   idleknights.nativeBackEdit(0);
	               }
	           });
	           // The limit is applied before show, so it is in effect from the first keystroke.
	           dialog.setMaxLength(maxLength);
	           dialog.show();
	        }
	    });
	}

    public static void OnCallInputClose() {
		Message msgcode = Message.obtain(mContext.AppProcHandler, 1000);
		mContext.AppProcHandler.sendMessage(msgcode);
    }
    //Callback Input Dialog END ! *********************************************

    //Callback OPENFEINT Service START ! *******************************************
    public static void OnOpenFeintScoreUp(int scoreType, int score) {
    }
    
    public static void OnOpenFeintSet(int loginSet) {
    }
    //Callback OPENFEINT Service END ! *********************************************    
}

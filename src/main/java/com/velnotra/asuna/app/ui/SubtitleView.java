package com.velnotra.asuna.app.ui;

import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;

import java.util.EventListener;

/**
 * Shows subtitle text in a ScrollView three lines high and, when the text is longer, scrolls it up
 * one line at a time on a timer.
 */
public class SubtitleView {
	private ScrollView mScroll = null;
	private TextView mSubtitle = null;
	private String mText = "";
	private int mMaxLines = 0;
	private int mPos = 0;
	private SpannableStringBuilder mSb = new SpannableStringBuilder();
	private SubtitleViewNotify mNotify = null;
	/**
	 * 0 selects the Japanese scroll timing; any other value selects the English timing.
	 */
	private int mSetLanguage = 0;

	// Text size and number of visible lines
	private final int TEXT_SIZE = 38; 
	private final int VIEW_MAX_LINE = 3;  

	// Scroll intervals in seconds (first step / following steps)
	private final float TEXT_SCROLL_FIRST_JP = 6;  
	private final float TEXT_SCROLL_JP = 4.2f;  	
	private final float TEXT_SCROLL_FIRST_EN = 4.5f;  
	private final float TEXT_SCROLL_EN = 2.5f;  	
	
	final Handler mHandler = new Handler(); 

	/**
	 * SubtitleView
	 * @param scroll  scroll view containing the subtitle text
	 */
	SubtitleView(ScrollView scroll )
	{
		mScroll = scroll;
		mSubtitle = (TextView)scroll.findViewById(R.id.text_subtitle);
		// setVisibility dereferences mScroll, so the scroll view passed in must not be null.
		setVisibility(View.GONE);
		mText = "";
		mMaxLines = 0;
		mNotify = new SubtitleViewNotify();
	}
	/**
	 * Sets the listener notified by SubtitleViewNotify
	 * @param SubtitleListener  listener
	 */
	public void setSubtitleListener(SubtitleListenerInterface SubtitleListener)
	{
		mNotify.setListener(SubtitleListener);
	}
	/**
	 * Removes the listener from SubtitleViewNotify
	 */
	public void removeSubtitleListener()
	{
		mNotify.removeListener();
	}
	/**
	 * Applies the text size and view height for the current screen scale
	 */
	public void resetSize() {
		if(mSubtitle != null)
		{
			Common mCmn = MyApplication.getCommon();
			mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * mCmn.g_fRotationScreenScaleW);
			LinearLayout.LayoutParams layout =(LinearLayout.LayoutParams)mScroll.getLayoutParams();
			// The height holds three lines with 1.4 line spacing. At scale 1.0: 38 * 3 * 1.4 =
			// 159.6, truncated to 159 px.
			layout.height = (int)(TEXT_SIZE * mCmn.g_fRotationScreenScaleW * VIEW_MAX_LINE * 1.4);
			layout.width =  LinearLayout.LayoutParams.MATCH_PARENT;
			mScroll.setLayoutParams(layout);
		}
	}
	/**
	 * Releases the views and stops scrolling
	 */
	public void deleteSubtitleView() {
		mSubtitle = null;
		mScroll = null;
		mText = "";
		// A pending scroll step would use the views nulled above, so it is cancelled here.
		mHandler.removeCallbacks(mRunnableScroll);
		mSb.clear();
		
		if(mNotify != null)
		{
			mNotify.removeListener();
			mNotify = null;
		}
	}
	/**
	 * setLanguage()
	 * @param language  0 uses the Japanese scroll timing, otherwise the English one
	 */
	public void setLanguage(int language)
	{
		mSetLanguage = language;

	}
	/**
	 * setText()
	 * @param str  subtitle text
	 */
	public void setText(String str)
	{
		mText = str;
		mSubtitle.setText(mText);
		// Zero until the next layout pass recounts the lines of the new text.
		mMaxLines = 0;
	}
	/**
	 * setVisibility()
	 * @param visible  visibility of the scroll view
	 */
	public void setVisibility(int visible)
	{
		mScroll.setVisibility(visible);
		mScroll.scrollTo(0, 0);
		// Every visibility change restarts from the top, so a hidden subtitle resumes at line one.
		mPos = 0;
		if (visible == View.VISIBLE) {  
			// Move back to the top
			this.mScroll.post(new Runnable() {
				@Override
				public void run() {
					mScroll.fullScroll(ScrollView.FOCUS_UP);
				}
			});

			// Once laid out, start scrolling if the text exceeds the visible lines
		    mSubtitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @SuppressWarnings("deprecation")
                @Override 
		        public void onGlobalLayout() 
		        { 
		            // The listener removes itself on its first call, so the line count is read
		            // once per show. Before API 16 the remove method has the older name.
		            if(Build.VERSION.SDK_INT >= 16)
		            	mSubtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    		else
		    			mSubtitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		            // The line count is only valid after layout, which is why it is read inside
		            // this callback.
		            mMaxLines = mSubtitle.getLineCount();		            
		            
		            if (mMaxLines > VIEW_MAX_LINE)		            
		            	setScroll();

		        } 
		    });

		}
	}
	/**
	 * SubtitleViewNotify
	 */
	public class SubtitleViewNotify {
		
		private SubtitleListenerInterface listener = null;
		
		/**
		 * Notifies the listener of a span click
		 * @param span  clicked text
		 */
		public void spanClick(String span) {
			if (listener != null)
				listener.onSpanClick(span);
		}
  		/**
  		 * Sets the listener
  		 * @param l  listener
  		 */
  		public void setListener(SubtitleListenerInterface l) {
  		    listener = l;
  		}
  		/**
  		 * Clears the listener
  		 */
  		public void removeListener() {
  			listener = null;
  		}
	}
	/**
	 * Subtitle listener interface
	 */
	public interface SubtitleListenerInterface extends EventListener {
		public void onSpanClick(String spanString);
	}
	/**
	 * Whether scrolling should continue
	 */
	private boolean isScroll() {
		int bottom =  mSubtitle.getBottom();			

		// Scrolling stops once the offset passes the text view's bottom edge.
		if(bottom < mPos)
			return false;
		else
			return true;
	}
	/**
	 * Starts scrolling after the first interval
	 */
	private void setScroll() {
		float fTime = TEXT_SCROLL_FIRST_JP;
		if(mSetLanguage != 0)
			fTime = TEXT_SCROLL_FIRST_EN;

		mPos = 0;
		mHandler.removeCallbacks(mRunnableScroll);
		// The first step waits longer so the opening lines can be read: 6000 ms for Japanese, 4500
		// ms for English.
		mHandler.postDelayed(mRunnableScroll, (long)(1000 * fTime));
	}
	 /**
	  * Scrolls one line and schedules the next step
	  */
	private Runnable mRunnableScroll = new Runnable()
	 {
	   public void run()
	   {
		   // Only one scroll chain may be pending at a time.
		   mHandler.removeCallbacks(mRunnableScroll);
		   float fTime = TEXT_SCROLL_JP;
		   if(mSetLanguage != 0)
				fTime = TEXT_SCROLL_EN;

			// Each step advances by exactly one line height.
			mPos = mPos + mSubtitle.getLineHeight();
			mScroll.smoothScrollTo(0, mPos);

			if(isScroll())
				mHandler.postDelayed(mRunnableScroll, (long)(1000 * fTime));
	   }
	 };
}

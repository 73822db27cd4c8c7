/*
 * Drives a pop-up container holding three icon images (communication, question, talk).
 * setViewImage picks which icon is visible. startIconAnimation fades the container in, then either
 * pulses it endlessly or fades it out after a second. endIconAnimation fades it out and hides it.
 * Animation listeners share mView, mId, mbIcon and mbIconLoop. setViewImage should run before the
 * pulse starts, because the pulse takes its pivot from the image selected by mId.
 */
package com.velnotra.asuna.app.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;

public class StatusIconPopUp {
	
	private LinearLayout mView;
	private boolean		mbIcon;
	private boolean		mbIconLoop;
	
	private int			mId = -1;
	
	public static int	ICON_COMMUNICATION = 0;
	public static int	ICON_QUESTION = ICON_COMMUNICATION + 1;
	// talk icon
	public static int	ICON_TALK = ICON_QUESTION + 1;
	
	/**
	 * The view is made visible and then GONE, so a new pop-up always starts hidden with no icon
	 * chosen.
	 */
	StatusIconPopUp(LinearLayout view){
		mView = view;
		mView.setVisibility( View.VISIBLE);
		mbIcon = false;
		mbIconLoop = true;
		mId = -1;
		mView.setVisibility(View.GONE);
	}
	/**
	 * The scale factors are capped at 1, so each icon is at most 256 pixels per side; a factor of
	 * 0.5 gives 128.
	 */
	public void resetSize(){
		Common mCmn = MyApplication.getCommon();
		float mh = mCmn.g_fRotationScreenScaleH;
		float mw = mCmn.g_fRotationScreenScaleW;
		if(mh > 1) mh = 1;
		if(mw > 1) mw = 1;
		
		ImageView comu = (ImageView)mView.findViewById( R.id.image_popicon_commu);
		ImageView ques = (ImageView)mView.findViewById( R.id.image_popicon_question);
		ImageView talk = (ImageView)mView.findViewById( R.id.image_popicon_talk);
		LinearLayout.LayoutParams comu_p = (LinearLayout.LayoutParams)comu.getLayoutParams();
		comu_p.height = (int)(256 * mh);
		comu_p.width = (int)(256 * mw);
		comu.setLayoutParams( comu_p);

		LinearLayout.LayoutParams ques_p = (LinearLayout.LayoutParams)ques.getLayoutParams();
		ques_p.height = (int)(256 * mh);
		ques_p.width = (int)(256 * mw);
		ques.setLayoutParams( ques_p);
		
		LinearLayout.LayoutParams talk_p = (LinearLayout.LayoutParams)talk.getLayoutParams();
		talk_p.height = (int)(256 * mh);
		talk_p.width = (int)(256 * mw);
		talk.setLayoutParams( talk_p);
	}
	public void deleteStatusIconPopUp(){
		mView = null;
	}
	/**
	 * Any id other than ICON_COMMUNICATION or ICON_QUESTION shows the talk icon.
	 */
	public void setViewImage( Context context, int id){
		mId = id;
		ImageView comu = (ImageView)mView.findViewById( R.id.image_popicon_commu);
		ImageView ques = (ImageView)mView.findViewById( R.id.image_popicon_question);
		ImageView talk = (ImageView)mView.findViewById( R.id.image_popicon_talk);

		if( mId == ICON_COMMUNICATION){
			comu.setVisibility( View.VISIBLE);
			ques.setVisibility( View.GONE);
			talk.setVisibility( View.GONE);
		} else if( mId == ICON_QUESTION){
			comu.setVisibility( View.GONE);
			ques.setVisibility( View.VISIBLE);
			talk.setVisibility( View.GONE);
		} else {
			comu.setVisibility( View.GONE);
			ques.setVisibility( View.GONE);
			talk.setVisibility( View.VISIBLE);
		}
	}
	
	public void startIconAnimation( boolean bAnim){
		mbIconLoop = bAnim;
		// Clears any earlier animation before the fade-in starts.
		if( mView.getAnimation() != null) mView.setAnimation( null);

		// 0.2秒で透明->不透明
		AlphaAnimation animation_alpha = new AlphaAnimation( 0f, 1f);
		animation_alpha.setDuration( 200);
		animation_alpha.setRepeatCount( 0);
		// fillAfter keeps the container fully opaque after the 200 ms fade.
		animation_alpha.setFillAfter( true);

		animation_alpha.setAnimationListener( new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				mView.setVisibility( View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation){
				// mbIconLoop is read only when the fade ends. True starts the endless pulse; false
				// fades out after a 1000 ms delay.
				if( mbIconLoop){
					startIconAnimationScaleUp();
				} else {
					endIconAnimation( 1000);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation){
			}
		});
		mView.startAnimation( animation_alpha);
		// Marks the icon as shown so endIconAnimation will act; without it the fade-out call does
		// nothing.
		mbIcon = true;
	}
	public void setIconInvisible(){
		mView.setVisibility( View.GONE);
	}

	public void endIconAnimation(){
		endIconAnimation( 0);
	}
	/**
	 * time is a start delay in ms before the 200 ms fade. When the fade ends, the container is
	 * hidden and mbIcon is cleared, so a repeat call does nothing.
	 */
	public void endIconAnimation( int time){
		if( mbIcon){
			// 0.2秒で不透明->透明
			AlphaAnimation animation_alpha = new AlphaAnimation( 1f, 0f);
			animation_alpha.setDuration( 200);
			animation_alpha.setRepeatCount( 0);
			animation_alpha.setStartOffset( time);
			
			animation_alpha.setAnimationListener( new AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation){
					mView.setVisibility( View.GONE);
					mbIcon = false;
				}
				@Override
				public void onAnimationRepeat(Animation animation){
				}
	
			});

			// Starting this on mView replaces whatever animation the view was running, including
			// the pulse.
			mView.startAnimation( animation_alpha);
		}

	}

    //拡大縮小アニメーションをつけます。
    private void startIconAnimationScaleUp(){
		LinearLayout parent = mView;
		ImageView image = null;
		if( mId == ICON_COMMUNICATION)
			image = (ImageView)mView.findViewById( R.id.image_popicon_commu);
		else if( mId == ICON_QUESTION)
			image = (ImageView)mView.findViewById( R.id.image_popicon_question);
		else
			image = (ImageView)mView.findViewById( R.id.image_popicon_talk);

        // Shrinks to 80% over 500 ms around absolute pixel pivots. Only the image width is halved,
        // so a 200-wide container and a 64-wide image give x = 168; y is half the image height.
        ScaleAnimation animation = new ScaleAnimation( 1, 0.8f, 1, 0.8f,
                parent.getWidth() - image.getWidth() / 2,
                image.getHeight() / 2);

        //アニメーションの所要時間（ミリ秒）
        animation.setDuration(500);

        animation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation){
			}
			@Override
			public void onAnimationEnd(Animation animation){
				// Each half starts the other, so the pulse has no end of its own and runs until
				// another animation replaces it on the view.
				startIconAnimationScaleDown();
			}
			@Override
			public void onAnimationRepeat(Animation animation){
			}
		});
        parent.startAnimation( animation);
	}

    private void startIconAnimationScaleDown(){
		LinearLayout parent = mView;
		ImageView image = null;
		if( mId == ICON_COMMUNICATION)
			image = (ImageView)mView.findViewById( R.id.image_popicon_commu);
		else if( mId == ICON_QUESTION)
			image = (ImageView)mView.findViewById( R.id.image_popicon_question);
		else
			image = (ImageView)mView.findViewById( R.id.image_popicon_talk);
		
        // Mirrors the scale-up, growing from 80% back to full size around the same pivot.
        ScaleAnimation animation = new ScaleAnimation( 0.8f, 1f, 0.8f, 1f,
                mView.getWidth() - image.getWidth() / 2,
                image.getHeight() / 2);

        //アニメーションの所要時間（ミリ秒）
        animation.setDuration(500);

        animation.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation){
			}
			@Override
			public void onAnimationEnd(Animation animation){
				startIconAnimationScaleUp();
			}
			@Override
			public void onAnimationRepeat(Animation animation){
			}

		});
        parent.startAnimation( animation);
	}

	
}

/*
 * Turns audio playing on an Android audio session into a lip-sync value. setVisualizer attaches a
 * Visualizer to the session and registers an FFT capture listener. Each capture callback converts
 * the loudest frequency bin into a mouth-open amount from 0 to 1, stored in mMouthOpen and read
 * through getMouthOpen. releaseVisualizer and enableVisualizer both reset the session id to -1,
 * and any later callback then disables capture and returns early.
 */
package jp.telvifen.utils.android;

import android.media.audiofx.Visualizer;

public class VoiceManager {
	private Visualizer mVisualizer = null;
	/**
	 * -1 marks that no session is attached; the capture callback checks for it.
	 */
	private int       mVisualizSessionID = -1;
	private boolean   mbLipSync = false;
	/**
	 * Written by the capture callback, clamped to the range 0 to 1.
	 */
	private float     mMouthOpen = 0f;

	/**
	 * Only clears fields; an existing Visualizer is dropped without being disabled or released.
	 */
	public void init(){
		mVisualizer = null;
		mVisualizSessionID = -1;
		mbLipSync = false;
		mMouthOpen = 0f;
	}

	public float getMouthOpen(){
		return mMouthOpen;
	}

	public boolean getLipSync(){
		return mbLipSync;
	}

	public int getVisualizerSessionID(){
		return mVisualizSessionID;
	}

	public void setVisualizer(int sessionId){
		// An earlier Visualizer is released before a new one is bound, so at most one is held.
		if (mVisualizer != null)
			releaseVisualizer();

		try {
			mVisualizSessionID = sessionId;
			mVisualizer = new Visualizer(mVisualizSessionID);
		} catch (Exception e) {
			e.printStackTrace();

			// On failure the id returns to -1 and no Visualizer is kept, so the listener is never
			// registered.
			mVisualizSessionID = -1;
			if(mVisualizer!=null){
				mVisualizer=null;
			}
			return;
		}

		// Android lets the capture size change only while the Visualizer is disabled, so it is
		// switched off first; the largest supported size is then chosen.
		mVisualizer.setEnabled(false);
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Captures at half the maximum rate and asks only for FFT data, not waveform data.
		mVisualizer.setDataCaptureListener(
				visualizerListener,
				Visualizer.getMaxCaptureRate() / 2, false, true);

		mVisualizer.setEnabled(true);
		mbLipSync = true;
	}

	public void releaseVisualizer(){
		mMouthOpen = 0.0f;
		mbLipSync = false;
		mVisualizSessionID = -1;

		if(mVisualizer!=null){
			mVisualizer.setEnabled(false);
			mVisualizer.setDataCaptureListener(null, 0, false, false);
			mVisualizer.release();
			try {
				// Blocks the calling thread for 100 ms after release.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			mVisualizer=null;
		}
	}

	/**
	 * Stops capture and clears the values but keeps the Visualizer object, so releaseVisualizer or
	 * setVisualizer can still release it later.
	 */
	public void enableVisualizer(){
		mMouthOpen = 0.0f;
		mbLipSync = false;
		mVisualizSessionID = -1;
		if(mVisualizer!=null){
			mVisualizer.setEnabled(false);
		}
	}

	/**
	 * Created along with each instance, so it already exists when setVisualizer registers it.
	 */
	Visualizer.OnDataCaptureListener visualizerListener =
            new  Visualizer.OnDataCaptureListener() {

                 public void onWaveFormDataCapture(
                		 Visualizer visualizer, byte[] bytes, int samplingRate) {
        		 }

                 public void onFftDataCapture(
                		 Visualizer visualizer, byte[] fft, int samplingRate) {
                	 try{
                		 if(mVisualizer==null){
                			 return;
                		 }
                		 if(fft==null){
                			 return;
                		 }
                    	if(fft.length<=0){
                			 return;
                    	}
                    	 if(mVisualizSessionID==-1){
                    		 mVisualizer.setEnabled(false);
                    		 return;
                    	 }

                         float a = 0;
                         float b = 0;
                         float ave = 0;

                         float maxPower = (float) Math.pow(128, 2 );
                         float maxDb = -160;
                         float minDb = 0;

                         // Android's FFT array holds the DC and Nyquist real parts in bytes 0 and
                         // 1, then real/imaginary pairs, so i starts at 1 and reads each pair at
                         // 2i and 2i+1.
                         for(int i=1 ; i < fft.length/2  ; i++){
                        	 a = fft[2*i];
                        	 b = fft[2*i+1];

                        	 ave = (float) (Math.pow(a, 2 ) + Math.pow(b, 2 ) );
                        	 // Fall back to the reference power on invalid values
                        	 if (Float.isNaN(ave) || Float.isInfinite(ave)) {
                        		 ave = maxPower;
                        	 }
                        	 // Power relative to 128 squared, in decibels: a=32, b=0 gives
                        	 // 1024/16384 = 1/16, about -24.1 dB. A silent bin gives log10(0),
                        	 // negative infinity, which never raises maxDb.
                        	 ave = (float) ( 20  * Math.log10( ave / maxPower ) );

                        	 if( maxDb < ave ){
                        		 maxDb = ave;
                        	 }
                        	 if(ave < minDb){
                        		 minDb = ave;
                        	 }
                         }

                         // Turns the loudest bin back into a ratio and scales it: -24.1 dB gives
                         // 0.0625 times 2.9, about 0.18. If every bin is silent, maxDb stays -160
                         // and the result is about 2.9e-8. Any ratio above about 0.345 is clamped
                         // to 1.
                         ave = (float) Math.pow(10, (maxDb / 20) ) * 2.9f ;

                         if( ave > 1 ){
                        	 ave = 1;
                         }else if( ave < 0 ){
                        	 ave = 0;
                         }

                         mMouthOpen = ave;
                         mbLipSync = true;
                     }
                     catch(Exception e){
                    	 e.printStackTrace();
                     }
                 }

             };
}

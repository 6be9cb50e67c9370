/*
 * Plays a frame-by-frame background animation on an ImageView by chaining delayed callbacks, one
 * every duration milliseconds. Frames are added in order with setFrame, and play(index) starts
 * from that index. stop sets a flag that every pending callback checks and that nothing clears.
 */
package com.syvovio.aircontrol.tools;

import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewAnimation {
	private ImageView mImageView;
	private OnEndListener onEndListener;
	private ArrayList<Integer> mResidList;
	private int mCurFrame = -1;
	private int mFrames;
	private int mDuration;
	private boolean isStop = false;
	
	public ImageViewAnimation(ImageView imageView, int duration) {
		this.mImageView = imageView;
		this.mDuration = duration;
		mResidList = new ArrayList<Integer>();
	}
	
	
	public void setOnEndListener(OnEndListener onEndListener) {
		this.onEndListener = onEndListener;
	}


	public void setFrame(int resId){
		mResidList.add(resId);
		this.mFrames = mResidList.size();
	}
	
	public void stop(){
		isStop = true;
	}
	
	public void play(final int frame){
			
		mImageView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
                if (!isStop){
                    // Reaching the last index ends the run: onEnd is called instead of showing
                    // that frame. With three frames, play(0) shows frames 0 and 1, then calls
                    // onEnd after three times the duration.
                    if (frame != mResidList.size()-1)
                    {
						mImageView.setBackgroundResource(mResidList.get(frame));
                        if(frame == mFrames -1){
                            play(0);
                        }else{
                             play(frame+1);
                        }
                    }else{
						Log.d("liujin", "start:" + System.currentTimeMillis());
                		onEndListener.onEnd();
                    }
                	                                           
                }
                          
		    }
		}, mDuration);
	}
	

	public interface OnEndListener{
		public void onEnd();
	}
	
}

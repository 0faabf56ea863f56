/*
 * Guide popup offering two actions for a class: opening ClearBubble and opening BehaviorSetting,
 * each given the ClassModel. Only the constructors that take an Activity wire the two buttons and
 * find animation_linear; the others leave the activity, model and animation layout null. With an
 * end animation set, a button click or dismiss first plays it and finishes in its end callback.
 * isEndAnimation then lets the repeated dismiss close the window, and each show clears the flag
 * and plays the start animation if one is set.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.teacher.BehaviorSetting;
import cn.norrozo.mircocomment.activity.teacher.ClearBubble;
import cn.norrozo.mircocomment.bean.ClassModel;

public class GuidPopup extends BasePopup {

	private Activity activity;
	private ClassModel model;
	LinearLayout animationLayout;
	private boolean isEndAnimation = false;
	/**
	 * -1 in either animation field means no animation for that phase.
	 */
	private int viewStartAnimation = -1;
	private int viewEndAnimation = -1;
	

	public GuidPopup(View popupPanel, int weight, int heigh) {
		super(popupPanel, weight, heigh);
		setOutsideTouchable(true);
	}

	public GuidPopup(Activity activity, View popupPanel, ClassModel model,
			int weight, int heigh) {
		super(popupPanel, weight, heigh);
		this.activity = activity;
		this.model = model;
		initClickListener();
		setOutsideTouchable(true);
	}
	
	public GuidPopup(Activity activity, View popupPanel, ClassModel model,
			int weight, int heigh,int animStyle) {
		super(popupPanel, weight, heigh,animStyle);
		this.activity = activity;
		this.model = model;
		initClickListener();
		setOutsideTouchable(true);
	}

	public GuidPopup(View popupPanel, int weight, int heigh, int animationStyle) {
		super(popupPanel, weight, heigh, animationStyle);
		setOutsideTouchable(true);
	}

	public int getViewStartAnimation() {
		return viewStartAnimation;
	}

	public void setViewStartAnimation(int viewStartAnimation) {
		this.viewStartAnimation = viewStartAnimation;
	}

	public int getViewEndAnimation() {
		return viewEndAnimation;
	}

	public void setViewEndAnimation(int viewEndAnimation) {
		this.viewEndAnimation = viewEndAnimation;
	}

	/**
	 * 清除气泡点击事件
	 */
	private View.OnClickListener onClickClearBubble = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The activity is launched only after the end animation finishes; isEndAnimation is
			// set first, so the dismiss that follows closes at once instead of animating a second
			// time.
			if(viewEndAnimation != -1)
			{
				Animation animation = AnimationUtils.loadAnimation(activity, viewEndAnimation);
				animationLayout.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						isEndAnimation = true;
						startToClearBubble();
						dismiss();
					}
				});
			} else {
				startToClearBubble();
				dismiss();
			}
		}
	};

	/**
	 * 设置点评事件
	 */
	private View.OnClickListener onClickSetBehavior = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same order as the clear-bubble click: animate, then open BehaviorSetting, then
			// dismiss.
			if(viewEndAnimation != -1)
			{
				Animation animation = AnimationUtils.loadAnimation(activity, viewEndAnimation);
				animationLayout.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						isEndAnimation = true;
						startToSetBehavior();
						dismiss();
					}
				});
			} else {
				startToSetBehavior();
				dismiss();
			}
		}
	};

	private void initClickListener() {
		popupPanel.findViewById(R.id.popup_guid_clear_bubble)
				.setOnClickListener(onClickClearBubble);
		popupPanel.findViewById(R.id.popup_guid_set_behavior)
				.setOnClickListener(onClickSetBehavior);
		animationLayout = (LinearLayout) popupPanel.findViewById(R.id.animation_linear);
		// Any tap on the panel that the buttons don't consume dismisses the popup, with the end
		// animation if one is set.
		popupPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 跳转到点评界面
	 */
	private void startToSetBehavior() {
		Bundle bundle = new Bundle();
		// The model goes under "data" inside a Bundle stored as the "bundle" extra, so the opened
		// screen must read it in that nesting.
		bundle.putSerializable("data", model);
		Intent intent = new Intent(activity, BehaviorSetting.class);
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到气泡清除界面
	 */
	protected void startToClearBubble() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		Intent intent = new Intent(activity, ClearBubble.class);
		intent.putExtra("bundle", bundle);
		// Started for a result with request code 1, so the host activity's onActivityResult gets
		// ClearBubble's answer, unlike BehaviorSetting, which is started plainly.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startAnimation();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startAnimation();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		startAnimation();
	}

	private void startAnimation(){
		// Without a start animation the popup appears with no layout animation, and isEndAnimation
		// keeps its value.
		if(viewStartAnimation != -1){
			isEndAnimation = false;
			Animation animation = AnimationUtils.loadAnimation(activity, viewStartAnimation);
			animationLayout.startAnimation(animation);
		}
	}
	
	@Override
	public void dismiss() {
		// Without an end animation, or once it has played, this closes the window; otherwise it
		// only starts the animation.
		if (viewEndAnimation != -1 && !isEndAnimation) {
			endAnimation();
		}else{
			super.dismiss();
		}
	}
	
	private void endAnimation() {
		Animation animation = AnimationUtils.loadAnimation(activity, viewEndAnimation);
		animationLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isEndAnimation = true;
				// The finished animation is cleared from the layout before the real dismiss.
				animationLayout.clearAnimation();
				dismiss();
			}
		});
	}
}

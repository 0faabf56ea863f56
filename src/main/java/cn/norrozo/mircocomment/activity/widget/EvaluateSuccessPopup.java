/*
 * Fills a popup with the result of a behavior evaluation: an up or down arrow, a head image and an
 * HTML text with who was evaluated and the signed score. Callers build it around an inflated
 * panel, then call setPopupContent with the evaluated students and the Behavior. BehaviorGroupId 1
 * drives both the up arrow and the green "+1" text; any other value gives the down arrow and the
 * red "-1" text.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.StudentModel;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EvaluateSuccessPopup extends BasePopup {

	private ImageView upOrDown,userHead;
	private TextView content;
	private BitmapUtils imageLoader;

	public EvaluateSuccessPopup(View popupPanel, int weight, int heigh,
			int animationStyle) {
		super(popupPanel, weight, heigh, animationStyle);
		imageLoader = new BitmapUtils(popupPanel.getContext());
		// initView reads popupPanel, which the BasePopup constructor stores, so it must run after
		// super.
		initView();
	}
	
	public EvaluateSuccessPopup(Context context, View popupPanel, int weight,
			int heigh,int animStyle) {
		super(popupPanel, weight, heigh, animStyle);
		if (imageLoader == null) {
			imageLoader = new BitmapUtils(context);
		}
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		upOrDown = (ImageView) popupPanel.findViewById(R.id.popup_evaluate_up_or_down);
		userHead = (ImageView) popupPanel.findViewById(R.id.popup_evaluate_user_head);
		content = (TextView) popupPanel.findViewById(R.id.popup_evaluate_content);
	}
	
	/**
	 * 设置评价成功弹窗内容
	 * @param student
	 * @param behavior
	 */
	public void setPopupContent(List<StudentModel> student,Behavior behavior){
		setUpOrDown(behavior.BehaviorGroupId);
		int count = student == null ? 0 : student.size();
		// Any count other than one, including an empty or null list, shows the whole-class icon and
		// "N 个同学", e.g. "3 个同学".
		if (count != 1) {
			userHead.setImageResource(R.drawable.all_class_member_icon);
			content.setText(getText(count+" 个同学", getScoreAndBehaviorName(behavior)));
		}else{
			// A single student gets a photo loaded asynchronously by BitmapUtils from a fixed base
			// address followed by UserPhoto, and the student's name as the heading.
			String studentPhoto = student.get(0).UserPhoto;
			imageLoader.display(userHead,"http://photo.example"+studentPhoto);
			content.setText(getText(student.get(0).StudentName, getScoreAndBehaviorName(behavior)));
		}
	}
	
	/**
	 * 设置评价内容
	 * Html格式
	 * @param studentName
	 * @param content
	 * @return
	 */
	private CharSequence getText(String studentName,CharSequence content){
		// The name goes in a larger font above the score line, and content already carries its own
		// font markup, so both are parsed together, e.g. "<name>" above a green "+1 <behavior>".
		return Html.fromHtml("<big>"+studentName+"</big>"+"<br>"+content+"</br>");
	}
	
	/**
	 * 设置评价内容
	 * @param behavior
	 * @return
	 */
	private CharSequence getScoreAndBehaviorName(Behavior behavior) {
		return behavior.BehaviorGroupId == 1?"<font color=\"#66cc66\">+1" +" "+ behavior.BehaviorName+"</font>"
				:"<font color=\"#ff3333\">-1"+" "+behavior.BehaviorName+"</font>";
	}
	
	/**
	 * 根据点评正负向选择箭头状态
	 */
	private void setUpOrDown(long ud) {
		if (ud == 1) {
			upOrDown.setImageResource(R.drawable.evaluate_up);
		}else {
			upOrDown.setImageResource(R.drawable.evaluate_down);
		}
	}
	
	public void beforeDoStartActivity() {
		dismiss();
	}

}

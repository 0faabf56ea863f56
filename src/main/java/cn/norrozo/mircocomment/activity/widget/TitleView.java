/*
 * A reusable title bar that inflates a shared layout holding a back icon, a title label and a menu
 * label. It exposes setters for their text, images, visibility and click handlers. By default the
 * back icon finishes the hosting Activity, and the menu has no handler until one is supplied. Only
 * the two-argument constructor, the one used for XML inflation, inflates the layout and finds the
 * child views.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

public class TitleView extends RelativeLayout{

	private Context context;
	private ImageView back;
	private TextView titleName;
	private TextView menu;
	
	private OnClickListener onClickMenu;
	
	/**
	 * The default back action casts the context to Activity, so the view must be created with an
	 * Activity context.
	 */
	private OnClickListener onClickBack=new OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity) context).finish();
		}
	};
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		LayoutInflater.from(context).inflate(R.layout.include_title,this,true);
		back=(ImageView)findViewById(R.id.title_back);
		titleName=(TextView)findViewById(R.id.title_name);
		menu=(TextView)findViewById(R.id.title_menu);

		// onClickMenu is still null at this point, so the menu has no listener until
		// setMenuClickListner is called.
		menu.setOnClickListener(onClickMenu);
		back.setOnClickListener(onClickBack);

	}

	/**
	 * This constructor and the one-argument one skip inflation, so back, titleName and menu stay
	 * null. Every setter that touches them needs a view built by the two-argument constructor.
	 */
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public TitleView(Context context)
	{
		super(context);
		this.context=context;
	}	
	
	public TextView getTitleName(){
		return titleName;
	}

	public void setMenuText(String menu){
		this.menu.setText(menu);
	}

	public void setMenuText(int menu){
		this.menu.setText(context.getResources().getString(menu));
	}
	public void setMenuImage(int resId){
		// The drawable goes to the left of the text at its intrinsic size; the zeros mean no
		// drawable on the other three sides.
		menu.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
	}
	public void setTitleName(String name){
		titleName.setText(name);
	}
	
	public void setTitleName(int name){
		titleName.setText(context.getResources().getString(name));
	}
	
	public void setBackVisibility(int visible){
		back.setVisibility(visible);
	}

	public void setMenuBackground(int drawable){
		menu.setBackgroundDrawable(getResources().getDrawable(drawable));
	}
	public void setMenuVisibility(int visible){
		menu.setVisibility(visible);
	}
	
 	/**
 	 * Stores the listener and applies it at once when the menu view exists.
 	 */
 	public void setMenuClickListner(OnClickListener onClickMenu){
		this.onClickMenu=onClickMenu;
		if (menu != null) {
			menu.setOnClickListener(onClickMenu);
		}
	}
	public void setBackClickListner(OnClickListener onClickBack){
		this.onClickBack=onClickBack;
		back.setOnClickListener(onClickBack);
	}
	
}

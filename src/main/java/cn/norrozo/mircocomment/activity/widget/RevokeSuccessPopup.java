/*
 * A popup built on BasePopup that shows how many students' bubbles were cleared, by writing a
 * count into one TextView inside the popup panel.
 */
package cn.norrozo.mircocomment.activity.widget;

import android.view.View;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;

public class RevokeSuccessPopup extends BasePopup{
    private TextView content;

    public RevokeSuccessPopup( View popupPanel, int weight, int heigh, int animationStyle) {
        super( popupPanel, weight, heigh, animationStyle);
        this.initView();
    }

    public RevokeSuccessPopup( View popupPanel, int weight, int heigh) {
        super( popupPanel, weight, heigh);
    }

    private void initView(){
        this.content=(TextView)this.popupPanel.findViewById(R.id.popup_success_revoke);
    }

    /**
     * The three-argument constructor never calls initView, so the TextView is looked up here on
     * first use. The number is placed inside a fixed message, so 3 gives a text containing " 3 ".
     */
    public void setNum(int num){
        if(this.content==null){
            this.content=(TextView)this.popupPanel.findViewById(R.id.popup_success_revoke);
        }

        this.content.setText("已清除 " + num + " 位同学的气泡");

    }

}

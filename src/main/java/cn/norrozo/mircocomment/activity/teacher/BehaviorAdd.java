/*
 * Lets a teacher create a behavior in a class's behavior group, or edit an existing one, by
 * entering a name and choosing an icon. The launching bundle supplies the class, the group, the
 * score and, when editing, the behavior itself. For a new behavior the group's icons are fetched
 * and the first one becomes the default; when editing, the icon is built from the behavior's own
 * fields. The icon can be swapped through BehaviorChangeIcon (request 0), and BehaviorQuote is
 * opened for the group (request 1). The confirm menu checks the name and icon, sends an add or
 * update request, and on success returns result code 1 with the group id and closes.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.bean.BehaivorImage;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.BehaviorGroup;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.ResultModel;
import cn.norrozo.mircocomment.business.TeacherActions;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.ConstsUtils;
import cn.norrozo.mircocomment.utils.TextUtil;
import cn.norrozo.mircocomment.utils.Trance;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 教师/ 添加行为
 * 
 */
public class BehaviorAdd extends BaseActivity {

    /**
     * Set only when the bundle carries a non-null "behavior"; its presence is what switches the
     * screen into edit mode.
     */
    private Behavior behavior;
    /**
     * Icon saved with the behavior. It stays null until one of three things happens: the icon list
     * loads, a new icon is picked, or edit mode copies it from the behavior. The confirm button
     * refuses to save while it is null.
     */
    private BehaivorImage behaviorImage = null;
    private BehaviorGroup group;

    /**
     * Class the behavior belongs to; it is passed on to the icon picker, the quote screen and the
     * add/update requests.
     */
    private ClassModel model;

    private ImageView behaviorIcon;
    private EditText inputBehaviorName;
    private BitmapUtils imageLoader;
    private TitleView titleView;

    private String behaviorName;

    // 添加行为 或者编辑行为
    private int add = 0;
    
    /**
     * Score sent with the behavior. Its sign also picks the analytics tag in addBehavior: positive
     * means praise, negative means correction, and zero adds no tag.
     */
    int score = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "教师添加行为";
        setContentView(R.layout.behavior_add);
        if (imageLoader == null)
            imageLoader = new BitmapUtils(this);
        // A "bundle" extra is required here; every value below is read from it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        model = (ClassModel) bundle.getSerializable("data");
        group = (BehaviorGroup) bundle.getSerializable("group");
        // Reads 0 when the caller stored no score, so no praise or correction tag is logged.
        score = bundle.getInt(ConstsUtils.Statistical.SCORE);
        
        titleView = (TitleView) findViewById(R.id.behavior_add_title);
        titleView.setTitleName(R.string.title_add_behavior);
        titleView.setMenuText(R.string.ensure);
        initView(bundle);
    }

    private void initView(Bundle bundle) {
        behaviorIcon = (ImageView) findViewById(R.id.behavior_add_icon); // 显示选择的行为图标，默认取第一个图标
        inputBehaviorName = (EditText) findViewById(R.id.behavior_add_input_name);
        // A "behavior" key holding null is treated the same as a new behavior.
        if (bundle.containsKey("behavior")) {
            behavior = (Behavior) bundle.getSerializable("behavior");
            if (behavior != null) {
                // The behavior_add_linear section is hidden only in edit mode.
                findViewById(R.id.behavior_add_linear).setVisibility(View.GONE);
                initBehavior();
            } else {
                initImageIcon(); //获取该分组的行为图标
            }
        } else {
            initImageIcon(); //获取该分组的行为图标
        }

        initListener();
    }

    /**
     * 初始化菜单事件监听
     */
    private void initListener() {
        findViewById(R.id.title_menu).setOnClickListener(onClickMenu);
        findViewById(R.id.behavior_add_click_to_change).setOnClickListener(onClickChange);
        findViewById(R.id.behavior_add_quote).setOnClickListener(onClickQuote);

        titleView.setBackClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backResult();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held back key run backResult once rather than on each key
        // repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backResult() {
        // RESULT_OK with no data means leaving without saving; a successful save uses code 1 in
        // startTo instead.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 编辑行为
     */
    private void initBehavior() {
        // add = 1 marks edit mode, so addBehavior sends an update instead of a create.
        add = 1;
        // Opened before the groups arrived: the edited behavior's own group is saved with it.
        if (group == null) {
            group = new BehaviorGroup();
            group.BehaviorGroupId = behavior.BehaviorGroupId;
        }
        imageLoader.display(behaviorIcon, "http://images.example" + behavior.ImagePatch);
        inputBehaviorName.setText(behavior.BehaviorName);
        titleView.setTitleName(R.string.edit_behavior);
        // Building the icon from the behavior lets the confirm check pass without picking a new
        // one, because no icon list is fetched in edit mode.
        initBehaviorImage();
    }

    private void initBehaviorImage() {
        behaviorImage = new BehaivorImage();
        behaviorImage.GroupId = behavior.BehaviorGroupId;
        behaviorImage.ImageId = behavior.ImageId;
        behaviorImage.ImagePath = behavior.ImagePatch;
        behaviorImage.ImageType = behavior.BehaviorType;
        behaviorImage.TeacherId = behavior.TeacherId;
    }

    private void initImageIcon() {
        TeacherQuery query = new TeacherQuery(this, callBack);
        // With no group, no request is sent, so behaviorImage stays null and saving shows the
        // no-icon notice until an icon is picked.
        if (group != null)
            query.getBehaviorImage(group.BehaviorGroupId, "", "", "");
    }

    private View.OnClickListener onClickMenu = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
        	// Checks run in this order: empty name, then more than 8 characters (a 9-character
        	// name is rejected), then missing icon. The request is sent only when all three pass.
        	behaviorName = inputBehaviorName.getText().toString();
			if (TextUtil.isEmptyString(behaviorName)) {
				Trance.showShortToast(BehaviorAdd.this, R.string.notice_no_content);
			} else if(behaviorName.length() > 8) {
				Trance.showShortToast(BehaviorAdd.this, R.string.notice_long_content);
			} else if (behaviorImage == null) {
				Trance.showShortToast(BehaviorAdd.this, R.string.notice_no_icon);
			} else {
				addBehavior();
			}
        }
    };
    private View.OnClickListener onClickChange = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Bundle bundle = new Bundle();
            // list holds the icons fetched for the group and stays null until that fetch returns
            // results.
            bundle.putSerializable("data", (Serializable) list);
            bundle.putSerializable("model", model);
            bundle.putSerializable("group", group);
            Intent intent = new Intent(BehaviorAdd.this, BehaviorChangeIcon.class);
            intent.putExtra("bundle", bundle);
            // Request 0: onActivityResult shows the returned icon when the result code is 0.
            startActivityForResult(intent, 0);
        }
    };

    private View.OnClickListener onClickQuote = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Without a group there is no id to pass, so the tap does nothing.
            if (group != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                bundle.putLong("groupId", group.BehaviorGroupId);
                Intent intent = new Intent(BehaviorAdd.this, BehaviorQuote.class);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
            }
        }
    };

    RequestResultCallBack callBack = new RequestResultCallBack() {

        @Override
        public void onResult(Object object) {
            if (object != null) {
                BehaivorImage.BehaivorImageResult result = (BehaivorImage.BehaivorImageResult) object;
                if (result.result == 1) {
                    // Only the first icon becomes the default choice; the whole list is kept for
                    // the icon picker.
                    list = result.msg;
                    if (list != null && list.size() > 0) {
                        behaviorImage = list.get(0);
                        // The preview is replaced only when no behavior is being edited.
                        if (behavior == null)
                            imageLoader.display(behaviorIcon, "http://images.example"
                                + behaviorImage.ImagePath);
                    }
                }
            }
        }

    };

    RequestResultCallBack actionCallBack = new RequestResultCallBack() {

        @Override
        public void onResult(Object object) {
            if (object != null) {
                ResultModel result = (ResultModel) object;
                // The result is compared as the string "1" here, while the icon callback compares
                // a number.
                if (result.result.equals("1")) {
                    Trance.showShortToast(BehaviorAdd.this, result.msg);
                    startTo();
                } else {
                    Trance.showShortToast(BehaviorAdd.this, result.msg);
                }
            }
        }

    };

    private List<BehaivorImage> list;

    private void addBehavior() {
        TeacherActions actions = new TeacherActions(this, actionCallBack);
        String event = "";
        // Edit mode updates the existing behavior by its id; otherwise a new behavior is added
        // under the class id. Both requests carry the chosen icon id, group id and score.
        if (add == 1) {
        	event = ConstsUtils.Event.EDIT_BEHAVIOR;
            // Edit mode always has a group: initBehavior takes the behavior's own when none came.
            actions.updateBehavior(model, behavior.BehaviorId, behaviorName,
                behaviorImage.ImageId, group.BehaviorGroupId,score);
        } else {
        	event = ConstsUtils.Event.ADD_BEHAVIOR;
            actions.addBehavior(behaviorName, model.getClassId(), behaviorImage.ImageId,
                group.BehaviorGroupId,score);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: a score of 3 logs the praise tag, -2 logs the correction tag, and 0 sends the
        // event with an empty map.
        if(score > 0){
        	map.put(ConstsUtils.Event.EVALUATION_PRAISE, ConstsUtils.Event.EVALUATION_PRAISE_Value);
        }else if(score < 0){
        	map.put(ConstsUtils.Event.EVALUATION_CORRENT, ConstsUtils.Event.EVALUATION_CORRENT_VALUE);
        }
        
        MobclickAgent.onEvent(this, event, map);
    }

    private void startTo() {
        Intent intent = new Intent(this, BehaviorSetting.class);
        Bundle bundle = new Bundle();
        // Returns result code 1, with the group id stored under "data" in the bundle.
        bundle.putLong("data", group.BehaviorGroupId);
        intent.putExtra("bundle", bundle);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as when the picker is left with back, changes nothing.
        if (data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            // Code 1 is passed straight up: the returned bundle is forwarded to this screen's
            // caller with code 1, and this screen closes too.
            if (resultCode == 1) {
                Intent intent = new Intent(BehaviorAdd.this, BehaviorSetting.class);
                intent.putExtra("bundle", bundle);
                setResult(1, intent);
                finish();
            } else {
                if (bundle != null) {
                    // The returned icon is stored before it is checked; if it is null or has an
                    // empty path, the failure notice is shown instead of a preview.
                    behaviorImage = (BehaivorImage) bundle.getSerializable("data");
                    if (behaviorImage != null && !TextUtil.isEmptyString(behaviorImage.ImagePath)) {
                        // The icon picker finishes with code 0, the same value as
                        // Activity.RESULT_CANCELED.
                        if (resultCode == 0) {
                            imageLoader.display(behaviorIcon, "http://images.example"
                                + behaviorImage.ImagePath);
                        }
                    } else {
                        Trance.showShortToast(BehaviorAdd.this, R.string.notice_failure_change_icon);
                    }
                }
            }
        }
    }
}

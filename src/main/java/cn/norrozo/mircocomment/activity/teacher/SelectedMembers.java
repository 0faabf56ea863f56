/*
 * Shows only the students checked on the roster screen and lets the teacher clear or re-check them
 * all before choosing a behavior. The received list is filtered once in onCreate, and toggling
 * flips isChecked on those same objects. doEvaluate sends only those still checked to
 * BehaviorSelect. When BehaviorSelect returns data, its bundle is passed back as this activity's
 * result and the activity finishes.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.adapter.ClassMembersAdapter;
import cn.norrozo.mircocomment.bean.ClassModel;
import cn.norrozo.mircocomment.bean.StudentModel;
import cn.norrozo.mircocomment.utils.Trance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectedMembers extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TitleView titleView;
	private ListView classMembersListView;
	private ClassMembersAdapter adapter = null;
	private List<StudentModel> classMembers;
	private TextView bottomMenu;
	private TextView selectedCount; // 已选个数
	/**
	 * Odd counts mean every listed student was cleared and even counts mean all were re-checked;
	 * it starts at 0 with everyone checked.
	 */
	private int clickCount;
	private ClassModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "教师评价已选人";
		setContentView(R.layout.evaluate_menbers_selected);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// This local list shadows the field; the field is set from the filtered result in
		// getCheckedMembers.
		List<StudentModel> classMembers = ((List<StudentModel>) bundle
				.getSerializable("data"));
		model = (ClassModel) bundle.getSerializable("model");
		titleView = (TitleView) findViewById(R.id.evaluate_members_check_title);
		titleView.setTitleName(R.string.no_check);
		titleView.setMenuVisibility(View.GONE);
		findViewById(R.id.button_menu).setOnClickListener(this);

		bottomMenu = (TextView) findViewById(R.id.button_select_all);
		bottomMenu.setVisibility(View.VISIBLE);
		bottomMenu.setOnClickListener(this);
		bottomMenu.setText(getResources().getString(R.string.cancel_all));
		// The count view is hidden, but a listener is still attached to it below.
		findViewById(R.id.button_select_count).setVisibility(View.GONE);
		selectedCount = (TextView) findViewById(R.id.button_select_count);
		selectedCount.setText(getResources().getString(R.string.cancel_all));
		classMembersListView = (ListView) findViewById(R.id.sidebar_listview);
		findViewById(R.id.sidebar).setVisibility(View.GONE);
		adapter = new ClassMembersAdapter(this, getCheckedMembers(classMembers),
				titleView.getTitleName());
		classMembersListView.setAdapter(adapter);
		classMembersListView.setOnItemClickListener(this);
		selectedCount.setOnClickListener(this);
	}

	/**
	 * Replaces the field with the checked entries only, e.g. 4 checked out of 30 gives a 4-item
	 * list and a title showing 4.
	 */
	private List<StudentModel> getCheckedMembers(List<StudentModel> data) {
		classMembers = new ArrayList<StudentModel>();
		for (StudentModel modle : data) {
			if (modle.isChecked)
				classMembers.add(modle);
		}
		titleView.setTitleName("已选(" + classMembers.size() + ")");
		return classMembers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_menu) {
			doEvaluate();
		}

		if (id == R.id.button_select_all) {
			clickCount++;
			if (clickCount % 2 == 1) {
				cancelAllSelected(false);
				titleView.setTitleName(R.string.no_check);
				bottomMenu.setText(getResources().getString(R.string.select_all));
			} else {
				cancelAllSelected(true);
				// All filtered students are checked again, so the title count equals the full list
				// size.
				titleView.setTitleName("已选(" + classMembers.size() + ")");
				bottomMenu.setText(getResources().getString(R.string.cancel_all));

			}
		}
	}

	/**
	 * Passing true checks every listed student and false clears them all; the list stays the same
	 * length either way.
	 */
	private void cancelAllSelected(boolean flag) {
		for (StudentModel modle : classMembers) {
			modle.isChecked = flag;
		}
		if (adapter == null) {
			adapter = new ClassMembersAdapter(this, classMembers, null);
		}
		adapter.notifyDataSetChanged();
	}

	private void doEvaluate() {
		List<StudentModel> students = new ArrayList<StudentModel>();
		for (StudentModel modle : classMembers) {
			if (modle.isChecked)
				students.add(modle);
		}

		// With nothing checked it shows the no-selection toast and does not leave the screen.
		if (students.size() > 0) {
			Intent intent = new Intent(this, BehaviorSelect.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", model);
			bundle.putSerializable("students", (Serializable) students);
			bundle.putInt("from", 1);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 0);
		} else {
			Trance.showShortToast(this, R.string.notice_no_selected);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data is forwarded whatever the request or result code. The intent is
		// used only to carry the bundle back with result code 0.
		if (data != null) {
			Intent menuIntent = new Intent(this, BehaviorEvaluation.class);
			Bundle bundle = data.getBundleExtra("bundle");
			menuIntent.putExtra("bundle", bundle);
			setResult(0, menuIntent);
			finish();
		}
	}
}

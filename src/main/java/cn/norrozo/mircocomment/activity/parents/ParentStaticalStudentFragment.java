/*
 * Single-student variant: each result copies the student's name, ids and photo into the host
 * ParentStatisticalMain, and the Praised string is parsed for the chart. It keeps the base class's
 * default adapter and tags detail bundles with TYPE 1. Clearing isFirstInit lets a result parked
 * before the view existed be applied once it is created.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.os.Bundle;

import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.utils.ConstsUtils;

import com.lidroid.xutils.BitmapUtils;

public class ParentStaticalStudentFragment extends FatherFragment {

	private StatisticalModel statisticalModel;
	BitmapUtils bitmapUtils;

	@Override
	protected void initResultData(Behavior.ClassBehavior data) {
		if (data == null) {
			statisticalModel = new StatisticalModel();
		} else {
			statisticalModel = data.StudentsStatistics;

			((ParentStatisticalMain) mContext).name
					.setText(statisticalModel.StudentName);
			((ParentStatisticalMain) mContext).studentName = statisticalModel.StudentName;
			((ParentStatisticalMain) mContext).studentId = statisticalModel.StudentId;
			((ParentStatisticalMain) mContext).classId = statisticalModel.ClassId;
			((ParentStatisticalMain) mContext).studentHeadPhoto = statisticalModel.UserPhoto;
			// The head photo is loaded only for the first result; later results update the name
			// and ids but do not reload the image.
			if (bitmapUtils == null) {
				bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(((ParentStatisticalMain) mContext).head,
						"http://photos.example" + statisticalModel.UserPhoto);
			}
		}

	}

	@Override
	protected void initViewData() {

		evaluateCount = statisticalModel.EvaluateCount;

		praisedText = statisticalModel.Praised;

		// Praised may arrive with or without a percent sign: "80" becomes "80%", "80%" stays as it
		// is, and null becomes "0%". The number before the sign then gives praised 0.8.
		if (statisticalModel.Praised != null
				&& statisticalModel.Praised.indexOf("%") == -1) {
			this.praisedText += "%";
		}
		if (praisedText == null) {
			praisedText = "0%";
		}
		praised = Long.parseLong(praisedText.replace("%", "")) / 100.0;
		values[0] = praised;
		super.initViewData();

	}

	@Override
	protected void initIntentBundle(Bundle bundle) {
		bundle.putInt(ConstsUtils.Statistical.TYPE, 1);
	}

	/**
	 * Left empty, so the default StatisticalBehaviorAdapter built in initView stays in use.
	 */
	@Override
	protected void initAdapter() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "家长学生统计图表";
		// Cleared so that the UPDATE_DATE message posted in onCreateView applies any result that
		// arrived early.
		isFirstInit = false;
	}
}

/*
 * Class-wide variant of the statistics page: rows open no detail page, results are read from
 * ClassStatistics where ClassPraised is a whole percentage, a two-column adapter replaces the
 * default, and detail bundles are tagged with TYPE 0.
 */
package cn.norrozo.mircocomment.activity.parents;

import android.os.Bundle;

import cn.norrozo.mircocomment.adapter.StatisticalBehaviorParentClassAdapter;
import cn.norrozo.mircocomment.bean.Behavior;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.utils.ConstsUtils;

public class ParentStaticalClassFragment extends FatherFragment {
	StatisticalModel.ClassStatistic classStatistic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that initView, which runs later, skips the row click
		// listener.
		isItemClick = false;
		super.onCreate(savedInstanceState);
		mPageName = "家长全班同学统计图表";
	}

	@Override
	protected void initResultData(Behavior.ClassBehavior data) {
		// A null result becomes an empty ClassStatistic, so initViewData never reads from a null
		// object.
		if (data == null) {
			StatisticalModel model = new StatisticalModel();
			classStatistic = model.new ClassStatistic();
		} else {
			classStatistic = data.ClassStatistics;
		}

	}

	@Override
	protected void initViewData() {
		evaluateCount = classStatistic.ClassEvaluateCount;

		// Example: ClassPraised 75 gives praised 0.75, values[0] 0.75 and the text "75%"; super
		// then sets values[1] to 0.25.
		praised = classStatistic.ClassPraised / 100.0;
		values[0] = praised;
		this.praisedText = classStatistic.ClassPraised + "%";
		super.initViewData();

	}

	@Override
	protected void initIntentBundle(Bundle bundle) {
		bundle.putInt(ConstsUtils.Statistical.TYPE, 0);
	}

	@Override
	protected void initAdapter() {
		adapter = new StatisticalBehaviorParentClassAdapter(mContext, behaviors);
		((StatisticalBehaviorParentClassAdapter) adapter).setNumColumn(2);
	}
}

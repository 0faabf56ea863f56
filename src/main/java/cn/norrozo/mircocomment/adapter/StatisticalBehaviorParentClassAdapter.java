/*
 * Lays out Behavior items in rows of numColumn items, where each row has a left and a right text
 * view showing a behavior name with its evaluation count. count caches the list size, and the
 * constructor and setList refresh it. getCount turns that size into a row count rounded up.
 * getListPosition maps a row to the item indexes it covers. The layout holds only two text views,
 * so the first item of a row goes left and every later column writes the right view.
 */
package cn.norrozo.mircocomment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.bean.Behavior;

import java.util.List;

public class StatisticalBehaviorParentClassAdapter extends StatisticalBehaviorAdapter {

    /**
     * Must be at least 1, because getCount and getView divide by it and take remainders of it.
     */
    private int numColumn = 1;

    public StatisticalBehaviorParentClassAdapter(Context context, List<Behavior> list) {
        super(context, list);
        // Items are counted from the list passed in, so a null list gives 0.
        count = list == null ? 0 : list.size();
    }

    @Override
    public void setList(List<Behavior> list) {
        super.setList(list);
        // The cached count is set here and in the constructor.
        count = list == null ? 0 : list.size();
    }

    public int getNumColumn() {
        return numColumn;
    }

    public void setNumColumn(int numColumn) {
        this.numColumn = numColumn;
    }

    /**
     * Kept in step with list only through the constructor and setList, so changes made to the list
     * object directly are not reflected here.
     */
    int count ;

    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 0;
        }
        // Rows are rounded up: 5 items in 2 columns give 2 + 1 = 3 rows, while 4 items give
        // exactly 2.
        return count % numColumn != 0 ? count / numColumn + 1 : count / numColumn;
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_statistical_behavior_to_parent_class, null);
            vHolder.left = (TextView) convertView.findViewById(R.id.left);
            vHolder.right = (TextView) convertView.findViewById(R.id.right);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        // Row 2 with 2 columns, for example, maps to item indexes [4, 5].
        int[] positions = getListPosition(position);
        Behavior leftBehavior;
        Behavior rightBehavior;
        int num ;
        // The last row may be partial: with 5 items in 2 columns it holds 1 item, so the right
        // view is cleared, as a recycled row may still show another row's item.
        if (vHolder.right != null) {
            vHolder.right.setText("");
        }
        // The last row holds the remainder of the items, or a full row when the items divide
        // evenly. With 5 items in 2 columns, row 2 gets num = 1, so only the left view is filled.
        if(position == getCount()-1){
            num = count % numColumn == 0 ?numColumn:count % numColumn;
        }else {
            num = numColumn;
        }
        for (int i = 0; i < num  ; i++) {
            // Column 0 always writes the left view. Every later column index writes the right view
            // from positions[1], so with more than 2 columns the right view shows the second item
            // of the row.
            if (i % numColumn == 0) {
                if (vHolder.left != null) {
                    leftBehavior = list.get(positions[0]);
                    vHolder.left.setText(leftBehavior.BehaviorName + " (x"+leftBehavior.EvaluateCount+")");
                }
            } else {
                if (vHolder.right != null) {
                    rightBehavior = list.get(positions[1]);
                    vHolder.right.setText(rightBehavior.BehaviorName + " (x"+rightBehavior.EvaluateCount+")");
                }
            }
        }
        return convertView;
    }

    /**
     * Returns numColumn consecutive indexes that start at position * numColumn. Some of them can
     * lie past the end of the list on the last row, which is why getView limits the loop to num.
     */
    private int[] getListPosition(int position) {
        int[] resultPosition = new int[numColumn];
        int nowPosition = position * numColumn;
        for (int i = 0; i < numColumn; i++) {
            resultPosition[i] = nowPosition;
            nowPosition++;
        }
        return resultPosition;
    }

    private static class ViewHolder {
        private TextView left;
        private TextView right;
    }
}

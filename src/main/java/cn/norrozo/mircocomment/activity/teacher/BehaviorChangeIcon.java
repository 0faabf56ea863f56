/*
 * Shows a group's behavior icons in a grid and returns the tapped icon to the caller. Icons load
 * 100 per page. While more remain, the adapter adds one footer cell after the icons, and tapping
 * it requests the next page, which the callback appends. Tapping an icon finishes with result code
 * 0 and puts the chosen icon under "data" in the bundle.
 */
package cn.norrozo.mircocomment.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.norrozo.mircocomment.R;
import cn.norrozo.mircocomment.activity.BaseActivity;
import cn.norrozo.mircocomment.activity.widget.TitleView;
import cn.norrozo.mircocomment.bean.BehaivorImage;
import cn.norrozo.mircocomment.bean.BehaviorGroup;
import cn.norrozo.mircocomment.business.TeacherQuery;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师/行为选择图标
 */
public class BehaviorChangeIcon extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private BehaviorIconAdapter adapter;
    private BitmapUtils imageLoader;
    private BehaviorGroup group;
    private TitleView titleView;
    private List<BehaivorImage> icons = new ArrayList<BehaivorImage>();

    private float yLast;
    private float yDistance;
    // 分页参数
    private int pageSize = 100;
    private int pageIndex = 1;
    /**
     * Total icon count reported by the server; it is compared with the loaded count to decide
     * whether the footer stays.
     */
    private int totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "行为图标选择";
        setContentView(R.layout.behavior_change_icon);
        if (imageLoader == null)
            imageLoader = new BitmapUtils(this);
        // The caller's "bundle" must carry the group; without a group no icons are requested.
        group = (BehaviorGroup) getIntent().getBundleExtra("bundle").getSerializable("group");
        titleView = (TitleView) findViewById(R.id.behavior_change_icon_title);
        titleView.setTitleName(R.string.title_change_icon);
        titleView.setMenuVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.behaior_change_icon_gridview);

        gridView.setOnItemClickListener(this);
        adapter = new BehaviorIconAdapter();
        gridView.setAdapter(adapter);
        initImageIcon(); // 获取该分组的行为图标
    }

    private void initImageIcon() {
        TeacherQuery query = new TeacherQuery(this, callBack);
        if (group != null)
            query.getBehaviorImage(group.BehaviorGroupId, "", pageSize + "", pageIndex + "");
    }

    RequestResultCallBack callBack = new RequestResultCallBack() {

        @Override
        public void onResult(Object object) {
            if (object != null) {
                BehaivorImage.BehaivorImageResult result = (BehaivorImage.BehaivorImageResult) object;
                if (result.result == 1) {
                    totalSize = result.totalrecords;
                    List<BehaivorImage> temList = result.msg;
                    // Page 1 replaces the list, so a repeated first load does not duplicate icons.
                    if (pageIndex == 1)
                        icons.clear();
                    // An empty page leaves isPaging and the grid as they were.
                    if (temList != null && temList.size() > 0) {
                        icons.addAll(temList);
                        // Example: with 150 records, page 1 gives 100 icons, which is not 150, so
                        // the footer stays as a 101st cell; page 2 adds 50, the count reaches 150,
                        // and the footer goes away.
                        if (icons.size() == totalSize) {
                            isPaging = false;
                        } else {
                            isPaging = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long itemId) {
        // getItemId returns the position, so an itemId equal to icons.size() is the footer cell,
        // which exists only while isPaging is true.
        if (isPaging && itemId == icons.size()) {
            if (icons.size() < totalSize) {
                pageIndex++;
                initImageIcon();
            }
        } else {
            Intent intent = new Intent(BehaviorChangeIcon.this, BehaviorAdd.class);
            Bundle bundle = new Bundle();
            // Any other cell is an icon, and its position indexes icons directly.
            bundle.putSerializable("data", icons.get((int) itemId));
            intent.putExtra("bundle", bundle);
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Starts true, but getCount shows no footer until at least one icon has loaded.
     */
    boolean isPaging = true;

    private class BehaviorIconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list shows no cells at all, not even the footer.
            if (icons == null || icons.size() == 0)
                return 0;
            else {
                return (isPaging) ? (icons.size() + 1) : icons.size();
            }
        }

        @Override
        public Object getItem(int position) {

            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;
            // The footer is inflated fresh each time and leaves vHolder null, so no image is
            // loaded into it.
            if (isPaging && position == icons.size()) {
                convertView = getLayoutInflater().inflate(R.layout.behavior_change_icon_footer,
                    null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);
            } else {
                // A null or untagged convertView, such as a recycled footer, leaves vHolder null,
                // so a new icon cell is inflated.
                try {
                    vHolder = (ViewHolder) convertView.getTag();
                } catch (Exception e) {
                }
                if (vHolder == null) {
                    vHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_behavior_change_icon,
                        null);
                    vHolder.image = (ImageView) convertView
                        .findViewById(R.id.item_behavior_change_icon);
                    convertView.setTag(vHolder);
                }
            }
            
            // Only icon cells have a holder, so the footer position never reaches icons.get.
            if(vHolder != null){
	            imageLoader.display(vHolder.image,
	                "http://images.example" + icons.get(position).ImagePath);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView image;
        }

    };

}

/*
 * Builds a TagFlowLayout from three TagsBean reasons, the first one already selected, with an
 * adapter that sets each TextView's selected state from its bean. The click listener does the
 * single choice: it records the position, marks only that bean as selected and calls
 * notifyDataSetChanged. The test then checks that the rebuilt children follow the beans and that a
 * rebuilt child still answers a click.
 */
package com.synovo.publicmodel.view.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.publicmodel.bean.TagsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice as the cancel-reason, face and type pickers do it: the tapped position comes back,
 * the caller flags it in its beans and notifyDataSetChanged redraws the tags from the beans.
 */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    @Test
    public void tappedTagBecomesTheOnlySelectedOne() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<TagsModel.TagsBean> reasons = new ArrayList<>();
        for (String name : new String[]{"重复下单", "地址有误", "其它"}) {
            TagsModel.TagsBean bean = new TagsModel.TagsBean();
            bean.setName(name);
            reasons.add(bean);
        }
        // This is the starting selection that the tap on position 2 has to clear.
        reasons.get(0).setSelect(true);

        TagFlowLayout tagFlowLayout = new TagFlowLayout(activity);
        final TagAdapter<TagsModel.TagsBean> adapter = new TagAdapter<TagsModel.TagsBean>(reasons) {
            @Override
            protected View getView(ViewGroup parent, int position, TagsModel.TagsBean bean) {
                TextView tv = new TextView(activity);
                tv.setText(bean.getName());
                // The view's selected state comes only from the bean, so after a redraw the tags
                // show exactly what the beans say.
                tv.setSelected(bean.isSelect());
                return tv;
            }
        };
        tagFlowLayout.setAdapter(adapter);
        // A one-element array lets the anonymous listener write a result that the test can read,
        // since a captured local variable cannot be reassigned.
        final int[] tapped = {-1};
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(ViewGroup parent, View view, int position) {
                tapped[0] = position;
                for (int i = 0; i < reasons.size(); i++) {
                    // Only i == position gives true, so after a tap on position 2 the beans are
                    // false, false, true.
                    reasons.get(i).setSelect(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // performClick on the third child reaches the listener with position 2.
        tagFlowLayout.getChildAt(2).performClick();

        assertEquals(2, tapped[0]);
        // The redraw replaces the tags and does not add to them, so there are still 3 children.
        assertEquals(3, tagFlowLayout.getChildCount());
        assertFalse(tagFlowLayout.getChildAt(0).isSelected());
        assertFalse(tagFlowLayout.getChildAt(1).isSelected());
        assertTrue(tagFlowLayout.getChildAt(2).isSelected());

        // 重画后的标签照样能点
        tagFlowLayout.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertTrue(tagFlowLayout.getChildAt(1).isSelected());
    }
}

/*
 * Shows notices in a ViewPager inside a dialog. The constructor binds an adapter over the given
 * list and keeps a page counter in step through a page-change listener. The adapter inflates each
 * page on demand and removes it when the pager lets it go. Because the adapter reads the list
 * directly, the list must be non-null and its size must not change while the dialog is open.
 */
package com.synovo.lb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synovo.lb.R;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

/**
 * 首页弹窗公告: 每条一页(有图显示图, 下面标题和内容), 多条时左右滑动, 点关闭结束。
 */
public class AdviceDialog extends Dialog {

    private final List<AdviceModel.AdviceBean> mList;
    private final TextView mTvIndex;

    public AdviceDialog(Activity activity, List<AdviceModel.AdviceBean> list) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_advice);
        // mList and mTvIndex are set before setAdapter and showIndex(0), since both of those read
        // them.
        mList = list;
        mTvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.vp_advice);
        viewPager.setAdapter(new AdviceAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager does not call onPageSelected for the first page, so the counter is set by
        // hand.
        showIndex(0);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //只有一条时不显示页码
    private void showIndex(int position) {
        // With three notices, position 1 shows 2/3; an empty or one-item list shows nothing.
        mTvIndex.setText(mList.size() > 1 ? (position + 1) + "/" + mList.size() : "");
    }

    private class AdviceAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so reference identity is
            // the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added below by addView, so the page is added
            // exactly once and can be returned as the key.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_advice_dialog, container, false);
            AdviceModel.AdviceBean bean = mList.get(position);
            SimpleDraweeView img = page.findViewById(R.id.img_advice);
            // Each page is freshly inflated, so hiding the image here never has to be undone for a
            // later notice.
            if (StringUtils.isStringEmpty(bean.getAppImg())) {
                img.setVisibility(View.GONE);
            } else {
                img.setImageURI(Uri.parse(bean.getAppImg()));
            }
            ((TextView) page.findViewById(R.id.tv_title)).setText(bean.getTitle());
            ((TextView) page.findViewById(R.id.tv_content)).setText(bean.getContent());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

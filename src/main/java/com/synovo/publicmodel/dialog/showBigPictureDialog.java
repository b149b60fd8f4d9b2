/*
 * Full-screen pager of images: the adapter creates one image view per path on demand and removes
 * it when the pager drops the page, and page changes update a current/total label. Each image
 * closes the dialog when tapped.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.synovo.publicmodel.R;

import java.util.ArrayList;

/**
 * 全屏看大图: 从点的那张开始, 左右滑动翻页, 底部显示 当前/总数, 点图片关闭。
 * 地址为网络图片、res:/// 资源或本地文件路径。
 */
public class showBigPictureDialog extends Dialog {

    private final ArrayList<String> mList;
    private final TextView mTvIndex;

    public showBigPictureDialog(Context context, ArrayList<String> list, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_show_big_picture);
        // A null list becomes empty so getCount and showIndex need no null checks.
        mList = list == null ? new ArrayList<String>() : list;
        mTvIndex = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.vp_picture);
        viewPager.setAdapter(new PictureAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showIndex(page);
            }
        });
        // 调用方给的位置可能越界
        int current = Math.max(0, Math.min(position, mList.size() - 1));
        viewPager.setCurrentItem(current, false);
        // Set directly so the label is right even if the jump raises no page-selected event.
        showIndex(current);
    }

    private void showIndex(int page) {
        // Pages count from 0, so page 0 of 4 shows 1/4.
        mTvIndex.setText(mList.isEmpty() ? "" : (page + 1) + "/" + mList.size());
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView img = new SimpleDraweeView(container.getContext());
            img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String path = mList.get(position);
            if (!path.contains("http") && !path.startsWith("res:")) {
                path = "file://" + path;
            }
            img.setImageURI(Uri.parse(path));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // instantiateItem must add the view to the container itself; the returned view is the
            // key isViewFromObject compares.
            container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

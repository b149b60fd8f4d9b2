/*
 * Lays out adapter-built tag views in rows that wrap at the available width. setAdapter and
 * changeAdapter recreate every child from the adapter and attach click forwarding. onMeasure
 * splits the visible children into rows stored in mLines and mLineHeights, and onLayout places
 * children from those lists, so positions come from the latest measure pass. Justification, when
 * switched on, spreads each row's spare width into the gaps between its tags.
 */
package com.synovo.publicmodel.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签: 标签从左到右排, 一行放不下就换行。标签由 TagAdapter 生成;
 * 选中状态由调用方放在数据里, 点标签时把位置报给 OnTagClickListener, 调用方改数据后
 * notifyDataSetChanged 重新生成标签。
 */
public class TagFlowLayout extends ViewGroup {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    //每行多出的宽度均分到标签之间(两端对齐)
    private boolean isJustify = false;
    /**
     * Filled by onMeasure and read by onLayout. Entry i of the height list belongs to row i of
     * mLines.
     */
    private final List<List<View>> mLines = new ArrayList<>();
    private final List<Integer> mLineHeights = new ArrayList<>();

    public interface OnTagClickListener {
        void onTagClick(ViewGroup parent, View view, int position);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setTagFlowLayout(this);
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
        // Tags created before the listener was set get it here. Position equals child index
        // because changeAdapter adds tags in list order.
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    public void setJustifyContent() {
        // Justification can only be switched on here. requestLayout reruns layout with the new
        // gaps.
        isJustify = true;
        requestLayout();
    }

    //按适配器的当前数据重新生成全部标签
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        // Every old tag is dropped and each item gets a fresh view from getView, so nothing set on
        // the old views carries over.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            addView(tagView);
            bindClick(tagView, i);
        }
    }

    //只有设了监听才接管标签的点击, 标签自己的点击(如删除历史)不受影响
    private void bindClick(final View tagView, final int position) {
        if (mOnTagClickListener == null) {
            return;
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was fixed when the tag was bound. It only changes when
                // changeAdapter rebinds.
                mOnTagClickListener.onTagClick(TagFlowLayout.this, v, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit (UNSPECIFIED), all tags go on a single row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        mLines.clear();
        mLineHeights.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE tags join no row, so onLayout never places them.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With widthUsed 0, each child is measured against the full width minus padding and
            // its own margins, not against the space left in the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds a tag, so a tag wider than the limit still
            // gets a row of its own. At 300 px, widths 120, 120 and 100 make rows [120, 120] and
            // [100].
            if (!line.isEmpty() && lineWidth + childWidth > maxLineWidth) {
                mLines.add(line);
                mLineHeights.add(lineHeight);
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Saves the last row, which the loop never closes.
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineHeights.add(lineHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
            height += lineHeight;
        }
        // A width that isn't exact shrinks to the widest row plus padding. resolveSize then caps
        // it at any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineMax = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int i = 0; i < mLines.size(); i++) {
            List<View> line = mLines.get(i);
            int gap = 0;
            if (isJustify && line.size() > 1) {
                int lineWidth = 0;
                for (View child : line) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    lineWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                // Integer division leaves any remainder pixels at the right end. lineMax 300 with
                // tags 100, 80 and 90 (270) gives a gap of 15, so the row ends at 300. max(0)
                // covers rows wider than the final width.
                gap = Math.max(0, (lineMax - lineWidth) / (line.size() - 1));
            }
            // Single-tag rows, and all rows when justification is off, start at the left padding.
            // Tags are top-aligned within their row.
            int left = getPaddingLeft();
            for (View child : line) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + gap;
            }
            top += mLineHeights.get(i);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams keeps layout_margin from inflated tags, and onMeasure and onLayout
        // add those margins into sizes and positions.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are converted by generateLayoutParams(LayoutParams) during
        // addView, so the MarginLayoutParams casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}

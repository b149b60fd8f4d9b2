/*
 * Stand-in for the Udesk SDK's photo selector screen cn.udesk.photoselect.PhotoSelectorActivity
 * (the SDK is served by no registry): own code, its views built in code. Lists the pictures and
 * videos in the device's pictures folder, newest first; a tap chooses or unchooses a file, 完成
 * returns the chosen files as LocalMedia: the Bundle extra "udesk_send_bundle" holding the list
 * "udesk_send_photo". Back returns nothing (RESULT_CANCELED).
 */
package cn.udesk.photoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.udesk.photoselect.entity.LocalMedia;

public class PhotoSelectorActivity extends Activity {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("webp", "image/webp");
        TYPES.put("gif", "image/gif");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
    }

    private final List<LocalMedia> mMedia = new ArrayList<>();
    private final ArrayList<LocalMedia> mSelected = new ArrayList<>();
    private TextView mTitle;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            mMedia.add(new LocalMedia(file.getPath(), TYPES.get(extension(file))));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(6), dp(12), dp(6));
        mTitle = new TextView(this);
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xFF333333);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("udesk_send_photo", mSelected);
                Intent data = new Intent();
                data.putExtra("udesk_send_bundle", bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(done);
        root.addView(bar);

        ListView list = new ListView(this);
        mAdapter = new MediaAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMedia media = mMedia.get(position);
                if (!mSelected.remove(media)) {
                    mSelected.add(media);
                }
                mAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("图片文件夹中没有图片或视频");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);

        setContentView(root);
        updateTitle();
    }

    private void updateTitle() {
        mTitle.setText("选择图片 已选" + mSelected.size());
    }

    /** Pictures and videos under dir, subfolders included. */
    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                collect(file, out);
            } else if (TYPES.containsKey(extension(file))) {
                out.add(file);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return mMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(4), dp(12), dp(4));
                row.addView(new SimpleDraweeView(context), new LinearLayout.LayoutParams(dp(64), dp(64)));
                CheckBox check = new CheckBox(context);
                // the row takes the tap
                check.setClickable(false);
                check.setFocusable(false);
                check.setPadding(dp(12), 0, 0, 0);
                row.addView(check);
            }
            LocalMedia media = mMedia.get(position);
            File file = new File(media.getPath());
            SimpleDraweeView thumb = (SimpleDraweeView) row.getChildAt(0);
            thumb.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(thumb.getController())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                            .setResizeOptions(new ResizeOptions(dp(64), dp(64)))
                            .build())
                    .build());
            CheckBox check = (CheckBox) row.getChildAt(1);
            check.setText(file.getName());
            check.setChecked(mSelected.contains(media));
            return row;
        }
    }
}

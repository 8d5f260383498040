/*
 * Lists the media in the app folder on each resume, newest first, as VideoInfo items in a grid
 * whose adapter reads the same list. Selection lives in the public static select_list and is
 * emptied whenever the list is rebuilt. A long press hands the file to another app through a
 * FileProvider uri with read permission.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.AdapterVideos;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.model.VideoInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The videos and pictures kept in the app's own folder, newest first. A tap selects or unselects
 * one; a long press opens it in the phone's viewer.
 */
public class Activity_VideoRecord extends Activity {
    /**
     * Static, so it outlives this screen instance; items match by identity, since VideoInfo does
     * not override equals.
     */
    public static List<VideoInfo> select_list = new ArrayList<>();
    private final List<VideoInfo> videos = new ArrayList<>();
    private AdapterVideos adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videorecord);
        ((TextView) findViewById(R.id.title)).setText(R.string.videos);
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.video_grid);
        adapter = new AdapterVideos(this, videos);
        grid.setAdapter(adapter);
        grid.setEmptyView(findViewById(R.id.video_empty));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoInfo video = videos.get(position);
                // remove returns true when the item was selected; only otherwise is it added, so
                // each tap toggles it.
                if (!select_list.remove(video))
                    select_list.add(video);
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                VideoInfo video = videos.get(position);
                // Pictures keep a file-scheme uri, so crop strips the scheme back to a plain path;
                // videos keep the raw path.
                File file = new File(video.getType() == 0 ? video.getPath() : ImageDownloader.Scheme.FILE.crop(video.getImage_path()));
                // The authority is the package name plus .files and must match a provider the app
                // declares, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(Activity_VideoRecord.this, getPackageName() + ".files", file);
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, video.getType() == 0 ? "video/*" : "image/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are rebuilt from disk on each resume, so new files appear and old selections
        // are dropped.
        videos.clear();
        select_list.clear();
        // listFiles returns null when the folder is missing or unreadable; the grid then shows its
        // empty view.
        File[] files = new File(API.NATIVE_PATH).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a sorts descending: the file changed later comes first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.US);
                String date = format.format(new Date(file.lastModified()));
                // Names are lowercased first, so CLIP.MP4 counts; files of any other type are
                // skipped.
                if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".avi"))
                    videos.add(new VideoInfo(0, file.getPath(), null, date));
                else if (name.endsWith(".jpg") || name.endsWith(".png"))
                    videos.add(new VideoInfo(1, null, ImageDownloader.Scheme.FILE.wrap(file.getPath()), date));
            }
        }
        adapter.notifyDataSetChanged();
    }
}

/*
 * Renders one post from the host PostViewActivity into a details card and wires nine buttons to
 * download, open or copy the original file, sample and JPEG URLs. refresh reads the post and site
 * and then picks the empty or the content view; onClick dispatches by view id to downloadPost,
 * openUrl or copyToClipboard. downloadPost runs a chain of checks before queuing a request with
 * the system download manager, and offers EnableDownloadDialog when that manager is disabled.
 * Lifecycle order matters: the context comes from onAttach, the views from onCreateView, and
 * refresh runs from onActivityCreated once both exist.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.io.File;

/**
 * Shows one post's details plus download, open and copy buttons for each of its three image URLs.
 * The instance is retained, so post, site and the Wi-Fi flag survive activity recreation while
 * views are inflated again.
 */
public class PostStatsFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Replaced on every onCreateView; the retained instance keeps only the latest view tree.
     */
    private View rootView;
    private View contentView;

    private View loadingView;
    private View retryView;
    private View emptyView;
    private TextView emptyText;

    private TextView idText;
    private TextView createdAtText;
    private TextView creatorIdText;
    private TextView sizeText;
    private TextView sourceText;
    private TextView ratingText;
    private TextView scoreText;
    /**
     * Wraps the parent id row so that the whole row hides when there is no parent.
     */
    private View parentContainer;
    private TextView parentIdText;

    private ImageButton fileDownloadButton;
    private ImageButton fileViewButton;
    private ImageButton fileCopyButton;
    private TextView fileSizeText;

    private TextView sampleSizeText;
    private ImageButton sampleDownloadButton;
    private ImageButton sampleViewButton;
    private ImageButton sampleCopyButton;

    private ImageButton jpegDownloadButton;
    private ImageButton jpegViewButton;
    private ImageButton jpegCopyButton;
    private TextView jpegSizeText;

    private PostBean post;
    /**
     * Read together with post in refresh; downloadPost uses it to work out the download directory.
     */
    private SiteBean site;
    private boolean downloadOverWifi;
    private Context context;

    /**
     * Returns the post read by the last refresh; null before the first refresh or when the host
     * activity had no post.
     */
    public static PostBean getPost(PostStatsFragment fragment) {
        return fragment.post;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is held only between attach and detach. refresh, copyToClipboard and
        // downloadPost use it, so calling them while detached throws a NullPointerException.
        context = activity;
        // Read once per attach, so a changed preference applies to downloads only after the next
        // attach.
        downloadOverWifi = PrefUtils.getDownloadOverWifi(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. onCreate is skipped on recreation, but
        // onAttach, onCreateView and onActivityCreated run again and rebind everything.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post_stats, container,
                false);

        contentView = rootView.findViewById(R.id.post_stats_card_container);

        loadingView = rootView.findViewById(R.id.loadingView);
        retryView = rootView.findViewById(R.id.retryView);
        emptyView = rootView.findViewById(R.id.emptyView);
        // Looked up inside emptyView rather than the root, so the id only has to be unique within
        // the empty layout.
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);

        idText = (TextView) rootView.findViewById(R.id.stats_id);
        createdAtText = (TextView) rootView.findViewById(R.id.stats_created_at);
        creatorIdText = (TextView) rootView.findViewById(R.id.stats_creator_id);
        sizeText = (TextView) rootView.findViewById(R.id.stats_size);
        sourceText = (TextView) rootView.findViewById(R.id.stats_source);
        ratingText = (TextView) rootView.findViewById(R.id.stats_rating);
        scoreText = (TextView) rootView.findViewById(R.id.stats_score);
        parentContainer = rootView.findViewById(R.id.stats_parent_id_container);
        parentIdText = (TextView) rootView.findViewById(R.id.stats_parent_id);

        fileDownloadButton = (ImageButton) rootView
                .findViewById(R.id.file_download_button);
        fileViewButton = (ImageButton) rootView
                .findViewById(R.id.file_view_button);
        fileCopyButton = (ImageButton) rootView
                .findViewById(R.id.file_copy_button);
        fileSizeText = (TextView) rootView.findViewById(R.id.file_size_text);

        sampleDownloadButton = (ImageButton) rootView
                .findViewById(R.id.sample_download_button);
        sampleViewButton = (ImageButton) rootView
                .findViewById(R.id.sample_view_button);
        sampleCopyButton = (ImageButton) rootView
                .findViewById(R.id.sample_copy_button);
        sampleSizeText = (TextView) rootView.findViewById(R.id.sample_size_text);

        jpegDownloadButton = (ImageButton) rootView
                .findViewById(R.id.jpg_download_button);
        jpegViewButton = (ImageButton) rootView
                .findViewById(R.id.jpg_view_button);
        jpegCopyButton = (ImageButton) rootView
                .findViewById(R.id.jpg_copy_button);
        jpegSizeText = (TextView) rootView.findViewById(R.id.jpg_size_text);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UiUtils.setInsets(getActivity(), view);

        // Set in code on every view creation, so each fresh view tree shows the same text.
        emptyText.setText(getString(R.string.post_stats_empty_text));

        // This fragment is the one listener for all nine buttons; onClick tells them apart by id.
        sampleDownloadButton.setOnClickListener(this);
        sampleViewButton.setOnClickListener(this);
        sampleCopyButton.setOnClickListener(this);

        jpegDownloadButton.setOnClickListener(this);
        jpegViewButton.setOnClickListener(this);
        jpegCopyButton.setOnClickListener(this);

        fileDownloadButton.setOnClickListener(this);
        fileViewButton.setOnClickListener(this);
        fileCopyButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onAttach because the views from onCreateView must exist before
        // refresh fills them.
        refresh();
    }

    /**
     * Each show method sets all four views, so exactly one is visible.
     */
    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        contentView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Assumes post is non-null. refresh shows the content view only when a post exists. Download
     * and open ignore an empty URL, but copy does not check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each image kind maps to its own getter: file to getFile_url, sample to getSample_url,
        // and jpg to getJpeg_url.
        case R.id.file_download_button:
            downloadPost(post.getFile_url());
            break;
        case R.id.file_view_button:
            openUrl(post.getFile_url());
            break;
        case R.id.file_copy_button:
            copyToClipboard(post.getFile_url());
            break;
        case R.id.sample_download_button:
            downloadPost(post.getSample_url());
            break;
        case R.id.sample_view_button:
            openUrl(post.getSample_url());
            break;
        case R.id.sample_copy_button:
            copyToClipboard(post.getSample_url());
            break;
        case R.id.jpg_download_button:
            downloadPost(post.getJpeg_url());
            break;
        case R.id.jpg_view_button:
            openUrl(post.getJpeg_url());
            break;
        case R.id.jpg_copy_button:
            copyToClipboard(post.getJpeg_url());
            break;
        }
    }

    public void refresh() {
        // The host must be a PostViewActivity, or this cast throws.
        post = ((PostViewActivity) context).getPost();
        // Read on every refresh, so a site changed since the last refresh applies to later
        // downloads.
        site = MyApplication.getInstance().getSite();
        if (post == null) {
            showEmptyView();
        } else {
            showContentView();

            // Concatenating with "" passes a String. setText(int) would treat the number as a
            // resource id. A null source shows as "null".
            idText.setText("" + post.getId());
            // Utils.toDate formats the created_at value; the raw number is not shown.
            createdAtText.setText(Utils.toDate(post.getCreated_at()));
            creatorIdText.setText("" + post.getCreator_id());
            // Width and height are joined into one string, for example 1200 and 800 show as "1200
            // X 800".
            sizeText.setText(post.getWidth() + " X " + post.getHeight());
            sourceText.setText("" + post.getSource());
            ratingText.setText("" + post.getRating());
            scoreText.setText("" + post.getScore());
            // A parent id of 0 means no parent. The text is cleared so a retained view does not
            // keep an earlier post's parent id.
            if (post.getParent_id() == 0) {
                parentContainer.setVisibility(View.GONE);
                parentIdText.setText(null);
            } else {
                parentContainer.setVisibility(View.VISIBLE);
                parentIdText.setText("" + post.getParent_id());
                // The listener holds this fragment and is created again on every refresh with a
                // parent.
                parentIdText.setOnClickListener(new OpenParentPostClickListener(
                        this));
            }

            // Logs each URL with its size under debug logging; this does not affect the view.
            Log.d("Sample " + post.getSample_url() + " size: "
                    + post.getSample_file_size());
            Log.d("Jpg " + post.getJpeg_url() + " size: "
                    + post.getJpeg_file_size());
            Log.d("File " + post.getFile_url() + " size: "
                    + post.getFile_size());
            // Utils.sizeToString formats each byte count for display.
            fileSizeText.setText(Utils.sizeToString(post.getFile_size()));
            sampleSizeText.setText(Utils.sizeToString(post.getSample_file_size()));
            jpegSizeText.setText(Utils.sizeToString(post.getJpeg_file_size()));
        }
    }

    private void openUrl(String url) {
        // An empty or null URL returns silently, with no message to the user.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        // Started from the fragment, so the system picks any app that handles the URL's scheme.
        startActivity(viewIntent);
    }

    private void copyToClipboard(String url) {
        ClipboardManager cbMgr = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and holds the URL as plain text, even when it is null or empty.
        ClipData cbData = ClipData.newPlainText(null, url);
        cbMgr.setPrimaryClip(cbData);
        // The toast goes through MyApplication, so it does not depend on this fragment's views.
        MyApplication.getInstance().showToast("Copied to clipboard");
    }

    /**
     * Checks run in order and each failure returns before enqueueing: empty URL, unmounted
     * storage, disabled download manager (shows a dialog instead), then directory creation. Only
     * the directory failure gives the user no message.
     */
    public void downloadPost(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!Utils.isExternalStorageMounted()) {
            MyApplication.getInstance().showToast(
                    R.string.toast_download_error_not_mounted);
            return;
        }

        if (!Utils.isOpenDownloadManagerEnable(context)) {
            EnableDownloadDialog dialog = new EnableDownloadDialog();
            dialog.show(getFragmentManager(), null);
            return;
        }

        // Worked out before the directory check, from the same context and site as the download
        // path.
        String subPath = Utils.getDownloadSubPath(context, site);

        // A null result from createDir counts as failure.
        if (Utils.createDir(Utils.getDownloadPath(context, site)) == null) {
            Log.e("create file fail");
            return;
        }

        // The URL must be absolute for the download manager to accept the request.
        Uri uri = Uri.parse(url);
        // The saved name is the URL's last path segment. For example, ".../data/abc.jpg?x=1" saves
        // as "abc.jpg", because the query is not part of the path.
        String fileName = uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // With the preference on, the download manager holds the request until Wi-Fi is available
        // instead of using mobile data.
        if (downloadOverWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        // Since Android 10 a public directory must be a standard one, such as Pictures, so the
        // file is named by its path instead.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(subPath), fileName)));
        // enqueue returns an id that is discarded, so the fragment does not follow the download
        // afterwards.
        DownloadManager dm = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);

        // GA
        EasyTracker tracker = EasyTracker.getInstance(context);
        // Sent right after enqueue, so it counts queued downloads, not finished ones.
        tracker.send(MapBuilder.createEvent("Posts", "Download", null, null)
                .build());
    }

    /**
     * Shown instead of a download while the system's download manager is disabled. OK opens its
     * settings, so the user can enable it; Cancel just dismisses.
     */
    public static class EnableDownloadDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Download manager is disabled");
            builder.setMessage("Enable the download manager to download images.");
            // EnableDownloadClickListener receives this dialog and opens the download manager's
            // settings.
            builder.setPositiveButton(R.string.ok, new EnableDownloadClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }
}

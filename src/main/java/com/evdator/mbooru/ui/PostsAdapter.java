/*
 * Cursor-backed adapter for the post grid. For each cursor row, bindView builds a PostBean through
 * the fragment's post processor and fills a PostViewHolder. It colours the cell by rating and
 * loads the preview through Volley's ImageLoader, cancelling a recycled cell's request for another
 * URL. A tap on the vote button leads into vote, which picks a request path by site type. Each
 * path disables the button and passes it to success and error listeners that enable it again. The
 * adapter starts with no cursor and shows rows once one is supplied through CursorAdapter.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.moebooru.api.FavoritesAPI;
import com.evdator.mbooru.bean.FavBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.volley.RequestManager;

public class PostsAdapter extends CursorAdapter {
    final PostsFragment fragment;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private boolean pending = false;
    /**
     * One drawable per rating, built once here and passed to the image listener as the placeholder
     * for posts of that rating.
     */
    private ColorDrawable safeBackground;
    private ColorDrawable questionableBackground;
    private ColorDrawable explicitBackground;

    public PostsAdapter(PostsFragment fragment, Context context) {
        // The cursor is null and the flags are 0, so no content observer is registered; rows
        // appear only once a cursor is swapped in.
        super(context, null, 0);
        this.fragment = fragment;
        imageLoader = RequestManager.getImageLoader();
        safeBackground = new ColorDrawable(fragment.getResources().getColor(R.color.YellowGreen));
        questionableBackground = new ColorDrawable(fragment.getResources().getColor(R.color.Yellow));
        explicitBackground = new ColorDrawable(fragment.getResources().getColor(R.color.Orange));
        inflater = LayoutInflater.from(context);
    }

    // Exposes the adapter's context to its listeners.
    Context getContext() {
        return mContext;
    }

    /**
     * Moves the adapter's shared cursor to the row before reading it, and leaves the cursor at
     * that position.
     */
    public PostBean getPost(int position) {
        getCursor().moveToPosition(position);
        return PostsFragment.getPostProcessor(fragment).fromCursor(getCursor());
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.grid_item_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is created once per inflated view and stored as its tag, so recycled views
        // skip the findViewById lookups.
        PostViewHolder holder = (PostViewHolder) view.getTag();
        if (holder == null) {
            holder = new PostViewHolder();
            holder.image = (DynamicHeightImageView) view.findViewById(R.id.image);
            holder.sizeText = (TextView) view.findViewById(R.id.sizeText);
            holder.idText = (TextView) view.findViewById(R.id.idText);
            holder.ratingText = (TextView) view.findViewById(R.id.ratingText);
            holder.scoreText = (TextView) view.findViewById(R.id.scoreText);
            holder.voteButton = (ImageView) view.findViewById(R.id.voteButton);
            holder.overlay = view.findViewById(R.id.overlay);
            view.setTag(holder);
        }
        PostBean post = PostsFragment.getPostProcessor(fragment).fromCursor(cursor);
        // A recycled cell may still be loading the previous post's preview. It is cancelled only
        // when the URL differs, so rebinding the same post keeps its request. previewUrl is set
        // before request is ever assigned, so equals has a receiver here.
        if (holder.request != null) {
            if (!holder.previewUrl.equals(post.getPreview_url())) {
                holder.request.cancelRequest();
            }
        }
        if(PostsFragment.isShowStats(fragment))
            holder.overlay.setVisibility(View.VISIBLE);
        else
            holder.overlay.setVisibility(View.GONE);

        int backgroundId;
        ColorDrawable background;

        holder.previewUrl = post.getPreview_url();
        holder.idText.setText(String.valueOf(post.getId()));
        holder.ratingText.setText(post.getRating());
        holder.scoreText.setText(String.valueOf(post.getScore()));

        // Rating s gets YellowGreen and rating q gets Yellow; any other rating, an unknown one
        // included, falls to Orange.
        if (post.getRating().equals("s")) {
            backgroundId = R.color.YellowGreen;
            background = safeBackground;
        } else if (post.getRating().equals("q")) {
            backgroundId = R.color.Yellow;
            background = questionableBackground;
        } else {
            backgroundId = R.color.Orange;
            background = explicitBackground;
        }
        // Height comes first, so a post 1200 high and 800 wide reads 1200 X 800.
        String size = String.format("%d X %d", post.getHeight(), post.getWidth());
        holder.sizeText.setText(size);

        // A vote of 3 marks the post as a favourite
        if (PostsFragment.getUser(fragment) != null) {
            if (post.getVote() == 3) {
                holder.voteButton.setImageResource(R.drawable.btn_faved);
            } else {
                holder.voteButton.setImageResource(R.drawable.btn_fav);
            }
        } else {
            // Without a logged-in user the plain icon shows, even for a stored vote of 3.
            holder.voteButton.setImageResource(R.drawable.btn_fav);
        }

        // A new listener on each bind ties the button to the post now in this cell, not to the
        // post the view showed before it was recycled.
        holder.voteButton.setOnClickListener(new VoteClickListener(this,post));

        // Danbooru 1 hides the button, matching vote sending it to voteUnsupported; a site type
        // not listed here keeps whatever visibility the recycled view had.
        switch (PostsFragment.getSite(fragment).getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                holder.voteButton.setVisibility(View.VISIBLE);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                holder.voteButton.setVisibility(View.GONE);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                holder.voteButton.setVisibility(View.VISIBLE);
                break;
        }

        // Multiplying by 1.0 forces floating division, so a preview 300 high and 200 wide gives
        // 1.5 rather than 1.
        double ratio = (post.getActual_preview_height() * 1.0) / post.getActual_preview_width();

        holder.image.setHeightRatio(ratio);
        // Clearing the old drawable lets the rating colour show until the new preview arrives.
        holder.image.setImageDrawable(null);
        holder.image.setBackgroundColor(fragment.getResources().getColor(backgroundId));

        // Posts whose rating is not among the fragment's ratings get no preview request and no
        // vote button, only the coloured background.
        if (!PostsFragment.getRatings(fragment).contains(post.getRating())) {
            holder.voteButton.setVisibility(View.GONE);
        } else {
            // A size of 0 x 0 asks ImageLoader for the image unscaled, and a size is passed only
            // when the cell is narrower than the preview. For example, a 180-wide cell, a 300-wide
            // preview and a ratio of 1.5 request 180 x 270. Before layout getWidth is 0, which
            // also gives 0 x 0.
            int width = 0;
            int height = 0;
            if (holder.image.getWidth() < post.getActual_preview_width()) {
                width = holder.image.getWidth();
                height = (int) Math.ceil(ratio * width);
            }
            Log.i(post.getId() + " Cache: " + imageLoader.isCached(holder.previewUrl, width, height));
            Log.i("size: " + width + " X " + height);
            ImageListener listener = RequestManager.getImageListener(holder.image, background);
            // Keeping the container lets a later bind cancel it if this cell is recycled for
            // another post.
            holder.request = imageLoader.get(post.getPreview_url(), listener, width, height);
        }
    }

    /**
     * Dispatches on the site type; a type not listed sends no request. The analytics event is sent
     * on every call, including the unsupported case, with the vote value as its label.
     */
    public void vote(SiteBean mSite, UserBean mUser, PostBean post, int vote, ImageView button) {
        switch (mSite.getSite_type()) {
            case SiteBean.SITE_TYPE_MOEBOORU:
                // moebooru
                voteMoebooru(mSite, mUser, post, vote, button);
                break;
            case SiteBean.SITE_TYPE_DANBOORU1:
                voteUnsupported(mSite, mUser, post, vote, button);
                break;
            case SiteBean.SITE_TYPE_DANBOORU2:
                // danbooru 2
                voteDanbooru(mSite, mUser, post, vote, button);
                break;
        }

        EasyTracker.getInstance(mContext).send(MapBuilder
                .createEvent("Posts", "Add Fav", String.valueOf(vote), null)
                .build()
        );
    }

    public void voteMoebooru(SiteBean mSite, UserBean mUser, PostBean post, int vote, ImageView button) {
        // The button stays disabled until one of the two listeners runs, which keeps a second tap
        // from sending a duplicate request.
        button.setEnabled(false);
        Response.Listener<FavBean> listener = new MoebooruVoteSuccessListener(this,post, vote, mSite, button);
        Response.ErrorListener errorListener = new MoebooruVoteErrorListener(this, button);

        FavoritesAPI mFavoritesAPI = new FavoritesAPI(mSite, mUser);

        RequestManager.addRequest(mFavoritesAPI.vote(post.getId(), vote, listener, errorListener), this);
    }

    /**
     * Only shows a toast; the button is never disabled here, so there is nothing to enable again.
     */
    public void voteUnsupported(SiteBean mSite, UserBean mUser, PostBean post, int vote, ImageView button) {
        MyApplication.getInstance().showToast("Not support");
    }

    public void voteDanbooru(SiteBean mSite, UserBean mUser, PostBean post, int vote, ImageView button) {
        button.setEnabled(false);
        Response.Listener<String> listener = new DanbooruVoteSuccessListener(this,post, vote, mSite, button);
        Response.ErrorListener errorListener = new DanbooruVoteErrorListener(this,button);

        // Fully qualified because the Moebooru FavoritesAPI with the same simple name is the one
        // imported.
        com.evdator.mbooru.api.danbooru2.api.FavoritesAPI mFavoritesAPI = new com.evdator.mbooru.api.danbooru2.api.FavoritesAPI(mSite, mUser);

        RequestManager.addRequest(mFavoritesAPI.vote(post.getId(), vote, listener, errorListener), this);
    }
}

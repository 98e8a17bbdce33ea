package unnamed;

import android.view.View;

import com.evdator.mbooru.ui.PostViewActivity$PostCommentsFragment;

public class CommentsRetryClickListener implements View.OnClickListener {
    final PostViewActivity$PostCommentsFragment fragment;

    public CommentsRetryClickListener(PostViewActivity$PostCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
        public void onClick(View v) {
        // The loading view is shown before the fetch starts, so the retry view goes away at once.
        fragment.showLoadingView();
        fragment.FetchComment();
    }
}

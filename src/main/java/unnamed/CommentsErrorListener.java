package unnamed;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;
import com.evdator.mbooru.ui.PostViewActivity$PostCommentsFragment;

public class CommentsErrorListener implements ErrorListener {
    final PostViewActivity$PostCommentsFragment fragment;

    public CommentsErrorListener(PostViewActivity$PostCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
        public void onErrorResponse(VolleyError error) {
        // A failed fetch shows the retry view, whose click listener starts loading again.
        fragment.showRetryView();
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}

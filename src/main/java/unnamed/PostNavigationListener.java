package unnamed;

import android.app.ActionBar;

import com.evdator.mbooru.ui.PostViewActivity;

/**
 * Action bar list navigation that moves the post pager to the chosen position.
 */
public class PostNavigationListener implements ActionBar.OnNavigationListener {

    final PostViewActivity activity;

    public PostNavigationListener(PostViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        PostViewActivity.getPager(activity).setCurrentItem(itemPosition);
        // Returning true marks the selection as handled.
        return true;
    }
}

/*
 * Base for searchable, paginated article lists shown as image rows. The parent search page calls
 * loadPage for each page. loadPage delegates to the subclass's requestArticles and passes the
 * returned list resource to the list callback. Each row shows the article's title, excerpt and
 * cover image, and clicking a row opens ArticleDetailPage for that article.
 */
package app.article;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.search2.ImageRowSearchPage;
import app.ui.dialog.DrawableUtils;
import app.util.NonNullResultCallback;

public abstract class ArticleListPage extends ImageRowSearchPage<ArticleResource> {

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    ArticleListPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.resources;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.RESOURCE_LISTING;
    }

    @Override
    protected String getDescription(@NonNull ArticleResource resource) {
        return resource.content_excerpt;
    }

    @Override
    protected long getId(@NonNull ArticleResource resource) {
        return resource.id;
    }

    @Override
    protected DrawableUtils.IconSpec getImage(@NonNull ArticleResource resource) {
        // The cover image URL is wrapped as the row's icon specification.
        return new DrawableUtils.IconSpec(resource.cover_image_url);
    }

    @Override
    protected String getTitle(@NonNull ArticleResource resource) {
        return resource.title;
    }

    @Override
    public void initComponents(View parentView) {
        super.initComponents(parentView);

        // Rows are expected to carry an ArticleResource as their associated object; a row without
        // one is ignored and its action callback is never invoked.
        setResultListener(new ItemAction<AbstractUIBParams>() {
            @Override
            public void handleClick(@Nullable AbstractUIBParams uiBlock, @NonNull ActionCallback callback) {
                final ArticleResource res = (ArticleResource) AbstractUIBParams.getAssociatedObject(uiBlock);
                if (res == null) { return; }
                openPage(new ArticleDetailPage(mainView, res.id));
                // Reports the clicked article id as the action's extra value after the detail page
                // is opened.
                callback.executeWithExtra(res.id);
            }
        });
    }

    /**
     * Subclasses pick the endpoint and must call back with the request result; its resource
     * becomes the page's items.
     */
    protected abstract void requestArticles(int offset, int pageSize, @NonNull String searchText, @NonNull NonNullResultCallback<SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>>> callback);

    @Override
    protected void loadPage(int offset, int pageSize, @NonNull String searchText, @NonNull final ListCallback<ArticleResource> listCallback) {
        requestArticles(offset, pageSize, searchText, new NonNullResultCallback<SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>>>() {
            @Override
            public void result(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> res) {
                // Only res.resource is forwarded; the result's HTTP response code is not passed on
                // to the list.
                listCallback.onResult(res.resource);
            }
        });
    }
}

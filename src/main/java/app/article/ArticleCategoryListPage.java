/*
 * Supplies the article list for one parent item. When the shared list page asks requestArticles
 * for a page, the offset, page size and search text go to getCalendarArticles along with parentId,
 * and the raw request result is handed back unchanged.
 */
package app.article;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import app.util.NonNullResultCallback;

public class ArticleCategoryListPage extends ArticleListPage {

    /**
     * Fixed at construction and sent with every page request, so one instance only lists items
     * under a single parent.
     */
    private final long parentId;

    public ArticleCategoryListPage(@NonNull MainView mainView, long parentId) {
        super(mainView);
        this.parentId = parentId;
    }

    @Override
    protected void requestArticles(int offset, int pageSize, @NonNull String searchText, @NonNull final NonNullResultCallback<SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>>> callback) {
        controller.getApiCaller().getCalendarArticles(parentId, offset, pageSize, searchText, new GetRequestCallBack<ResourcesListResource<ArticleResource>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> result) {
                callback.result(result);
            }
        });
    }
}

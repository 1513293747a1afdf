/*
 * Shows one article's rich-text content in a closable sub-page. Adding the view calls refreshUI.
 * Its implementation shows a wait view and a loading title, fetches the article by articleId, and
 * then either closes the page with the HTTP response code or renders the article on the UI thread.
 * contentView is looked up in initComponents and is expected to be set before showArticle runs.
 */
package app.article;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

import app.screens.Screen;

public class ArticleDetailPage extends ClosableSubPage {

    private final long articleId;

    public ArticleDetailPage(@NonNull MainView mainView, long articleId) {
        super(mainView);
        this.articleId = articleId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.RESOURCE_DETAILS;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.resource_details;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_article_resource;
    }

    @Override
    protected void initComponents(View parentView) {
        contentView = (RERichTextView) parentView.findViewById(R.id.subpage_article_resource_rich_text_view);
    }

    @Override
    public String getPageUniqueID() {
        // Appending the id keeps pages for different articles distinct; for articleId 42 the
        // inherited ID gets the suffix 42.
        return super.getPageUniqueID() + articleId;
    }

    @UiThread
    private void showArticle(@NonNull ArticleResource article) {
        // Passes the article id as the extra value attached to link clicks in the rendered
        // content.
        contentView.setLinkClickAnalyticsExtraInt(articleId);
        contentView.setContent(article.content);
        setTitleComponentText(R.string.resource_details);
        // Hides the wait view that refreshUIImpl showed, once the content is in place.
        setWaitViewVisible(false);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable doAtEnd) {
        setWaitViewVisible(true);
        setTitleComponentText(R.string.loading);

        controller.getApiCaller().getArticle(articleId, new GetRequestCallBack<ArticleResource>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ArticleResource> result) {
                final ArticleResource article = result.resource;
                // A null resource closes the page with the HTTP code, and doAtEnd is not run on
                // this path.
                if (article == null) {
                    closeSubPageWithHttpErrorCode(result.getHttpResponseCode());
                    return;
                }
                // showArticle is marked @UiThread and changes views, so rendering and doAtEnd are
                // posted to the activity's UI thread.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showArticle(article);
                        doAtEnd.run();
                    }
                });
            }
        });
    }

    private RERichTextView contentView;

    @Nullable
    @Override
    protected Long getLogEventPageViewedExtraId() {
        // The article id is reported as the extra id of the page-view event.
        return articleId;
    }
}

/*
 * A closable sub-page that shows a rich text view and lets the user set its content by typing
 * JSON. The context button opens a two-item menu: delete clears the stored JSON and the view, and
 * edit opens a multi-line text dialog prefilled with the last JSON that was applied. Confirmed
 * input is parsed into a ReadyRichText and rendered on the UI thread, and a failure while building
 * it is shown in a message dialog instead. rawJson is the only state kept between edits.
 */
package app.richtext;

import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

import org.json.JSONException;
import org.json.JSONObject;

/** Allows testing of the {@link RERichTextView}. */
public class RichTextEditorPage extends ClosableSubPage {
    
    /** RERichTextView that renders the component */
    private RERichTextView richTextView;
    
    /** JSON last applied to the rich text view */
    private String rawJson = "";
    
    public RichTextEditorPage(@NonNull MainView controller) {
        super(controller);
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_dev_rich_text_test;
    }
    
    @Override
    protected String getTitleString() {
        return "Rich Text Renderer";
    }
    
    @Override
    protected void initComponents(View layout) {
        // richTextView stays null until this lookup runs, and both the delete action and the
        // render in applyJson dereference it.
        richTextView = layout.findViewById(R.id.subpage_dev_rich_text_test_rich_text_view);
    }
    
    /**
     * Displays a dialog, that if confirmed, calls {@link #applyJson(String)}.
     */
    private void showEditDialog() {
        UiHelper.MessageDialogBuilder builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
                .setTitleRes(R.string.edit)
                .setInputPrefill(rawJson)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .setInputCallback(new ResultCallback<String>() {
                    @Override
                    public void result(@Nullable String json) {
                        // A null result leaves both the view and rawJson unchanged.
                        if (json == null) {
                            return;
                        }
                        
                        // Catching Throwable covers JSON syntax errors as well as anything the
                        // ReadyRichText constructor throws; the "" prefix turns a null message
                        // into the text "null".
                        try {
                            applyJson(json);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                    .setMessage("" + t.getMessage()));
                        }
        
                    }
                });
        UiHelper.showMessageDialog(builder);
    }
    
    /**
     * Applies the provided JSON to the embedded {@link #richTextView}
     * @param json string to be converted into a {@link ReadyRichText} instance
     */
    private void applyJson(@NonNull String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        
        final ReadyRichText richText = new ReadyRichText(jsonObj);
        // rawJson is assigned only after parsing and construction both succeed, so a rejected edit
        // keeps the last good JSON as the next dialog's prefill.
        rawJson = json;
        
        // The render is posted through runOnUiThread so the view changes on the UI thread
        // whichever thread calls applyJson; richText is final so the Runnable can capture it.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                richTextView.setContent(richText);
            }
        });
    }
    
    @Override
    protected void actionContextButton(@NonNull ActionCallback callback) {
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(
                controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        
        builder.addItem(AnalyticsAction.UNDEFINED)
                .setTextRes(R.string.delete)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting rawJson makes the next edit dialog open empty, and
                        // setContent(null) clears the rendered content.
                        rawJson = "";
                        richTextView.setContent(null);
                    }
                });
        
        builder.addItem(AnalyticsAction.UNDEFINED)
                .setTextRes(R.string.edit)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        showEditDialog();
                    }
                });
        
        UiHelper.showMultiChoiceDialog(builder);
    }
    
    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.HOME_PAGE;
    }
}

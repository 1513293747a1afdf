/*
 * Read-only page that shows the current school client's terms of use as HTML with tappable links.
 * If the session has no client, the text view keeps whatever the layout gives it.
 */
package app.account2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.screens.Screen;
import app.ui.dialog.UiHelper;

public class TermsOfUsePage extends ClosableSubPage
{
	TermsOfUsePage(@NonNull final MainView mainView)
	{
		super(mainView);
	}
	
	@Override @NonNull public Screen getAnalyticsCurrentContext() { return Screen.TERMS_OF_USE; }
	@Override protected int getLayoutID() { return R.layout.subpage_terms_of_use; }
	@Override protected int getTitleStringResId() { return R.string.terms_of_use; }

	@Override
	protected void initComponents(final View componentContainer)
	{
		final TextView tosTextView = (TextView) componentContainer.findViewById(R.id.subpage_terms_of_use_textview);
		
		final Client client = controller.getSessionData().getSchoolState().getClient();
		// With auto-linking off and LinkMovementMethod set, only the HTML's own links are
		// clickable.
		if(client != null)
		{
			tosTextView.setAutoLinkMask(0);
			tosTextView.setText(UiHelper.fromHtml(client.getTosHTMLText()));
			tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}

/*
 * Builds an on/off option with the given text and 16 dp of left padding and appends it to the
 * container at full width. It then appends a 1 dp full-width separator line below it and returns
 * the option.
 */
package notificationsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;

public class OnOffOptionFactory {
    
    public static OnOffOptionView createOnOffOption(MainController mainController, ViewGroup addTo, @NonNull String textValue) {
        OnOffOptionView onOffOption = new OnOffOptionView(mainController.getActivity());
        onOffOption.setText(textValue);
        onOffOption.setPadding((int) UiHelper.dpToPx(mainController.getActivity(), 16f), 0, 0, 0);
        addTo.addView(onOffOption, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        LayoutInflater layoutInflater = UiHelper.getLayoutInflater2(mainController.getActivity());
        // The separator is inflated without being attached, so its height can be set to 1 dp when
        // it is added.
        View separatorLine = layoutInflater.inflate(R.layout.component_simple_line_separator_full_1_dp, addTo, false);
        addTo.addView(separatorLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) UiHelper.dpToPx(mainController.getActivity(), 1f)));
        
        return onOffOption;
    }
}

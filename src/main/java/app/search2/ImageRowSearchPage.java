/*
 * Resource search page whose rows are image-row UI blocks. Subclasses supply only the image, title
 * and description for each item. Two overridable flags default to an outlined, non-circular image.
 * createParams is final, so every row is built the same way.
 */
package app.search2;

import androidx.annotation.NonNull;

import app.ui.dialog.DrawableUtils;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * The search page using {@link UIBImageRowItem} rows
 * @param <T> The type of search results
 */
public abstract class ImageRowSearchPage<T extends AbstractResource> extends ResourceSearchPage<T> {
    protected ImageRowSearchPage(MainView mainView) {
        // Registers the image-row Params class as the only row type passed on to the resource
        // adapter.
        super(mainView, UIBImageRowItem.Params.class);
    }

    @Override
    protected final AbstractUIBParams createParams(@NonNull T item) {
        // Each item is mapped to a fresh Params object whose fields come from the abstract getters
        // and the two flags.
        return new UIBImageRowItem.Params(controller.getActivity())
                .setImage (getImage(item))
                .setHasCircularImage(hasCircularImage())
                .setTitle          (getTitle(item))
                .setDescription    (getDescription(item))
                .setHasImageOutline(hasImageOutline());
    }

    protected boolean hasImageOutline() {
        return true;
    }

    protected boolean hasCircularImage() {
        return false;
    }

    protected abstract DrawableUtils.IconSpec getImage(@NonNull T item);

    protected abstract String getTitle(@NonNull T item);

    protected abstract String getDescription(@NonNull T item);
}

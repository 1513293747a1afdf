/*
 * Picks colors from a resource palette for category ids, and pushes a school's or client's
 * branding color into BrandingColorStore.
 */
package ui.attrs;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.ui.dialog.UiHelper;
import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;

public class CategoryColors {

    @NonNull
    private static int[] getCategoryColors(Context context) {
        return context.getResources().getIntArray(R.array.categories_colors);
    }

    public static int getCategoryColor(Context context, int id) {
        int[] colors = getCategoryColors(context);
        if (colors.length < 1) {
            // An empty palette falls back to black instead of indexing into it.
            return Color.BLACK;
        }

        int index;
        if (id >= colors.length) {
            // Ids past the end wrap around, so with 3 colors, id 7 gives index 1.
            index =  id % colors.length;
        } else {
            index = id;
        }

        return colors[index];
    }

    public static void applyBrandingColor(Context context, @Nullable Client client, @Nullable School otherSchool, boolean preferClient) {
        if (client == null && otherSchool == null) {
            return;
        }

        int brandingColor;
        // A school's color wins over the client's; -1 is passed to parseColor as its default.
        if (otherSchool != null) {
            brandingColor = UiHelper.parseColor(otherSchool.branding_color, -1);
        } else {
            brandingColor = UiHelper.parseColor(Client.getBrandingColor(client, preferClient), -1);
        }
        // The same color fills both slots of the store.
        BrandingColorStore.setBrandingColors(context, brandingColor, brandingColor);
    }
}

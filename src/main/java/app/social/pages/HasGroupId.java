/*
 * Lets callers read a page's optional group id without knowing its type.
 */
package app.social.pages;

import androidx.annotation.Nullable;

public interface HasGroupId
{
	@Nullable
	Long getGroupId();
}
